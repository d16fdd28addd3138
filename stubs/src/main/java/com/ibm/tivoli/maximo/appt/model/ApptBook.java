// Stand-in for the platform's appointment-book model of the same name (the platform is not in the
// repository): the windows of a book with their day buckets over a loaded date range.
package com.ibm.tivoli.maximo.appt.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ApptBook implements Iterable<ApptWindow> {

	private final ModelLoader loader;
	private final List<ApptWindow> windows = new ArrayList<ApptWindow>();
	private Date start;

	public ApptBook(ModelLoader loader) {
		this.loader = loader;
	}

	/** Loads the windows again for the range. */
	public void loadAppointments(Date start, Date end) {
		windows.clear();
		this.start = start;
		if (loader != null)
			loader.loadAppointments(this, start, end);
	}

	/** The start of the range last loaded. */
	public Date getStart() {
		return start;
	}

	public ApptWindow addWindow(String name) {
		ApptWindow window = new ApptWindow(name);
		windows.add(window);
		return window;
	}

	/** Windows by their earliest time, then by name. */
	public void sort() {
		windows.sort(Comparator.comparing((ApptWindow w) -> w.getEarliestTime() == null ? new Date(0) : w.getEarliestTime())
				.thenComparing(ApptWindow::getName));
	}

	public Iterator<ApptWindow> iterator() {
		return windows.iterator();
	}
}
