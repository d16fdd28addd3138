// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.util.Date;

/** Scrolls the time line of the charts it controls: the visible window, a start time and a duration. */
public class IlvTimeScrollController {

	private Date visibleTime = new Date(0);
	private IlvDuration visibleDuration = IlvDuration.ONE_DAY;

	public IlvDuration getVisibleDuration() {
		return visibleDuration;
	}

	/** Scrolls the window to start at the time, keeping its duration. */
	public void setVisibleTime(Date time) {
		// Only stores the start; the library's controller also scrolls its charts.
		visibleTime = new Date(time.getTime());
	}

	public void setVisibleInterval(Date time, IlvDuration duration) {
		setVisibleTime(time);
		visibleDuration = duration;
	}

	/** The window: its start and its length in hours. */
	@Override
	public String toString() {
		return String.format("%tF %<tR + %d h", visibleTime, visibleDuration.getMillis() / 3600000L);
	}
}
