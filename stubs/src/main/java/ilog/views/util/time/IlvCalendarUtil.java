// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.util.time;

import java.util.Date;

/** Date helpers. */
public final class IlvCalendarUtil {

	private IlvCalendarUtil() {
	}

	/** The earlier date; a null one is ignored. */
	public static Date min(Date a, Date b) {
		return a == null ? b : b == null ? a : b.before(a) ? b : a;
	}

	/** The later date; a null one is ignored. */
	public static Date max(Date a, Date b) {
		return a == null ? b : b == null ? a : b.after(a) ? b : a;
	}
}
