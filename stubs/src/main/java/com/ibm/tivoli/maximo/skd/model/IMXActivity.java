// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;

import java.util.Collection;
import java.util.Date;

/**
 * A scheduler activity: a gantt activity whose fields are named properties, with the dates, float
 * and critical flag that the critical path method computes.
 */
public interface IMXActivity extends IlvActivity, IMXPropertyGetterSetter {

	Collection<String> getPropertyNames();

	default String getString(String property) {
		Object value = getProperty(property);
		return value == null ? null : value.toString();
	}

	default int getInt(String property) {
		return (int) getLong(property);
	}

	default long getLong(String property) {
		return (long) getDouble(property);
	}

	default double getDouble(String property) {
		Object value = getProperty(property);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
	}

	default boolean getBoolean(String property) {
		Object value = getProperty(property);
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).intValue() != 0;
		return value != null && ("Y".equalsIgnoreCase(value.toString()) || "true".equalsIgnoreCase(value.toString())
				|| "1".equals(value.toString()));
	}

	default Date getDate(String property) {
		Object value = getProperty(property);
		return value instanceof Date ? (Date) value : null;
	}

	/** Sets both ends of the activity's time interval. */
	void setTimeInterval(Date start, Date end);

	/** Whether a property or the time interval changed since the activity was read. */
	boolean isModified();

	/** What the critical path method computed for the activity. */
	CriticalPath getCriticalPath();

	default Date getEarlyStart() {
		return getCriticalPath().earlyStart;
	}

	default void setEarlyStart(Date date) {
		getCriticalPath().earlyStart = date;
	}

	default Date getEarlyFinish() {
		return getCriticalPath().earlyFinish;
	}

	default void setEarlyFinish(Date date) {
		getCriticalPath().earlyFinish = date;
	}

	default Date getLateStart() {
		return getCriticalPath().lateStart;
	}

	default void setLateStart(Date date) {
		getCriticalPath().lateStart = date;
	}

	default Date getLateFinish() {
		return getCriticalPath().lateFinish;
	}

	default void setLateFinish(Date date) {
		getCriticalPath().lateFinish = date;
	}

	default Double getFloat() {
		return getCriticalPath().floatHours;
	}

	default void setFloat(Double hours) {
		getCriticalPath().floatHours = hours;
	}

	default boolean isCritical() {
		return getCriticalPath().critical;
	}

	default void setCritical(Boolean critical) {
		getCriticalPath().critical = Boolean.TRUE.equals(critical);
	}

	/** The early and late dates, float and critical flag of one activity. */
	class CriticalPath {
		Date earlyStart, earlyFinish, lateStart, lateFinish;
		Double floatHours;
		boolean critical;
	}
}
