// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.model.datagroup.pm.SKDSegmentInfo;

import ilog.views.gantt.IlvTimeInterval;

import java.util.Date;

/**
 * A segment of an activity as an activity of its own (a child of the activity): its sequence, and
 * what is known of it as a forecast or crew segment, kept in its properties (SEQ, DURATION,
 * REGENERATE, NEWDATENOTNULL, LABORCRAFT, REMARK, assigned, qulified, INITIALSTART, INITIALEND).
 */
public class MXSegmentActivity extends MXActivity implements SKDSegmentInfo {

	public MXSegmentActivity(String id, String name, IlvTimeInterval interval, int sequence) {
		super(id, name, interval);
		setProperty("SEQ", sequence, false);
	}

	public int getForecastSeqNo() {
		return getInt("SEQ");
	}

	/** The segment's hours: DURATION, else its span. */
	public double getDurationAsDouble() {
		return getProperty("DURATION") != null ? getDouble("DURATION") : getDuration().getMillis() / 3600000D;
	}

	public void setEndDate(Date endDate) {
		setTimeInterval(getStartTime(), endDate);
	}

	public void setStartDate(Date startDate) {
		setTimeInterval(startDate, getEndTime());
	}

	/** The start it was planned with (INITIALSTART). */
	public void setInitialStartDate(Date startDate) {
		setProperty("INITIALSTART", startDate, true);
	}

	public void setInitialEndDate(Date endDate) {
		setProperty("INITIALEND", endDate, true);
	}

	public boolean isRegenerate() {
		return getBoolean("REGENERATE");
	}

	public void setRegenerate(boolean regenerate) {
		setProperty("REGENERATE", regenerate, true);
	}

	public void setNewDateNotNull(boolean newDateNotNull) {
		setProperty("NEWDATENOTNULL", newDateNotNull, true);
	}

	public String getLaborCraft() {
		return getString("LABORCRAFT");
	}

	public String getRemark() {
		return getString("REMARK");
	}

	public void setAssigned(boolean assigned) {
		setProperty("assigned", assigned, true);
	}

	public void setQulified(boolean qualified) {
		setProperty("qulified", qualified, true);
	}
}
