// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A scheduler project held in memory: the activity tree under the project's root activity, the
 * resource tree, the reservations of activities on resources and the constraints between
 * activities. The scheduler service builds it from the project's rows.
 */
public class MXGanttModel implements IlvGanttModel, IMXGanttModel {

	private final String projectId;
	private final String projectName;
	private final MXActivity rootActivity;
	private final MXResource rootResource;
	private final Map<IlvActivity, IlvActivity> activityParents = new HashMap<IlvActivity, IlvActivity>();
	private final Map<IlvActivity, List<IlvActivity>> activityChildren = new HashMap<IlvActivity, List<IlvActivity>>();
	private final Map<IlvResource, IlvResource> resourceParents = new HashMap<IlvResource, IlvResource>();
	private final Map<IlvResource, List<IlvResource>> resourceChildren = new HashMap<IlvResource, List<IlvResource>>();
	private final List<IlvReservation> reservations = new ArrayList<IlvReservation>();
	private final List<IlvConstraint> constraints = new ArrayList<IlvConstraint>();
	private final Map<PercentCompleteType, Integer> percentComplete = new EnumMap<PercentCompleteType, Integer>(
			PercentCompleteType.class);
	private PercentCompleteType percentCompleteType = PercentCompleteType.NONE;
	private String resourceDisplay;
	private String weekday;
	private boolean alternateAvail;
	private boolean allowPastLoad;
	private final List<Date> mergedWorkPeriods = new ArrayList<Date>();
	private final java.util.HashMap<String, SKDCalendarInfo> shifts = new java.util.LinkedHashMap<String, SKDCalendarInfo>();
	private final GanttConfigInfo ganttConfigInfo = new GanttConfigInfo();
	private final Map<String, Object> userData = new HashMap<String, Object>();

	public MXGanttModel(String projectId, String projectName, MXActivity rootActivity) {
		this.projectId = projectId;
		this.projectName = projectName;
		this.rootActivity = rootActivity;
		this.rootResource = new MXResource("ROOT", projectName);
		// the columns the views show of the activities and of the resources (data types: 0 text, 4 date and time)
		ganttConfigInfo.addActivityPropertyInfo(new MXGanttPropertyInfo("name", 0, "Name"));
		ganttConfigInfo.addActivityPropertyInfo(new MXGanttPropertyInfo("WONUM", 0, "Work Order"));
		ganttConfigInfo.addActivityPropertyInfo(new MXGanttPropertyInfo("_INTERNALSTATUS", 0, "Status"));
		ganttConfigInfo.addActivityPropertyInfo(new MXGanttPropertyInfo("startTime", 4, "Start"));
		ganttConfigInfo.addActivityPropertyInfo(new MXGanttPropertyInfo("endTime", 4, "Finish"));
		ganttConfigInfo.addResourcePropertyInfo(new MXResourcePropertyInfo("name", 0, "Name"));
	}

	public String getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public PercentCompleteType getPercentCompleteType() {
		return percentCompleteType;
	}

	public void setPercentCompleteType(PercentCompleteType type) {
		percentCompleteType = type;
	}

	public void setProjectPercentComplete(PercentCompleteType type, int value) {
		percentComplete.put(type, value);
	}

	public Integer getProjectPercentComplete(PercentCompleteType type) {
		return percentComplete.get(type);
	}

	public Date getProjectStartDate() {
		return rootActivity.getStartTime();
	}

	public Date getProjectEndDate() {
		return rootActivity.getEndTime();
	}

	public void setProjectStartDate(Date start) {
		rootActivity.setStartTime(start);
	}

	public void setProjectEndDate(Date end) {
		rootActivity.setEndTime(end);
	}

	/** The shifts' work periods: the start and end of each, in turn, in time order; empty when all time is working. */
	public List<Date> getMergedWorkPeriods() {
		return mergedWorkPeriods;
	}

	public java.util.HashMap<String, SKDCalendarInfo> getShiftCalendarInfo() {
		return shifts;
	}

