/*
 * Answers working-time questions for scheduling against a sorted list of work periods, taken once
 * at construction from the model's merged work periods. addWorkingHours and subtractWorkingHours
 * walk the periods forward or back, spending hours only inside them. Activity placement builds on
 * those walks, and the gap and hour queries clip periods to a start and end. The shift variants
 * swap in one shift's periods from the model's shift calendars. The user info is not kept.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo;
import com.ibm.tivoli.maximo.util.Range;

import ilog.views.gantt.IlvTimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import psdi.security.UserInfo;

/**
 * The working calendar of a project's activities: the shifts' work periods of the model (start
 * and end of each in turn). Time inside a period (its ends included) is working time; a model
 * without work periods works all the time. Durations are in hours.
 */
public class SKDActivityDuration {

	/**
	 * Milliseconds per hour; dividing a millisecond span by it gives hours.
	 */
	private static final double HOUR = 3600000D;

	/** Work periods as start and end milliseconds, in time order. */
	private final List<long[]> periods;
	private final IMXGanttModel model;

	public SKDActivityDuration(UserInfo userInfo, IMXGanttModel model) {
		this.model = model;
		periods = periods(model == null ? null : model.getMergedWorkPeriods());
	}

	private static List<long[]> periods(java.util.Collection<Date> startsAndEnds) {
		List<long[]> periods = new ArrayList<long[]>();
		if (startsAndEnds != null) {
			Date[] dates = startsAndEnds.toArray(new Date[0]);
			// Dates pair up in order, first with second and third with fourth; an odd last date is
			// left out.
			for (int i = 0; i + 1 < dates.length; i += 2)
				periods.add(new long[] { dates[i].getTime(), dates[i + 1].getTime() });
		}
		return periods;
	}

	/** The work periods of the shift of that number; all the project's when it has no such shift. */
	private List<long[]> shiftPeriods(String shift) {
		SKDCalendarInfo info = shift == null || model == null ? null : model.getShiftCalendarInfo().get(shift);
		// An unknown shift, a null shift or no model falls back to the project's periods.
		return info == null ? periods : periods(info.getWorkingPeriods());
	}

	/** The non-working spans from start to end, each as the set of its start and end. */
	public LinkedHashSet<TreeSet<Date>> getNWDateListBetweenDates(Date start, Date end) {
		LinkedHashSet<TreeSet<Date>> spans = new LinkedHashSet<TreeSet<Date>>();
		for (Range<Date> r : nonWorking(periods, start, end)) {
			TreeSet<Date> span = new TreeSet<Date>();
			span.add(r.getStart());
			span.add(r.getEnd());
			spans.add(span);
		}
		return spans;
	}

	/** The non-working spans from start to end. */
	public List<Range<Date>> getNWDateRangeListBetweenDates(Date start, Date end) {
		return nonWorking(periods, start, end);
	}

	/** The non-working spans from start to end of the shift of that number. */
	public List<Range<Date>> getNWDateRangeListBetweenDatesForShift(String shift, Date start, Date end) {
		return nonWorking(shiftPeriods(shift), start, end);
	}

	/** Hours from start to end outside the work periods of the shift. */
	public double getNonWorkingHoursBetweenStartAndEndDatesForShift(String shift, Date start, Date end) {
		double hours = 0;
		for (Range<Date> r : nonWorking(shiftPeriods(shift), start, end))
			hours += durationBetweenTwoDates(r.getStart(), r.getEnd());
		return hours;
	}

	/** The gaps between the work periods from start to end (none when every time is working). */
	private static List<Range<Date>> nonWorking(List<long[]> periods, Date start, Date end) {
		List<Range<Date>> gaps = new ArrayList<Range<Date>>();
		// An empty or backward span has no gaps either.
		if (periods.isEmpty() || !start.before(end))
			return gaps;
		long t = start.getTime();
		// Walking the periods in order, t marks the end of working time so far. For example,
		// periods 8-12 and 13-17 with start 7 and end 18 give gaps 7-8, 12-13 and 17-18.
		for (long[] p : periods) {
			if (p[1] <= t)
				continue;
			if (p[0] >= end.getTime())
				break;
			if (p[0] > t)
				gaps.add(new Range<Date>(new Date(t), new Date(p[0])));
			t = p[1];
		}
		if (t < end.getTime())
			gaps.add(new Range<Date>(new Date(t), end));
		return gaps;
	}

	private long[] periodAt(long t) {
		for (long[] p : periods)
			if (p[0] <= t && t <= p[1])
				return p;
		return null;
	}

	public boolean isWorkingDate(Date date) {
		return periods.isEmpty() || periodAt(date.getTime()) != null;
	}

	/** The end of the work period the date falls in, or null. */
	public Date getShiftEnd(Date date) {
		long[] p = periodAt(date.getTime());
		return p == null ? null : new Date(p[1]);
	}

	/** The start of the first work period after the date, or null. */
	public Date getNextShift(Date date) {
		for (long[] p : periods)
			if (p[0] > date.getTime())
				return new Date(p[0]);
		return null;
	}

	/** The date when it is working, else the start of the next work period (null when there is none). */
	public Date getFirstAvailableWorkingDate(Date date) {
		return isWorkingDate(date) ? date : getNextShift(date);
	}

