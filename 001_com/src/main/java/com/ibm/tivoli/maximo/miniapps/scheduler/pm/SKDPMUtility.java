/*
 * Works on one Gantt model, given at construction, and on PM summary activities in it. The
 * start-sequence and count properties pick which PMFORECAST-SEGMENT<i> dates are read. The PM's
 * segment map ties each sequence number to its segment activity. The PM's reservations carry
 * per-segment loads under pmloadDataValue.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.pm;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a preventive maintenance's forecast in step with its segments: the segments are the PM's
 * child activities, sequence _PMFORECAST-SEGMENTSTARTSEQ and on, and the PM's properties
 * PMFORECAST-SEGMENT<i>-X / -Y hold each segment's start and end.
 */
public class SKDPMUtility {

	private final MXGanttModel model;

	public SKDPMUtility(MXGanttModel model) {
		this.model = model;
	}

	private static int startSequence(MXActivity pm) {
		Object start = pm.getProperty("_PMFORECAST-SEGMENTSTARTSEQ");
		// The start sequence may be any value whose text is a number; an absent one counts as 0.
		return start == null ? 0 : Integer.parseInt(start.toString());
	}

	private static int segmentCount(MXActivity pm) {
		Object count = pm.getProperty("_PMFORECAST-SEGMENTCOUNT");
		// The count, unlike the start, must be a Number; an absent one means no segments.
		return count == null ? 0 : ((Number) count).intValue();
	}

	/**
	 * The segments after the first returnCount (the deletedCount last ones) leave the model and
	 * the PM's segment map, marked _SEGMENTDELETED.
	 */
	public void markAllPMChildrenForSegmentDeletion(MXActivity pm, int deletedCount, int returnCount) {
		List<IlvActivity> segments = model.getChildActivities(pm);
		// Segments are taken in the model's child order. For example, with 6 children, returnCount
		// 2 and deletedCount 3 remove indexes 2, 3 and 4. The size check stops at the end of a
		// shorter list.
		for (int i = returnCount; i < segments.size() && i < returnCount + deletedCount; i++) {
			MXActivity segment = (MXActivity) segments.get(i);
			segment.setProperty("_SEGMENTDELETED", Boolean.TRUE, true);
			// Removing through values() drops every map entry that points at this segment.
			pm.getSegmentInfoMap().values().remove(segment);
			model.removeActivity(segment);
		}
	}

	/** The PM spans its segments: from the earliest start to the latest end of those it still has. */
	public void updatePMSummaryActivity(MXActivity pm) {
		Date start = null, end = null;
		for (int i = startSequence(pm); i < startSequence(pm) + segmentCount(pm); i++) {
			Date x = (Date) pm.getProperty("PMFORECAST-SEGMENT" + i + "-X");
			Date y = (Date) pm.getProperty("PMFORECAST-SEGMENT" + i + "-Y");
			if (x != null && (start == null || x.before(start)))
				start = x;
			if (y != null && (end == null || y.after(end)))
				end = y;
		}
		// With no start or no end among the segments, the PM keeps its current interval.
		if (start != null && end != null)
			pm.setTimeInterval(start, end);
	}

	/** Each segment activity, and each reservation's load of that segment, take the segment's dates. */
	@SuppressWarnings("unchecked")
	public void updateAllPMSegmentReservations(MXActivity pm) {
		int first = startSequence(pm), count = segmentCount(pm);
		for (int i = first; i < first + count; i++) {
			Date x = (Date) pm.getProperty("PMFORECAST-SEGMENT" + i + "-X");
			Date y = (Date) pm.getProperty("PMFORECAST-SEGMENT" + i + "-Y");
			// The segment map is keyed by sequence number, but each load list is indexed from 0.
			// So with a start sequence of 5, segment 5 uses loads.get(0).
			MXActivity segment = pm.getSegmentInfoMap().get(i);
			if (segment != null && x != null && y != null)
				segment.setTimeInterval(x, y);
			for (Iterator<IlvReservation> it = model.reservationIterator(pm); it.hasNext();) {
				List<SKDPMResourceInfo> loads = (List<SKDPMResourceInfo>) ((MXReservation) it.next()).getProperty("pmloadDataValue");
				// A reservation without a load list, or with fewer loads than segments, is left
				// alone for the missing ones, as are segments lacking a date.
				if (loads != null && i - first < loads.size() && x != null && y != null) {
					loads.get(i - first).setStartTime(x);
					loads.get(i - first).setEndTime(y);
				}
			}
		}
	}
}
