// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util;

import java.util.Date;

/** A range of time. */
public class DateRange extends Range<Date> {

	public DateRange(Date start, Date end) {
		super(start, end);
	}

	public long getDurationInMillis() {
		return getEnd().getTime() - getStart().getTime();
	}
}
