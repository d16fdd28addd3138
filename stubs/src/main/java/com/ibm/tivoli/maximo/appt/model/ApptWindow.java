// Stand-in for the platform's appointment-window model of the same name (the platform is not in
// the repository): one window of a book and its bucket per calendar day.
package com.ibm.tivoli.maximo.appt.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

public class ApptWindow implements Iterable<ApptBucket> {

	private final String name;
	private String memo;
	private Date earliestTime;
	private Date latestTime;
	private final TreeMap<Date, ApptBucket> buckets = new TreeMap<Date, ApptBucket>();

	public ApptWindow(String name) {
		this.name = name;
	}

	public String getId() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setEariestTime(Date time) {
		earliestTime = time;
	}

	Date getEarliestTime() {
		return earliestTime;
	}

	public void setLatestTime(Date time) {
		latestTime = time;
	}

	static Date dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** The bucket of the date's calendar day; a new one when there is none and create is set, else null. */
	public ApptBucket getBucket(Date date, boolean create) {
		Date day = dayOf(date);
		ApptBucket bucket = buckets.get(day);
		if (bucket == null && create) {
			bucket = new ApptBucket(day);
			buckets.put(day, bucket);
		}
		return bucket;
	}

	/** Buckets in date order. */
	public Iterator<ApptBucket> iterator() {
		return buckets.values().iterator();
	}
}
