// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.applet.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Date arithmetic of the scheduler. */
public final class DateTimeUtility {

	private DateTimeUtility() {
	}

	/** The day's date at the clock time of the second date. */
	public static Date addTime(Date day, Date time) {
		if (day == null || time == null)
			return day;
		Calendar d = Calendar.getInstance();
		d.setTime(day);
		Calendar t = Calendar.getInstance();
		t.setTime(time);
		d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
		d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
		d.set(Calendar.SECOND, t.get(Calendar.SECOND));
		d.set(Calendar.MILLISECOND, 0);
		return d.getTime();
	}

	public static Date addHours(Date date, double hours) {
		return new Date(date.getTime() + Math.round(hours * 3600000D));
	}

	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** The date that shows in the second zone the same wall-clock time the date shows in the first. */
	public static Date getDate(Date date, TimeZone from, TimeZone to) {
		if (date == null || from == null || to == null)
			return date;
		return new Date(date.getTime() + from.getOffset(date.getTime()) - to.getOffset(date.getTime()));
	}

	/** Midnight at the start of the date's day. */
	public static Date trimToDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** The date without its seconds. */
	public static Date trimToHourMinute(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	/** Minutes from start to end. */
	public static int timeDiff(Date end, Date start) {
		return (int) ((end.getTime() - start.getTime()) / 60000L);
	}

	/** The date rounded to a multiple of the minutes (0: unchanged), half-way cases as the mode says. */
	public static Date roundMinutes(Date date, int minutes, java.math.RoundingMode mode) {
		if (minutes <= 0)
			return date;
		long step = minutes * 60000L;
		return new Date(new java.math.BigDecimal(date.getTime()).divide(new java.math.BigDecimal(step), 0, mode).longValue() * step);
	}
}
