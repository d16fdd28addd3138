// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.model.datagroup.pm.SKDSegmentInfo;

import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.model.general.ActivityUserPropertyEvent;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.Date;
import java.util.Objects;

/**
 * An activity of a scheduler project: a project, work order, task or assignment row, its columns
 * held as properties (_OBJECTNAME and _OBJECTID name the row it stands for).
 */
public class MXActivity extends IlvGeneralActivity implements IMXActivity {

	private final CriticalPath criticalPath = new CriticalPath();
	private boolean modified;
	private MXGanttModel ganttModel;
	private final java.util.Set<String> modifiedProperties = new java.util.HashSet<String>();
	private final java.util.Map<Integer, MXActivity> segments = new java.util.HashMap<Integer, MXActivity>();

	public MXActivity(String id, String name, IlvTimeInterval interval) {
		super(id, name, interval);
	}

	/** Makes new activities (no id or name yet) of an interval. */
	public static class Factory {
		public MXActivity createActivity(IlvTimeInterval interval) {
			return new MXActivity(null, null, interval);
		}
	}

	/** The id of the row the activity stands for (_OBJECTID; 0 when it has none). */
	public long getObjectId() {
		Object id = getProperty("_OBJECTID");
		return id == null ? 0 : Long.parseLong(id.toString());
	}

	/** The model the activity was added to: it tells its listeners of the activity's changes. */
	void setGanttModel(MXGanttModel model) {
		ganttModel = model;
	}

	/** Moves the activity; a listener of its model may veto the move, which is then undone. */
	@Override
	public void setTimeInterval(IlvTimeInterval interval) {
		IlvTimeInterval old = getTimeInterval();
		boolean changed = old != null && (!Objects.equals(old.getStart(), interval.getStart())
				|| !Objects.equals(old.getEnd(), interval.getEnd()));
		super.setTimeInterval(interval);
		if (changed && ganttModel != null && ganttModel.fire(new ActivityTimeIntervalEvent(ganttModel, this, old))) {
			super.setTimeInterval(old);
			return;
		}
		if (changed)
			modified = true;
	}

	/** The name and times are properties too: name, startTime and endTime give them when not set. */
	@Override
	public Object getProperty(String property) {
		Object value = super.getProperty(property);
		if (value == null && "name".equals(property))
			return getName();
		if (value == null && "startTime".equals(property))
			return getStartTime();
		if (value == null && "endTime".equals(property))
			return getEndTime();
		return value;
	}

	/**
	 * Sets a property; once the activity is in a model, a changed value is marked modified and its
	 * listeners told, and a veto undoes it.
	 */
	@Override
	public void setProperty(String property, Object value) {
		if (setTime(property, value))
			return;
		Object old = super.getProperty(property);
		super.setProperty(property, value);
		if (ganttModel == null || Objects.equals(old, value))
			return;
		boolean wasModified = modifiedProperties.contains(property);
		modifiedProperties.add(property);
		if (ganttModel.fire(new ActivityUserPropertyEvent(ganttModel, this, property, old))) {
			super.setProperty(property, old);
			if (!wasModified)
				modifiedProperties.remove(property);
		}
	}

	/** The times as properties: startTime moves the activity (keeping its length), endTime and duration set its end. */
	private boolean setTime(String property, Object value) {
		Date start = getStartTime(), end = getEndTime();
		if ("startTime".equals(property) && value instanceof Date)
			setTimeInterval((Date) value, start == null || end == null ? end : new Date(((Date) value).getTime() + end.getTime() - start.getTime()));
		else if ("endTime".equals(property) && value instanceof Date)
			setTimeInterval(start, (Date) value);
		else if ("duration".equals(property) && value instanceof ilog.views.gantt.IlvDuration && start != null)
			setTimeInterval(start, new Date(start.getTime() + ((ilog.views.gantt.IlvDuration) value).getMillis()));
		else
			return false;
		return true;
	}

	/** Sets a property and marks it modified or not, telling no one. */
	public void setProperty(String property, Object value, boolean modified) {
		super.setProperty(property, value);
		if (modified)
			modifiedProperties.add(property);
		else
			modifiedProperties.remove(property);
	}

	public boolean isPropertyModified(String property) {
		return modifiedProperties.contains(property);
	}

	/** The object the activity stands for (_OBJECTNAME): WORKORDER, ASSIGNMENT, PM, AMCREW ... */
	public String getObjectName() {
		return getString("_OBJECTNAME");
	}

	/** The activities of the activity's segments by sequence number. */
	public java.util.Map<Integer, MXActivity> getSegmentInfoMap() {
		return segments;
	}

	/** The segment of that sequence number (its activity is its segment info), or null. */
	public SKDSegmentInfo getSKDSegmentInfo(int sequence) {
		MXActivity segment = segments.get(sequence);
		return segment instanceof SKDSegmentInfo ? (SKDSegmentInfo) segment : null;
	}

	public void setTimeInterval(Date start, Date end) {
		setTimeInterval(new IlvTimeInterval(start, end));
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public CriticalPath getCriticalPath() {
		return criticalPath;
	}
}
