// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A row of the paged schedule: a JSON object of the activity's fields ("id", "_idx" the
 * activity's own key, "_PARENTID", "startTime"/"endTime" in epoch milliseconds, "Count" children,
 * "Items" loaded children) with the constraints that leave and reach it.
 */
@SuppressWarnings({ "unchecked", "serial" })
public class Activity extends JSONRow implements IMXActivity {

	private final List<Constraint> fromConstraints = new ArrayList<Constraint>();
	private final List<Constraint> toConstraints = new ArrayList<Constraint>();
	private final CriticalPath criticalPath = new CriticalPath();
	private boolean modified;

	public String getID() {
		return (String) get("id");
	}

	public void setID(String id) {
		put("id", id);
	}

	public String getName() {
		Object name = get("NAME");
		return name == null ? null : name.toString();
	}

	public void setName(String name) {
		put("NAME", name);
	}

	private Date time(String key) {
		Object value = get(key);
		return value instanceof Number ? new Date(((Number) value).longValue()) : value instanceof Date ? (Date) value : null;
	}

	public Date getStartTime() {
		return time("startTime");
	}

	public Date getEndTime() {
		Date end = time("endTime");
		return end == null ? getStartTime() : end;
	}

	public void setStartTime(Date start) {
		setTimeInterval(start, getEndTime());
	}

	public void setEndTime(Date end) {
		setTimeInterval(getStartTime(), end);
	}

	public IlvDuration getDuration() {
		return getStartTime() == null ? IlvDuration.ZERO : getTimeInterval().getDuration();
	}

	public IlvTimeInterval getTimeInterval() {
		return new IlvTimeInterval(getStartTime(), getEndTime());
	}

	public void setTimeInterval(IlvTimeInterval interval) {
		setTimeInterval(interval.getStart(), interval.getEnd());
	}

	public void setTimeInterval(Date start, Date end) {
		Long s = start == null ? null : start.getTime(), e = end == null ? null : end.getTime();
		if (!java.util.Objects.equals(s, get("startTime")) || !java.util.Objects.equals(e, get("endTime")))
			modified = true;
		setProperty("startTime", s);
		setProperty("endTime", e);
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** The loaded children, created when first asked for. */
	public JSONArray Items() {
		JSONArray items = (JSONArray) get("Items");
		if (items == null)
			put("Items", items = new JSONArray());
		return items;
	}

	public List<Constraint> getFromConstraints() {
		return fromConstraints;
	}

	public List<Constraint> getToConstraints() {
		return toConstraints;
	}

	public CriticalPath getCriticalPath() {
		return criticalPath;
	}
}
