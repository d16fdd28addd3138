// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

import java.util.Date;

/** A range of time with a value (a quantity) over it. */
public class DateRangeWithValue extends DateRange {

	private final double value;

	public DateRangeWithValue(Date start, Date end, double value) {
		super(start, end);
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
