// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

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

	public MXGanttModel(String projectId, String projectName, MXActivity rootActivity) {
		this.projectId = projectId;
		this.projectName = projectName;
		this.rootActivity = rootActivity;
		this.rootResource = new MXResource("ROOT", projectName);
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

	public void addActivity(IlvActivity activity, IlvActivity parent) {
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

	/** The resource of that id, or null. */
	public IlvResource getResource(String id) {
		for (IlvResource resource : resourceParents.keySet())
			if (id.equals(resource.getID()))
				return resource;
		return null;
	}

	// reservations and constraints

	public void addReservation(IlvReservation reservation) {
		reservations.add(reservation);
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