	public IGanttConfigInfo getGanttConfigInfo() {
		return ganttConfigInfo;
	}

	/** The scenario's name: SCENARIONAME of the project's row. */
	public String getScenarioName() {
		return ((MXActivity) rootActivity).getString("SCENARIONAME");
	}

	public String getLocalizedScenarioFieldTitle() {
		IMXGanttPropertyInfo info = ganttConfigInfo.getActivityPropertyInfo("SCENARIONAME");
		return info == null ? "SCENARIONAME" : info.getTitle();
	}

	/** From the earliest start to the latest end of the project's activities (the project's dates when it has none). */
	public com.ibm.tivoli.maximo.util.Range<Date> getActualStartEnd() {
		Date start = null, end = null;
		for (IlvActivity a : activityParents.keySet()) {
			if (a.getStartTime() != null && (start == null || a.getStartTime().before(start)))
				start = a.getStartTime();
			if (a.getEndTime() != null && (end == null || a.getEndTime().after(end)))
				end = a.getEndTime();
		}
		return new com.ibm.tivoli.maximo.util.Range<Date>(start == null ? getProjectStartDate() : start,
				end == null ? getProjectEndDate() : end);
	}

	public Iterator<IMXReservation> reservationIteratorForResource(IMXResource resource) {
		List<IMXReservation> found = new ArrayList<IMXReservation>();
		for (IlvReservation reservation : reservations)
			if (reservation.getResource() == resource && reservation instanceof IMXReservation)
				found.add((IMXReservation) reservation);
		return found.iterator();
	}

	public IMXActivity getParentForActivity(IMXActivity activity) {
		return (IMXActivity) getParentActivity(activity);
	}

	public boolean containsActivity(IMXActivity activity) {
		return activity == rootActivity || activityParents.containsKey(activity);
	}

	private boolean complianceEnabled;
	private final java.util.HashMap<String, java.util.HashMap<String, SKDActionInfo>> actions = new java.util.HashMap<String, java.util.HashMap<String, SKDActionInfo>>();

	public java.util.HashMap<String, java.util.HashMap<String, SKDActionInfo>> getSkdActionInfo() {
		return actions;
	}

	public boolean isComplianceEnabled() {
		return complianceEnabled;
	}

	public void setComplianceEnabled(boolean enabled) {
		complianceEnabled = enabled;
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object data) {
		userData.put(key, data);
	}

	// activities

	public IlvActivity getRootActivity() {
		return rootActivity;
	}

	public IlvHierarchyNode getRootNode() {
		return rootActivity;
	}

	public IlvActivity getParentActivity(IlvActivity activity) {
		return activityParents.get(activity);
	}

	public int getChildActivityCount(IlvActivity activity) {
		List<IlvActivity> children = activityChildren.get(activity);
		return children == null ? 0 : children.size();
	}

	public IlvActivity getChildActivity(IlvActivity activity, int index) {
		return activityChildren.get(activity).get(index);
	}

	public List<IlvActivity> getChildActivities(IlvActivity activity) {
		List<IlvActivity> children = activityChildren.get(activity);
		return children == null ? new ArrayList<IlvActivity>() : new ArrayList<IlvActivity>(children);
	}

	private final List<ActivityListener> activityListeners = new ArrayList<ActivityListener>();
	private final List<ReservationListener> reservationListeners = new ArrayList<ReservationListener>();

	public void addActivityListener(ActivityListener listener) {
		activityListeners.add(listener);
	}

	public void removeActivityListener(ActivityListener listener) {
		activityListeners.remove(listener);
	}

	public void addReservationListener(ReservationListener listener) {
		reservationListeners.add(listener);
	}

	/** Tells the activity listeners of the change; true when one vetoed it. */
	boolean fire(ActivityEvent event) {
		for (ActivityListener l : new ArrayList<ActivityListener>(activityListeners)) {
			l.activityChanged(event);
			if (event.isVetoed())
				return true;
		}
		return false;
	}

