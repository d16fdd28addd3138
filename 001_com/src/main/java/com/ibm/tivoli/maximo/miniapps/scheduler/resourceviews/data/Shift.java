/*
 * Holds two dates with getters. compareTo orders by start and breaks ties by end, so shifts
 * sharing a start sort shorter first.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.Date;

/** One shift of a resource, from its start to its end; shifts sort by start, then end. */
public class Shift implements Comparable<Shift> {

	Date shiftStartDate;
	Date shiftEndDate;

	public Shift(Date shiftStartDate, Date shiftEndDate) {
		this.shiftStartDate = shiftStartDate;
		this.shiftEndDate = shiftEndDate;
	}

	public Date getShiftStartDate() {
		return shiftStartDate;
	}

	public Date getShiftEndDate() {
		return shiftEndDate;
	}

	@Override
	public int compareTo(Shift other) {
		// A null start or end makes the comparison throw, as Date.compareTo does on null.
		int c = shiftStartDate.compareTo(other.shiftStartDate);
		return c != 0 ? c : shiftEndDate.compareTo(other.shiftEndDate);
	}
}
