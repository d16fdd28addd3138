// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The columns a project's views show, by property name. */
public class GanttConfigInfo implements IGanttConfigInfo {

	private final Map<String, IMXGanttPropertyInfo> activityColumns = new LinkedHashMap<String, IMXGanttPropertyInfo>();

	public IMXGanttPropertyInfo getActivityPropertyInfo(String property) {
		return activityColumns.get(property);
	}

	private final Map<String, IMXResourcePropertyInfo> resourceColumns = new LinkedHashMap<String, IMXResourcePropertyInfo>();

	/** The column of resources that property is, or null. */
	public IMXResourcePropertyInfo getResourcePropertyInfo(String property) {
		return resourceColumns.get(property);
	}

	public void addResourcePropertyInfo(IMXResourcePropertyInfo info) {
		resourceColumns.put(info.getPropertyName(), info);
	}

	public java.util.List<IMXGanttPropertyInfo> getActivityPropertyInfoList() {
		return new java.util.ArrayList<IMXGanttPropertyInfo>(activityColumns.values());
	}

	public void addActivityPropertyInfo(IMXGanttPropertyInfo info) {
		activityColumns.put(info.getPropertyName(), info);
	}
}