	/** Tells the reservation listeners of the change; true when one vetoed it. */
	boolean fire(ReservationEvent event) {
		for (ReservationListener l : new ArrayList<ReservationListener>(reservationListeners)) {
			l.reservationChanged(event);
			if (event.isVetoed())
				return true;
		}
		return false;
	}

	public void addActivity(IlvActivity activity, IlvActivity parent) {
		if (activity instanceof MXActivity)
			((MXActivity) activity).setGanttModel(this);
		activityParents.put(activity, parent);
		activityChildren.computeIfAbsent(parent, p -> new ArrayList<IlvActivity>()).add(activity);
	}

	/** Removes the activity with its children, their reservations and constraints. */
	public void removeActivity(IlvActivity activity) {
		for (IlvActivity child : getChildActivities(activity))
			removeActivity(child);
		IlvActivity parent = activityParents.remove(activity);
		if (parent != null)
			activityChildren.get(parent).remove(activity);
		reservations.removeIf(r -> r.getActivity() == activity);
		constraints.removeIf(c -> c.getFromActivity() == activity || c.getToActivity() == activity);
	}

	/** The activities of the tree, each before its children. */
	public Iterator<IlvActivity> activityPreorderIterator() {
		List<IlvActivity> all = new ArrayList<IlvActivity>();
		preorder(rootActivity, all);
		return all.iterator();
	}

	private void preorder(IlvActivity activity, List<IlvActivity> all) {
		all.add(activity);
		for (IlvActivity child : getChildActivities(activity))
			preorder(child, all);
	}

	/** The activity of that id anywhere under the root, or null. */
	public IlvActivity getActivity(String id) {
		return find(rootActivity, id);
	}

	private IlvActivity find(IlvActivity activity, String id) {
		if (id.equals(activity.getID()))
			return activity;
		for (IlvActivity child : getChildActivities(activity)) {
			IlvActivity found = find(child, id);
			if (found != null)
				return found;
		}
		return null;
	}

	// resources

	public IlvResource getRootResource() {
		return rootResource;
	}

	public IlvResource getParentResource(IlvResource resource) {
		return resourceParents.get(resource);
	}

	public int getChildResourceCount(IlvResource resource) {
		List<IlvResource> children = resourceChildren.get(resource);
		return children == null ? 0 : children.size();
	}

	public int getChildCount(IlvResource resource) {
		return getChildResourceCount(resource);
	}

	public IlvResource getChildResource(IlvResource resource, int index) {
		return resourceChildren.get(resource).get(index);
	}

	public void addResource(IlvResource resource, IlvResource parent) {
		resourceParents.put(resource, parent);
		resourceChildren.computeIfAbsent(parent, p -> new ArrayList<IlvResource>()).add(resource);
	}

	public IMXResource getResourceForId(String id) {
		return (IMXResource) getResource(id);
	}

	/** The resource of that id, or null. */
	public IlvResource getResource(String id) {
		for (IlvResource resource : resourceParents.keySet())
			if (id.equals(resource.getID()))
				return resource;
		return null;
	}

	// reservations and constraints

	/** Adds the reservation; an activity reserved on a crew gets its crew segments. */
	public void addReservation(IlvReservation reservation) {
		if (reservation instanceof MXReservation)
			((MXReservation) reservation).setGanttModel(this);
		reservations.add(reservation);
		if (reservation.getActivity() instanceof MXActivity && !(reservation.getActivity() instanceof MXSegmentActivity)
				&& reservation.getResource() instanceof MXResource
				&& "AMCREW".equals(((MXResource) reservation.getResource()).getProperty("_OBJECTNAME")))
			addCrewSegments((MXActivity) reservation.getActivity(), (MXResource) reservation.getResource());
	}

