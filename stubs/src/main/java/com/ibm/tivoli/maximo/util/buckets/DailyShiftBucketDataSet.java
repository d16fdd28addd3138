// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util.buckets;

import java.util.Calendar;
import java.util.Date;

/** Values summed by day. */
public class DailyShiftBucketDataSet extends AbstractShiftBucketDataSet {

	public DailyShiftBucketDataSet(String name) {
		super(name);
	}

	@Override
	protected Date bucketStart(Date date) {
		Calendar c = day(date);
		return c.getTime();
	}

	@Override
	protected Date nextBucket(Date bucketStart) {
		Calendar c = day(bucketStart);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}
}
