// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** Told of each activity whose property a calculation changed. */
public interface IMXGanttModelChangedHandler {

	void activityChanged(IMXActivity activity, String property);
}
