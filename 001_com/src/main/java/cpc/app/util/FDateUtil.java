/*
 * Turns dates into ROC-calendar text: both public methods share format, which puts the zero-padded
 * ROC year in front of a pattern for the rest of the date.
 */
package cpc.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates in the ROC calendar that the outside stock database takes: the year counts from 1912
 * (Gregorian year - 1911) and is written with three digits, e.g. 2026-12-14 is 1151214.
 */
public class FDateUtil {

	/** yyyMMdd in the ROC calendar; "" for no date. */
	public static String formatDateToROC(Date date) {
		return format(date, "MMdd");
	}

	/** yyyMMddHHmmss in the ROC calendar; "" for no date. */
	public static String formatDateTimeToROC(Date date) {
		return format(date, "MMddHHmmss");
	}

	private static String format(Date date, String rest) {
		if (date == null)
			return "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The year is padded to three digits, so 2005 gives 094, and 2026-03-05 08:09:10 gives
		// 1150305080910.
		return String.format("%03d", cal.get(Calendar.YEAR) - 1911) + new SimpleDateFormat(rest).format(date);
	}
}
