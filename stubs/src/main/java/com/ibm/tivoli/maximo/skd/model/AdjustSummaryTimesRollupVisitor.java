// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvTimeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** A summary spans its children: it starts with the earliest child and ends with the latest. */
public class AdjustSummaryTimesRollupVisitor implements IRollUpVisitor {

	public List<String> visit(IMXActivity summary, List<IMXActivity> children) {
		Date start = null, end = null;
		for (IMXActivity child : children) {
			if (child.getStartTime() != null && (start == null || child.getStartTime().before(start)))
				start = child.getStartTime();
			if (child.getEndTime() != null && (end == null || child.getEndTime().after(end)))
				end = child.getEndTime();
		}
		if (start == null || end == null || start.equals(summary.getStartTime()) && end.equals(summary.getEndTime()))
			return Collections.emptyList();
		List<String> changed = new ArrayList<String>();
		if (!start.equals(summary.getStartTime()))
			changed.add("STARTTIME");
		if (!end.equals(summary.getEndTime()))
			changed.add("ENDTIME");
		summary.setTimeInterval(new IlvTimeInterval(start, end));
		return changed;
	}
}
