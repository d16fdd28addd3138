// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.util.Date;

/** The bounds of the time line. */
public final class IlvTimeScrollUtil {

	private static final long LIMIT = 253402300799000L; // 9999-12-31T23:59:59Z

	private IlvTimeScrollUtil() {
	}

	public static Date getMinUnboundedTime() {
		return new Date(-LIMIT);
	}

	public static Date getMaxUnboundedTime() {
		return new Date(LIMIT);
	}
}
