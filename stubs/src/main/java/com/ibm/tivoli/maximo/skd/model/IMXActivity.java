// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;

import java.util.Collection;
import java.util.Date;

/** A scheduler activity: a gantt activity whose fields are named properties. */
public interface IMXActivity extends IlvActivity {

	Object getProperty(String property);

	void setProperty(String property, Object value);

	Collection<String> getPropertyNames();

	String getString(String property);

	int getInt(String property);

	long getLong(String property);

	double getDouble(String property);

	boolean getBoolean(String property);

	Date getDate(String property);
}
