// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/** A length of time in milliseconds. */
public class IlvDuration implements Comparable<IlvDuration>, Serializable {

	public static final IlvDuration ZERO = new IlvDuration(0);
	public static final IlvDuration ONE_DAY = new IlvDuration(86400000L);
	public static final IlvDuration ONE_WEEK = new IlvDuration(7 * 86400000L);

	private final long millis;

	public IlvDuration(long millis) {
		this.millis = millis;
	}

	public long getMillis() {
		return millis;
	}

	public IlvDuration add(IlvDuration other) {
		return new IlvDuration(millis + other.millis);
	}

	public IlvDuration subtract(IlvDuration other) {
		return new IlvDuration(millis - other.millis);
	}

	/** The date this long after the given one. */
	public Date add(Date date) {
		return new Date(date.getTime() + millis);
	}

	@Override
	public int compareTo(IlvDuration other) {
		return Long.compare(millis, other.millis);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof IlvDuration && ((IlvDuration) other).millis == millis;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(millis);
	}

	@Override
	public String toString() {
		return millis + "ms";
	}
}
