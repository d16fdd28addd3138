// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util.buckets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;

/**
 * Values summed into periods (buckets) of time: a value over a range is shared among the buckets
 * the range covers, in proportion to the time it spends in each.
 */
public abstract class AbstractShiftBucketDataSet implements IDataSet {

	private String name;
	private String key;
	private final TreeMap<Date, Double> buckets = new TreeMap<Date, Double>();

	protected AbstractShiftBucketDataSet(String name) {
		this.name = name;
	}

	/** The start of the bucket that holds the date. */
	protected abstract Date bucketStart(Date date);

	/** The start of the bucket after the one starting at the date. */
	protected abstract Date nextBucket(Date bucketStart);

	/** 00:00 of the date's day. */
	protected static Calendar day(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void addData(Date start, Date end, double value) {
		long span = end.getTime() - start.getTime();
		if (span <= 0) {
			buckets.merge(bucketStart(start), value, Double::sum);
			return;
		}
		for (Date b = bucketStart(start); b.before(end); b = nextBucket(b)) {
			long from = Math.max(b.getTime(), start.getTime());
			long to = Math.min(nextBucket(b).getTime(), end.getTime());
			if (to > from)
				buckets.merge(b, value * (to - from) / span, Double::sum);
		}
	}

	/** One range per bucket that holds a value, in time order. */
	public List<DateRangeWithValue> getData() {
		List<DateRangeWithValue> data = new ArrayList<DateRangeWithValue>();
		for (Map.Entry<Date, Double> e : buckets.entrySet())
			data.add(new DateRangeWithValue(e.getKey(), new Date(nextBucket(e.getKey()).getTime() - 1), e.getValue()));
		return data;
	}
}
