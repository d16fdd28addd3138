// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** A scheduler project's model. */
public interface IMXGanttModel {

	/** How the project rolls its percent complete up: SKDPROJECT.PCTYPE. */
	enum PercentCompleteType {
		NONE, TASK, PHYSICAL, ACTUAL
	}

	String getProjectId();

	PercentCompleteType getPercentCompleteType();

	void setProjectPercentComplete(PercentCompleteType type, int percentComplete);
}
