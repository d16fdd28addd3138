// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/** A span from a start to an end date. */
public class IlvTimeInterval implements Serializable {

	private final Date start;
	private final Date end;

	public IlvTimeInterval(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public IlvDuration getDuration() {
		return new IlvDuration(end.getTime() - start.getTime());
	}

	@Override
	public String toString() {
		return "[" + start + " - " + end + "]";
	}
}
