// Stand-in for the platform's appointment-bucket model of the same name (the platform is not in the
// repository): one window on one day and its appointment counts.
package com.ibm.tivoli.maximo.appt.model;

import java.util.Date;

public class ApptBucket {

	private final Date start;
	private String id;
	private int available;
	private int defaultAvailable;
	private int made;

	ApptBucket(Date day) {
		start = day;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAppointmentsAvailable() {
		return available;
	}

	public void setAppointmentsAvailable(int available) {
		this.available = available;
	}

	public int getDefaultAppointmentsAvailable() {
		return defaultAvailable;
	}

	public void setDefaultAppointmentsAvailable(int defaultAvailable) {
		this.defaultAvailable = defaultAvailable;
	}

	public int getAppointmentsMade() {
		return made;
	}

	public void setAppointmentsMade(int made) {
		this.made = made;
	}

	/** The start of its day. */
	public Date getStart() {
		return start;
	}

	/** Whether its day lies between the days of start and end (those days included when inclusive). */
	public boolean inDateRange(Date start, Date end, boolean inclusive) {
		Date from = ApptWindow.dayOf(start);
		Date to = ApptWindow.dayOf(end);
		return inclusive ? !this.start.before(from) && !this.start.after(to) : this.start.after(from) && this.start.before(to);
	}
}
