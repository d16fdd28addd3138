// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.applet.util;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.TreeSet;

/**
 * The working calendar of the old gantt view: working time is 08:00 to 17:00, Monday to Friday
 * (properties skd.workday.start and skd.workday.end give other hours).
 */
public class SKDActivityDuration {

	private static final SKDActivityDuration INSTANCE = new SKDActivityDuration();

	public static SKDActivityDuration getSKDActivityDuration() {
		return INSTANCE;
	}

	private static int hour(String property, int dflt) {
		String value;
		try {
			value = psdi.server.MXServer.getMXServer().getProperty(property);
		} catch (java.rmi.RemoteException e) {
			value = null;
		}
		return value == null ? dflt : Integer.parseInt(value.trim());
	}

	/** Each non-working period that overlaps start to end, as a pair of its start and end. */
	public LinkedHashSet<TreeSet<Date>> getNWDateListBetweenDates(Date start, Date end) {
		int from = hour("skd.workday.start", 8), to = hour("skd.workday.end", 17);
		LinkedHashSet<TreeSet<Date>> periods = new LinkedHashSet<TreeSet<Date>>();
		Calendar day = Calendar.getInstance();
		day.setTime(DateTimeUtility.trimToDay(start));
		day.add(Calendar.DAY_OF_MONTH, -1);
		Date nonWorkStart = null;
		while (day.getTime().before(end)) {
			boolean workday = day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
					&& day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
			Date dayStart = day.getTime();
			if (workday) {
				Date workStart = DateTimeUtility.addHours(dayStart, from);
				add(periods, nonWorkStart == null ? dayStart : nonWorkStart, workStart, start, end);
				nonWorkStart = DateTimeUtility.addHours(dayStart, to);
			} else if (nonWorkStart == null)
				nonWorkStart = dayStart;
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (nonWorkStart != null)
			add(periods, nonWorkStart, day.getTime(), start, end);
		return periods;
	}

	private static void add(LinkedHashSet<TreeSet<Date>> periods, Date from, Date to, Date start, Date end) {
		Date s = from.before(start) ? start : from, e = to.after(end) ? end : to;
		if (s.before(e)) {
			TreeSet<Date> pair = new TreeSet<Date>();
			pair.add(s);
			pair.add(e);
			periods.add(pair);
		}
	}
}
