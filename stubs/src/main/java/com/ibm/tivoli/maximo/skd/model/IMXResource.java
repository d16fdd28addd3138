// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvResource;

/** A scheduler resource (labor, crew, craft, tool) with named properties. */
public interface IMXResource extends IlvResource {

	Object getProperty(String property);

	/** The property as text, or null. */
	default String getString(String property) {
		Object value = getProperty(property);
		return value == null ? null : value.toString();
	}

	void setProperty(String property, Object value);

	java.util.Collection<String> getPropertyNames();

	Object getUserData(String key);

	void setUserData(String key, Object data);
}
