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

	Date getEarlyStart();

	void setEarlyStart(Date date);

	Date getEarlyFinish();

	void setEarlyFinish(Date date);

	Date getLateStart();

	void setLateStart(Date date);

	Date getLateFinish();

	void setLateFinish(Date date);

	Double getFloat();

	void setFloat(Double hours);

	boolean isCritical();

	void setCritical(Boolean critical);
}
