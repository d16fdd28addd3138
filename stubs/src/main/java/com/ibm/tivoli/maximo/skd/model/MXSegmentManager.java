// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.model.datagroup.amcrew.SKDAMCrewSegmentInfo;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The segments of one kind (NAME: AMCREW-SEGMENT, PMFORECAST-SEGMENT) of activities: the activity's
 * row holds _NAMECOUNT, _NAMESTARTSEQ and, per segment i, the fields NAMEi-X (start), NAMEi-Y (end)
 * (a crew's: NAMEi-S, NAMEi-E) and NAMEi-FIELD; the segments become MXSegmentActivity children of
 * the activity with those fields as their properties.
 */
public class MXSegmentManager {

	private final String name;

	/** The suffixes of a segment's start and end fields. */
	private final String startField, endField;

	private MXSegmentManager(String name) {
		this.name = name;
		startField = name.startsWith("AMCREW") ? "S" : "X";
		endField = name.startsWith("AMCREW") ? "E" : "Y";
	}

	/** The manager of the kind of segments the activity has (_SM), or null when it has none. */
	public static MXSegmentManager getManager(MXGanttModel model, MXActivity activity) {
		String kind = activity.getString("_SM");
		return kind == null ? null : new MXSegmentManager(kind);
	}

	public static MXSegmentManager getManager(MXGanttModel model, String name) {
		return new MXSegmentManager(name);
	}

	/** The activity's children that are segments. */
	public static List<MXSegmentActivity> children(MXGanttModel model, MXActivity activity) {
		List<MXSegmentActivity> segments = new ArrayList<MXSegmentActivity>();
		for (IlvActivity child : model.getChildActivities(activity))
			if (child instanceof MXSegmentActivity)
				segments.add((MXSegmentActivity) child);
		return segments;
	}

	private int startSequence(MXActivity parent) {
		Object start = parent.getProperty("_" + name + "STARTSEQ");
		return start == null ? 0 : Integer.parseInt(start.toString());
	}

	/** The segment activities of the parent's segment map, made or updated from the parent's fields. */
	public void updateSegmentMapFromParentRowSegmentFields(MXGanttModel model, MXActivity parent) {
		Map<Integer, MXActivity> map = parent.getSegmentInfoMap();
		int start = startSequence(parent);
		for (int i = start; i < start + parent.getInt("_" + name + "COUNT"); i++) {
			String prefix = name + i + "-";
			Date x = parent.getDate(prefix + startField), y = parent.getDate(prefix + endField);
			if (x == null || y == null)
				continue;
			MXActivity segment = map.get(i);
			if (!(segment instanceof MXSegmentActivity)) {
				segment = name.startsWith("AMCREW") ? new SKDAMCrewSegmentInfo(parent, i)
						: new MXSegmentActivity(parent.getID() + "-" + i, parent.getName(), new IlvTimeInterval(x, y), i);
				segment.setTimeInterval(x, y);
				map.put(i, segment);
			} else
				segment.setTimeInterval(x, y);
			for (String property : new ArrayList<String>(parent.getPropertyNames()))
				if (property.startsWith(prefix))
					segment.setProperty(property.substring(prefix.length()), parent.getProperty(property), false);
			segment.setProperty("_OBJECTNAME", parent.getProperty("_OBJECTNAME"), false);
			segment.setProperty("_DATAGROUPNAME", parent.getProperty("_DATAGROUPNAME"), false);
		}
	}

	/** The parent's children become the segments of its map. */
	public void buildSegmentActivityChildrenFromParentMap(MXGanttModel model, MXActivity parent) {
		for (MXSegmentActivity old : children(model, parent))
			model.removeActivity(old);
		for (MXActivity segment : parent.getSegmentInfoMap().values())
			model.addActivity(segment, parent);
	}

	/**
	 * The segment moves to the parent under its own sequence, else (taken) as the parent's next
	 * segment; the parent's count reaches to its last segment.
	 */
	public void addSegment(MXGanttModel model, MXActivity parent, MXSegmentActivity segment) {
		Map<Integer, MXActivity> map = parent.getSegmentInfoMap();
		int sequence = segment.getForecastSeqNo();
		if (map.containsKey(sequence) && map.get(sequence) != segment)
			sequence = java.util.Collections.max(map.keySet()) + 1;
		segment.setProperty("SEQ", sequence, true);
		map.put(sequence, segment);
		parent.setProperty("_" + name + "COUNT", java.util.Collections.max(map.keySet()) + 1 - startSequence(parent), true);
	}

	/** The segment leaves the parent (its map and the model). */
	public void removeSegment(MXGanttModel model, MXActivity parent, MXSegmentActivity segment) {
		Map<Integer, MXActivity> map = parent.getSegmentInfoMap();
		if (map.values().remove(segment)) {
			parent.setProperty("_" + name + "COUNT", map.isEmpty() ? 0 : java.util.Collections.max(map.keySet()) + 1 - startSequence(parent), true);
			model.removeActivity(segment);
		}
	}

	/** The segment becomes the parent's segment of that sequence, and the parent's fields follow it. */
	public void updateParent(MXActivity parent, MXSegmentActivity segment, int sequence) {
		parent.getSegmentInfoMap().put(sequence, segment);
		pushSegment(parent, sequence, segment);
	}

	/** The parent's segment fields (NAME+SEQ+"-X", "-Y") are set from its segments' intervals. */
	public void pushSegmentMapToParentRow(MXGanttModel model, MXActivity parent) {
		for (Map.Entry<Integer, MXActivity> e : parent.getSegmentInfoMap().entrySet())
			pushSegment(parent, e.getKey(), e.getValue());
	}

	private void pushSegment(MXActivity parent, int sequence, MXActivity segment) {
		parent.setProperty(name + sequence + "-" + startField, segment.getStartTime(), true);
		parent.setProperty(name + sequence + "-" + endField, segment.getEndTime(), true);
	}
}
