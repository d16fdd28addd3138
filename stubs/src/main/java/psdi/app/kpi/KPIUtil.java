// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.kpi;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Dates of KPI history. */
public class KPIUtil {

	/** The date a range (WEEK, MONTH, 3MONTHS, 6MONTHS, YEAR, 2YEARS, 5YEARS; else a day) before the date. */
	public static Date calendarEndDate(String range, Date date, TimeZone timeZone) {
		Calendar c = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : timeZone);
		c.setTime(date);
		if ("WEEK".equals(range))
			c.add(Calendar.DAY_OF_MONTH, -7);
		else if ("MONTH".equals(range))
			c.add(Calendar.MONTH, -1);
		else if ("3MONTHS".equals(range))
			c.add(Calendar.MONTH, -3);
		else if ("6MONTHS".equals(range))
			c.add(Calendar.MONTH, -6);
		else if ("YEAR".equals(range))
			c.add(Calendar.YEAR, -1);
		else if ("2YEARS".equals(range))
			c.add(Calendar.YEAR, -2);
		else if ("5YEARS".equals(range))
			c.add(Calendar.YEAR, -5);
		else
			c.add(Calendar.DAY_OF_MONTH, -1);
		return c.getTime();
	}

	/** A plain date of a date read from the database (null stays null). */
	public static Date makeDateFromDBDate(Date date) {
		return date == null ? null : new Date(date.getTime());
	}
}
