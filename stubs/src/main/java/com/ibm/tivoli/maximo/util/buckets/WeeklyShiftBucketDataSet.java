// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util.buckets;

import java.util.Calendar;
import java.util.Date;

/** Values summed by week. */
public class WeeklyShiftBucketDataSet extends AbstractShiftBucketDataSet {

	private final int weekDay;

	/** Weeks start on the day of the week (Calendar.SUNDAY 1 .. SATURDAY 7). */
	public WeeklyShiftBucketDataSet(String name, int weekDay) {
		super(name);
		this.weekDay = weekDay;
	}

	@Override
	protected Date bucketStart(Date date) {
		Calendar c = day(date);
		while (c.get(Calendar.DAY_OF_WEEK) != weekDay)
			c.add(Calendar.DAY_OF_MONTH, -1);
		return c.getTime();
	}

	@Override
	protected Date nextBucket(Date bucketStart) {
		Calendar c = day(bucketStart);
		c.add(Calendar.DAY_OF_MONTH, 7);
		return c.getTime();
	}
}
