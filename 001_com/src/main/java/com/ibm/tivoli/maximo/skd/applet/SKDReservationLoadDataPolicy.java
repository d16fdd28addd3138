package com.ibm.tivoli.maximo.skd.applet;

import com.ibm.tivoli.maximo.skd.applet.util.SKDActivityDuration;
import com.ibm.tivoli.maximo.skd.applet.util.SKDUtility;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.schedule.IlvResourceDataChart;
import ilog.views.schedule.data.IlvDataValue;
import ilog.views.schedule.data.IlvReservationDataPolicy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * Computes the load data values of reservations for the resource load chart.
 */
public class SKDReservationLoadDataPolicy implements IlvReservationDataPolicy {
	IlvResourceDataChart loadChart;

	public SKDReservationLoadDataPolicy(IlvResourceDataChart ldChart) {
		loadChart = ldChart;
	}

	// Computes the data values for a given reservation.
	@Override
	public List<IlvDataValue> computeValues(IlvGanttModel ganttModel,
			IlvReservation reservation) {
		// The reservation must be an IlvGeneralReservation, and every path that reaches the
		// general load code also needs it to be an MXReservation.
		IlvGeneralReservation gRes = (IlvGeneralReservation) reservation;
		IlvGeneralActivity act = (IlvGeneralActivity) (IlvGeneralActivity) (gRes
				.getActivity());

		String objectName = (String) act
				.getProperty("_OBJECTNAME"); //$NON-NLS-1$
		// Only PM activities get segment-based values. Any other object, or a PM with no segment
		// list that is not a tool reservation, falls through to the single-block load below.
		if (objectName != null && objectName.equalsIgnoreCase("PM")) { //$NON-NLS-1$
			ArrayList<SKDPMResourceInfo> resList = (ArrayList) gRes
					.getProperty("pmloadDataValue"); //$NON-NLS-1$
			if (resList != null && resList.size() > 0) {
				// sort the segment list in their start date order
				TreeSet<SKDPMResourceInfo> segSet = sortSegmentList(resList);

				// now copy segment info into another arraylist
				resList = new ArrayList<SKDPMResourceInfo>();
				// Fresh copies are made so that the end and start times changed during merging
				// never alter the objects held in the reservation's "pmloadDataValue" property.
				Iterator<SKDPMResourceInfo> segIterator = segSet.iterator();
				while (segIterator.hasNext())

				{
					SKDPMResourceInfo resInfo = segIterator.next();
					SKDPMResourceInfo resInfoX = new SKDPMResourceInfo();
					resInfoX.setStartTime(resInfo.getStartTime());
					resInfoX.setEndTime(resInfo.getEndTime());
					resInfoX.setCraftLoad(resInfo.getCraftLoad());
					resList.add(resInfoX);
				}

				// now merge segment info back into resList
				// segment info are in start date order

				for (int i = 0; i < resList.size(); i++) {
					SKDPMResourceInfo curResInfo = resList.get(i);
					if ((i + 1) < resList.size()) {
						SKDPMResourceInfo nextResInfo = resList.get(i + 1);
						Date nextStartTime = nextResInfo.getStartTime();
						Date nextEndTime = nextResInfo.getEndTime();
						Double curLoad = new Double(
								curResInfo.getCraftLoad());
						Double nextLoad = new Double(
								nextResInfo.getCraftLoad());
						Date curEndTime = curResInfo.getEndTime();

						long nextStart = nextResInfo.getStartTime().getTime();
						long nextEnd = nextResInfo.getEndTime().getTime();
						long curEnd = curResInfo.getEndTime().getTime();

						// if two segments overlaps, we need to handle them in a
						// special
						// manner
						if (nextStart < curEnd) {
							// update the end time of current segment to the
							// start time of next segment
							curResInfo.setEndTime(nextStartTime);

							// create new segment
							SKDPMResourceInfo newResInfo = new SKDPMResourceInfo();
							newResInfo.setStartTime(nextStartTime);
							// if the next segment is entirely contained within
							// the current segment
							if (nextEnd < curEnd) {
								newResInfo.setEndTime(nextEndTime);
								nextResInfo.setStartTime(nextEndTime);
								nextResInfo.setEndTime(curEndTime);
								nextResInfo.setCraftLoad(curLoad);
							} else {
								newResInfo.setEndTime(curEndTime);
								nextResInfo.setStartTime(curEndTime);
								nextResInfo.setEndTime(nextEndTime);
							}
							newResInfo.setCraftLoad(curLoad + nextLoad);

							// The overlap becomes its own segment carrying both loads. For
							// example, 8:00-12:00 at load 1 and 10:00-14:00 at load 2 become
							// 8:00-10:00 at 1, 10:00-12:00 at 3, and 12:00-14:00 at 2.
							resList.add(i + 1, newResInfo);
							// The adjusted next segment may now start after a later one: the rest is
							// kept in start order and merging goes on from the inserted overlap.
							resList.subList(i + 1, resList.size()).sort(Comparator.comparing(SKDPMResourceInfo::getStartTime));
							continue;
						}
					}
				}

				ArrayList<IlvDataValue> segmentlist = new ArrayList<IlvDataValue>();
				// Each segment yields its load at its start time and zero at its end time, so the
				// chart drops back to zero between segments.
				for (int i = 0; i < resList.size(); i++) {
					SKDPMResourceInfo resInfo = resList.get(i);
					if (resInfo != null && resInfo.getStartTime().compareTo(resInfo.getEndTime()) != 0) {
						Double d = new Double(resInfo.getCraftLoad());
						IlvDataValue id1 = new IlvDataValue(resInfo
								.getStartTime(), d);
						IlvDataValue id2 = new IlvDataValue(
								resInfo.getEndTime(), 0.0);
						segmentlist.add(id1);
						segmentlist.add(id2);
					}
				}
				return segmentlist;
			} else {
				String resobjectName = (String) gRes
						.getProperty("_OBJECTNAME"); //$NON-NLS-1$
				if (resobjectName != null
						&& (resobjectName.equalsIgnoreCase("WPTOOL") || resobjectName.equalsIgnoreCase("JOBTOOL"))) { //$NON-NLS-1$
					Double ld = ((MXReservation) gRes)
							.getDouble("loadDataValue"); //$NON-NLS-1$
					if (ld == null) {
						ld = new Double(0.0);
					}
					ArrayList<IlvDataValue> segmentlist = new ArrayList<IlvDataValue>();
					if (act instanceof MXActivity) {
						MXActivity pm = (MXActivity) act;
						Integer segmentCount = (Integer) pm
								.getProperty("_PMFORECAST-SEGMENTCOUNT"); //$NON-NLS-1$
						String startSeqNo = (String) pm
								.getProperty("_PMFORECAST-SEGMENTSTARTSEQ"); //$NON-NLS-1$
						// With no segment count or start sequence the PM has no segments to load.
						// A non-numeric start sequence throws NumberFormatException, which the
						// catch below does not cover.
						if (segmentCount != null && startSeqNo != null) {
							int startSeqNoValue = new Integer(startSeqNo);
							int total = startSeqNoValue + segmentCount;
							// For example, a start sequence of 3 and a count of 2 read segments 3
							// and 4 from their "-X" start and "-Y" end properties.
							for (int i = startSeqNoValue; i < total; i++) {

								Date lastSegmentStartDate = (Date) pm
										.getProperty("PMFORECAST-SEGMENT" + i //$NON-NLS-1$
												+ "-X"); //$NON-NLS-1$
								Date lastSegmentEndDate = (Date) pm
										.getProperty("PMFORECAST-SEGMENT" + i //$NON-NLS-1$
												+ "-Y"); //$NON-NLS-1$
								IlvDataValue id1 = new IlvDataValue(
										lastSegmentStartDate, ld);
								IlvDataValue id2 = new IlvDataValue(
										lastSegmentEndDate, 0.0);
								segmentlist.add(id1);
								segmentlist.add(id2);
							}
						}
					}

					return segmentlist;
				}
			}
		}

		Double ld = ((MXReservation) gRes)
				.getDouble("loadDataValue"); //$NON-NLS-1$
		if (ld == null) {
			ld = new Double(0.0);
		}
		IlvActivity ilvactivity = reservation.getActivity();
		Date startTime = ilvactivity.getStartTime();
		Date endTime = ilvactivity.getEndTime();
		// A zero-length activity has no load values.
		if (startTime.equals(endTime)) {
			return null;
		}

		try {
			// Only look up the non-working dates if the activity is
			// interruptible.
			boolean isAcrivityInterruptible = false;
			Object v = ((IlvGeneralActivity) ilvactivity)
					.getProperty("_INTERRUPTIBLE"); //$NON-NLS-1$
			if (v != null) {
				Boolean b = (Boolean) v;
				isAcrivityInterruptible = b.booleanValue();
			}

			if (isAcrivityInterruptible) {
				// Each entry should be a two-date set. Because it is a TreeSet, toArray returns
				// the earlier date first. Entries of any other size are skipped.
				LinkedHashSet<TreeSet<Date>> nwDates = null;
				nwDates = SKDActivityDuration.getSKDActivityDuration()
						.getNWDateListBetweenDates(startTime, endTime);

				// For interrupting activities, the non-working times are
				// listed with a 0 value and the working chunks in between
				// with the actual load value.

				Date myStart = startTime;
				ArrayList<IlvDataValue> arraylist = new ArrayList<IlvDataValue>(2);
				if (nwDates != null) {
					TreeSet t;
					java.util.Iterator i = nwDates.iterator();
					while (i.hasNext()) {
						t = (TreeSet) i.next();

						Object[] nwdatepair = t.toArray();
						if (nwdatepair == null || (nwdatepair.length != 2)) {
							continue;
						}
						Date nwStartTime = (Date) nwdatepair[0];
						Date nwEndTime = (Date) nwdatepair[1];

						if (nwStartTime == null || nwEndTime == null) {
							continue;
						} else if (nwStartTime.equals(startTime)
								&& nwEndTime.equals(endTime)) {
							// This activity starts and ends on a nonwoking
							// time. For ex:
							// Monday 8 am.. When activity starts at 8 am
							// monday morning.
							arraylist.add(new IlvDataValue(startTime, 0.0));
							arraylist.add(new IlvDataValue(endTime, 0.0));
							break;
						} else {
							// A non-working period at the current chunk start only moves the start
							// past it and adds no value.
							if (myStart.equals(nwStartTime)) {
								myStart = nwEndTime;
								continue;
							}
						}
						// For example, activity Mon 8:00-Tue 17:00 with non-working Mon 17:00-Tue
						// 8:00 gives (Mon 8:00, load) and (Mon 17:00, 0). After the loop it adds
						// (Tue 8:00, load) and (Tue 17:00, 0).
						arraylist.add(new IlvDataValue(myStart, ld.doubleValue()));
						arraylist.add(new IlvDataValue(nwStartTime, 0.0));

						myStart = nwEndTime;

					}
					// If no data values were added, the remaining period is a
					// single working chunk.
					if (arraylist.size() == 0) {
						arraylist.add(new IlvDataValue(myStart, ld.doubleValue()));
						arraylist.add(new IlvDataValue(endTime, 0.0));
						return arraylist;
					}
					// Add the working chunk after the last non-working time.
					if ((!myStart.equals(startTime)) && (!myStart.equals(endTime))) {
						arraylist.add(new IlvDataValue(myStart, ld.doubleValue()));
						arraylist.add(new IlvDataValue(endTime, 0.0));
					}
					return arraylist;
				}
			} // End if this activity is interruptible
		}
		catch (Exception e) {
			// On any failure this falls through to the single start-to-end block below. The same
			// block is used for non-interruptible activities, or when no non-working dates are
			// returned.
			SKDUtility skdu = SKDUtility.getSKDUtility();
			skdu.logMessage("Failed to calculate Reservation load data policy.",
					e);
		}

		ArrayList<IlvDataValue> arraylist = new ArrayList<IlvDataValue>(2);
		arraylist.add(new IlvDataValue(startTime, ld.doubleValue()));
		arraylist.add(new IlvDataValue(endTime, 0.0));
		return arraylist;
	} // End computeValues.

	// sort the segments in their start time order
	protected TreeSet<SKDPMResourceInfo> sortSegmentList(
			ArrayList<SKDPMResourceInfo> segmentlist) {
		TreeSet<SKDPMResourceInfo> segmentSet = new TreeSet<SKDPMResourceInfo>(
				new SegmentComparator());

		// obtain the segments for this activity
		segmentSet.addAll(segmentlist);

		return segmentSet;
	}

	class SegmentComparator implements Comparator<SKDPMResourceInfo> {
		@Override
		public int compare(SKDPMResourceInfo o1, SKDPMResourceInfo o2) {
			// Equal start times compare as 1 and never as 0. This keeps every segment with the
			// same start in the TreeSet, each placed after those already added.
			if (o1 == o2) {
				return 0;
			}

			// A null start time throws NullPointerException here.
			if (o1.getStartTime().getTime() > o2.getStartTime().getTime()) {
				return 1;
			}

			if (o1.getStartTime().getTime() < o2.getStartTime().getTime()) {
				return -1;
			}
			return 1;
		}
	}
}
