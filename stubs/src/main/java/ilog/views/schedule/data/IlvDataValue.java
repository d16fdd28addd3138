// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.schedule.data;

import java.util.Date;

/** A value that holds from a point in time on. */
public class IlvDataValue {

	private final Date time;
	private final double value;

	public IlvDataValue(Date time, double value) {
		this.time = time;
		this.value = value;
	}

	public Date getTime() {
		return time;
	}

	public double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return time + "=" + value;
	}
}
