// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;
import java.util.TreeSet;

/** A shift of the project's calendar: its number, description and work periods (start and end of each in turn). */
public class SKDCalendarInfo {

	private final String shiftNum;
	private final String shiftDescription;
	private final TreeSet<Date> workingPeriods = new TreeSet<Date>();

	public SKDCalendarInfo(String shiftNum, String shiftDescription) {
		this.shiftNum = shiftNum;
		this.shiftDescription = shiftDescription;
	}

	public String getShiftNum() {
		return shiftNum;
	}

	public String getShiftDescription() {
		return shiftDescription;
	}

	public TreeSet<Date> getWorkingPeriods() {
		return workingPeriods;
	}
}
