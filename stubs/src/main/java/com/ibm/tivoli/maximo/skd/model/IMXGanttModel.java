// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

/** A scheduler project's model. */
public interface IMXGanttModel {

	/** How the project rolls its percent complete up: SKDPROJECT.PCTYPE. */
	enum PercentCompleteType {
		NONE, TASK, PHYSICAL, ACTUAL
	}

	String getProjectId();

	/** The model's resource of that id, or null. */
	IMXResource getResourceForId(String id);

	java.util.List<java.util.Date> getMergedWorkPeriods();

	/** The project's shifts by shift number. */
	java.util.HashMap<String, SKDCalendarInfo> getShiftCalendarInfo();

	IGanttConfigInfo getGanttConfigInfo();

	String getScenarioName();

	/** The title of the scenario field, in the user's language. */
	String getLocalizedScenarioFieldTitle();

	/** The project's start and end as its activities span them. */
	com.ibm.tivoli.maximo.util.Range<java.util.Date> getActualStartEnd();

	java.util.Iterator<IMXReservation> reservationIteratorForResource(IMXResource resource);

	IMXActivity getParentForActivity(IMXActivity activity);

	boolean containsActivity(IMXActivity activity);

	String getResourceDisplay();

	String getWeekDay();

	boolean isAllowPastLoadEnabled();

	Object getUserData(String key);

	/** The actions of the views by scheduler object (SKDACTIVITY, SKDRESOURCE) and action name. */
	java.util.HashMap<String, java.util.HashMap<String, SKDActionInfo>> getSkdActionInfo();

	/** Whether the views show the compliance of the activities. */
	boolean isComplianceEnabled();

	void setComplianceEnabled(boolean enabled);

	PercentCompleteType getPercentCompleteType();

	void setProjectPercentComplete(PercentCompleteType type, int percentComplete);
}
