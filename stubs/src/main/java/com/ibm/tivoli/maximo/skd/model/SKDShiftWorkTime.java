// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;
import java.util.TreeSet;

/** The work time of one shift in the user's zone: its work periods (start and end of each in turn). */
public class SKDShiftWorkTime {

	private final SKDCalendarInfo calendarInfo;

	public SKDShiftWorkTime(SKDCalendarInfo calendarInfo) {
		this.calendarInfo = calendarInfo;
	}

	public String getShiftNum() {
		return calendarInfo.getShiftNum();
	}

	public String getShiftDescription() {
		return calendarInfo.getShiftDescription();
	}

	public TreeSet<Date> getWorkingPeriodMap() {
		return calendarInfo.getWorkingPeriods();
	}
}
