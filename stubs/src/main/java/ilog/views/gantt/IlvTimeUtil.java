// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.util.Date;

/** Arithmetic on dates and durations. */
public final class IlvTimeUtil {

	private IlvTimeUtil() {
	}

	/** The time from b to a. */
	public static IlvDuration subtract(Date a, Date b) {
		return new IlvDuration(a.getTime() - b.getTime());
	}

	/** The date the duration before the given one. */
	public static Date subtract(Date date, IlvDuration duration) {
		return new Date(date.getTime() - duration.getMillis());
	}

	public static IlvDuration min(IlvDuration a, IlvDuration b) {
		return a.compareTo(b) <= 0 ? a : b;
	}
}
