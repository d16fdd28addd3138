// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.ibm.tivoli.maximo.util.Range;

/** Date arithmetic in the server's time zone. */
public class DateUtility {

	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static Date addMinutes(Date date, int minutes) {
		return new Date(date.getTime() + minutes * 60000L);
	}

	/** 23:59:59 of the date's day. */
	public static Date getEndOfDayDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date getMaxDate(Date a, Date b) {
		return a == null ? b : b == null ? a : a.after(b) ? a : b;
	}

	public static Date getMinDate(Date a, Date b) {
		return a == null ? b : b == null ? a : a.before(b) ? a : b;
	}

	/** The same wall-clock time in another time zone. */
	public static Date getDate(Date date, TimeZone from, TimeZone to) {
		if (date == null)
			return null;
		return new Date(date.getTime() + from.getOffset(date.getTime()) - to.getOffset(date.getTime()));
	}

	/** Compares the times of day only (negative, zero or positive). */
	public static int compareTime(Date a, Date b) {
		return Long.compare(timeOfDay(a), timeOfDay(b));
	}

	private static long timeOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
				+ c.get(Calendar.MILLISECOND);
	}

	/** Hours from start to end. */
	public static double durationBetweenTwoDates(Date start, Date end) {
		return (end.getTime() - start.getTime()) / 3600000.0;
	}

	/** Days from the day of a to the day of b (calendar days, not 24-hour spans). */
	public static int timeDiffInDays(Date a, Date b) {
		Calendar ca = day(a);
		Calendar cb = day(b);
		int days = 0;
		int step = ca.before(cb) ? 1 : -1;
		while (!sameDay(ca, cb)) {
			ca.add(Calendar.DAY_OF_MONTH, step);
			days += step;
		}
		return days;
	}

	/** Whether the date's day lies within the range's days (each end included when asked). */
	public static boolean betweenDaysOnly(Date date, Range<Date> range, boolean includeStart, boolean includeEnd) {
		int fromStart = timeDiffInDays(range.getStart(), date);
		int toEnd = timeDiffInDays(date, range.getEnd());
		return (fromStart > 0 || includeStart && fromStart == 0) && (toEnd > 0 || includeEnd && toEnd == 0);
	}

	private static Calendar day(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
