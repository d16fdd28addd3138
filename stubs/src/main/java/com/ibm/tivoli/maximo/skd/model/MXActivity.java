// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.Date;

/**
 * An activity of a scheduler project: a project, work order, task or assignment row, its columns
 * held as properties (_OBJECTNAME and _OBJECTID name the row it stands for).
 */
public class MXActivity extends IlvGeneralActivity implements IMXActivity {

	public MXActivity(String id, String name, IlvTimeInterval interval) {
		super(id, name, interval);
	}

	public String getString(String property) {
		Object value = getProperty(property);
		return value == null ? null : value.toString();
	}

	public int getInt(String property) {
		return (int) getLong(property);
	}

	public long getLong(String property) {
		return (long) getDouble(property);
	}

	public double getDouble(String property) {
		Object value = getProperty(property);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
	}

	public boolean getBoolean(String property) {
		Object value = getProperty(property);
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).intValue() != 0;
		return value != null && ("Y".equalsIgnoreCase(value.toString()) || "true".equalsIgnoreCase(value.toString())
				|| "1".equals(value.toString()));
	}

	public Date getDate(String property) {
		Object value = getProperty(property);
		return value instanceof Date ? (Date) value : null;
	}
}
