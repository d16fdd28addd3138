// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** The columns a project's views show for activities and resources. */
public interface IGanttConfigInfo {

	IMXGanttPropertyInfo getActivityPropertyInfo(String property);

	IMXResourcePropertyInfo getResourcePropertyInfo(String property);

	/** The activity columns in their order. */
	java.util.List<IMXGanttPropertyInfo> getActivityPropertyInfoList();
}
