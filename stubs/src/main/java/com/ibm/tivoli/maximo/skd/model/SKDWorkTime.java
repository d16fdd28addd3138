// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The work time of a project's shifts for a user's locale and zone (dates are held as instants). */
public class SKDWorkTime {

	private final HashMap<String, SKDShiftWorkTime> calendarInfo = new HashMap<String, SKDShiftWorkTime>();

	public SKDWorkTime(Locale locale, TimeZone timeZone) {
	}

	public void setSKDCalendarInfo(Map<String, SKDCalendarInfo> shifts) {
		calendarInfo.clear();
		for (Map.Entry<String, SKDCalendarInfo> e : shifts.entrySet())
			calendarInfo.put(e.getKey(), new SKDShiftWorkTime(e.getValue()));
	}

	public HashMap<String, SKDShiftWorkTime> getCalendarInfo() {
		return calendarInfo;
	}
}
