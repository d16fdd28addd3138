// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/** A span from a start to an end date. */
public class IlvTimeInterval implements Serializable {

	private Date start;
	private Date end;

	public IlvTimeInterval(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public IlvTimeInterval(Date start, IlvDuration duration) {
		this(start, duration.add(start));
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public IlvDuration getDuration() {
		return new IlvDuration(end.getTime() - start.getTime());
	}

	public boolean contains(Date date) {
		return !date.before(start) && date.before(end);
	}

	@Override
	public String toString() {
		return "[" + start + " - " + end + "]";
	}
}