	/** The date when it is working, else the end of the last work period before it (else the date). */
	public Date getPreviousAvailableWorkingDate(Date date) {
		if (isWorkingDate(date))
			return date;
		Date previous = date;
		// Periods are in time order, so the last end at or before the date wins.
		for (long[] p : periods)
			if (p[1] <= date.getTime())
				previous = new Date(p[1]);
		return previous;
	}

	/** The date after the given working hours from the start (negative hours go back). */
	public Date addWorkingHours(Date start, double hours) {
		if (hours < 0)
			return subtractWorkingHours(start, -hours);
		// Hours become whole milliseconds; for example, 1.5 gives 5400000.
		long t = start.getTime(), left = Math.round(hours * HOUR);
		if (periods.isEmpty())
			return new Date(t + left);
		// Each period spends what it can hold from t on. With periods 8-12 and 13-17, 3 hours from
		// 11:00 spend 1 hour up to 12:00 and the other 2 in the second period, ending at 15:00.
		for (long[] p : periods) {
			if (p[1] <= t)
				continue;
			long from = Math.max(t, p[0]);
			if (from + left <= p[1])
				return new Date(from + left);
			left -= p[1] - from;
			t = p[1];
		}
		// Hours left after the last period run on as clock time from its end.
		return new Date(t + left);
	}

	/** The date the given working hours before the end; the hours count without their sign (callers pass leads negative). */
	public Date subtractWorkingHours(Date end, double hours) {
		long t = end.getTime(), left = Math.round(Math.abs(hours) * HOUR);
		if (periods.isEmpty())
			return new Date(t - left);
		// The same walk, backward. With periods 8-12 and 13-17, 3 hours before 14:00 take 1 hour
		// from 13:00 to 14:00, then 2 from the first period, giving 10:00.
		for (int i = periods.size() - 1; i >= 0; i--) {
			long[] p = periods.get(i);
			if (p[0] >= t)
				continue;
			long to = Math.min(t, p[1]);
			if (to - left >= p[0])
				return new Date(to - left);
			left -= to - p[0];
			t = p[0];
		}
		// Hours left before the first period run back as clock time from its start.
		return new Date(t - left);
	}

	/** Clock hours from start to end. */
	public double durationBetweenTwoDates(Date start, Date end) {
		return (end.getTime() - start.getTime()) / HOUR;
	}

	/** Working hours from start to end; negative when the end comes first. */
	public double getWorkingHoursBetweenStartAndEndDates(Date start, Date end) {
		if (end.before(start))
			return -getWorkingHoursBetweenStartAndEndDates(end, start);
		if (periods.isEmpty())
			return durationBetweenTwoDates(start, end);
		long working = 0;
		for (long[] p : periods)
			working += Math.max(0, Math.min(p[1], end.getTime()) - Math.max(p[0], start.getTime()));
		return working / HOUR;
	}

	/** Hours from start to end outside the work periods. */
	public double getNonWorkingHoursBetweenStartAndEndDates(Date start, Date end) {
		if (end.before(start))
			return 0;
		// Clock hours less working hours, so 7 to 14 gives 7 - 5 = 2 hours.
		return durationBetweenTwoDates(start, end) - getWorkingHoursBetweenStartAndEndDates(start, end);
	}

	/** Breaks inside shifts are not part of the work periods: they are already non-working time. */
	public double getNonInterruptableActivitiesCalendarBreaksDuration() {
		return 0;
	}

	/**
	 * Where an activity of that many working hours goes from the start: an interruptible one over
	 * the work periods in turn, another into the first work period that holds it whole.
	 */
	public IlvTimeInterval getActivityStartAndEndDates(Date start, Date end, double duration, boolean interruptible,
			String intShift) {
		Date from = getFirstAvailableWorkingDate(start);
		// With no working time at or after the start, the activity starts at the given start.
		if (from == null)
			from = start;
		if (interruptible || periods.isEmpty())
			return new IlvTimeInterval(from, addWorkingHours(from, duration));
		long length = Math.round(duration * HOUR);
		// A whole-block activity takes the first period it fits in from the start. With periods
		// 8-12 and 13-17, 2.5 hours from 11:00 go to 13:00-15:30. If none fits, it is spread like
		// an interruptible one.
		for (long[] p : periods) {
			long s = Math.max(p[0], from.getTime());
			if (s + length <= p[1])
				return new IlvTimeInterval(new Date(s), new Date(s + length));
		}
		return new IlvTimeInterval(from, addWorkingHours(from, duration));
	}

	/**
	 * Where an activity of that many working hours goes at the latest, ending by the given end:
	 * an interruptible one back over the work periods in turn, another into the last work period
	 * before the end that holds it whole.
	 */
	public IlvTimeInterval getActivityLatestStartAndFinishDates(Date start, Date end, double duration,
			boolean interruptible, String intShift) {
		Date to = getPreviousAvailableWorkingDate(end);
		// The latest end is the given end, or, when that falls off shift, the last period end
		// before it.
		if (interruptible || periods.isEmpty())
			return new IlvTimeInterval(subtractWorkingHours(to, duration), to);
		long length = Math.round(duration * HOUR);
		// From the last period back, the first that fits the block ending no later than that end
		// is used. With none, the activity is spread backward.
		for (int i = periods.size() - 1; i >= 0; i--) {
			long[] p = periods.get(i);
			long e = Math.min(p[1], to.getTime());
			if (e - length >= p[0])
				return new IlvTimeInterval(new Date(e - length), new Date(e));
		}
		return new IlvTimeInterval(subtractWorkingHours(to, duration), to);
	}
}