	/**
	 * A crew's activity is worked in segments, one per day it spans (AMCREW-SEGMENTi-S, -E, -IS,
	 * -IE, -D hours, -LABORCRAFT its CRAFT, -REMARK the crew), counted by _AMCREW-SEGMENTCOUNT
	 * from _AMCREW-SEGMENTSTARTSEQ "0"; an activity that has its segments keeps them.
	 */
	private void addCrewSegments(MXActivity activity, MXResource crew) {
		if (activity.getProperty("_AMCREW-SEGMENTCOUNT") != null || activity.getStartTime() == null)
			return;
		int count = 0;
		for (Date start = activity.getStartTime(); start.before(activity.getEndTime()); count++) {
			java.util.Calendar day = java.util.Calendar.getInstance();
			day.setTime(start);
			day.set(java.util.Calendar.HOUR_OF_DAY, 0);
			day.set(java.util.Calendar.MINUTE, 0);
			day.set(java.util.Calendar.SECOND, 0);
			day.set(java.util.Calendar.MILLISECOND, 0);
			day.add(java.util.Calendar.DATE, 1);
			Date end = day.getTime().before(activity.getEndTime()) ? day.getTime() : activity.getEndTime();
			String prefix = "AMCREW-SEGMENT" + count + "-";
			for (String[] field : new String[][] { { "S", "IS" }, { "E", "IE" } }) {
				activity.setProperty(prefix + field[0], field[0].equals("S") ? start : end, false);
				activity.setProperty(prefix + field[1], field[0].equals("S") ? start : end, false);
			}
			activity.setProperty(prefix + "D", (end.getTime() - start.getTime()) / 3600000D, false);
			activity.setProperty(prefix + "LABORCRAFT", activity.getProperty("CRAFT"), false);
			activity.setProperty(prefix + "REMARK", crew.getProperty("AMCREW"), false);
			start = end;
		}
		activity.setProperty("_AMCREW-SEGMENTCOUNT", count, false);
		activity.setProperty("_AMCREW-SEGMENTSTARTSEQ", "0", false);
		if (activity.getProperty("_REFOBJECTNAME") == null)
			activity.setProperty("_REFOBJECTNAME", activity.getObjectName(), false);
	}

	public void removeReservation(IlvReservation reservation) {
		reservations.remove(reservation);
	}

	public Iterator<IlvReservation> reservationIterator() {
		return new ArrayList<IlvReservation>(reservations).iterator();
	}

	public Iterator<IlvReservation> reservationIterator(IlvActivity activity) {
		List<IlvReservation> found = new ArrayList<IlvReservation>();
		for (IlvReservation reservation : reservations)
			if (reservation.getActivity() == activity)
				found.add(reservation);
		return found.iterator();
	}

	public Iterator<IlvReservation> reservationIterator(IlvResource resource) {
		List<IlvReservation> found = new ArrayList<IlvReservation>();
		for (IlvReservation reservation : reservations)
			if (reservation.getResource() == resource)
				found.add(reservation);
		return found.iterator();
	}

	public void addConstraint(IlvConstraint constraint) {
		constraints.add(constraint);
	}

	public void removeConstraint(IlvConstraint constraint) {
		constraints.remove(constraint);
	}

	public Iterator<IlvConstraint> constraintIterator() {
		return new ArrayList<IlvConstraint>(constraints).iterator();
	}

	/** The constraints that end at the activity. */
	public Iterator<IlvConstraint> constraintIteratorToActivity(IlvActivity activity) {
		List<IlvConstraint> to = new ArrayList<IlvConstraint>();
		for (IlvConstraint c : constraints)
			if (c.getToActivity() == activity)
				to.add(c);
		return to.iterator();
	}

	// view options

	public String getResourceDisplay() {
		return resourceDisplay;
	}

	public void setResourceDisplay(String resourceDisplay) {
		this.resourceDisplay = resourceDisplay;
	}

	public String getWeekDay() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public boolean isAlternateAvailEnabled() {
		return alternateAvail;
	}

	public void setAlternateAvail(boolean alternateAvail) {
		this.alternateAvail = alternateAvail;
	}

	public boolean isAllowPastLoadEnabled() {
		return allowPastLoad;
	}

	public void setAllowPastLoad(boolean allowPastLoad) {
		this.allowPastLoad = allowPastLoad;
	}
}
