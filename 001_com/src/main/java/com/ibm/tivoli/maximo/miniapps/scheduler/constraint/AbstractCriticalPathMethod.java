package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDActivityDuration;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXConstraint;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXPropertyGetterSetter;
import com.ibm.tivoli.maximo.skd.model.SKDDateUtility;

import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.util.time.IlvCalendarUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;

import psdi.security.UserInfo;

/**
 * The AbstractCriticalPathMethod class implements the critical path analysis
 * algorithm.
 * 
 * 
 */
public abstract class AbstractCriticalPathMethod implements
		ICriticalPathMethod {
	/**
	 * Converts hours to milliseconds: 60 * 60 * 1000 = 3,600,000, so 1.5 hours is 5,400,000 ms.
	 */
	private static final int ONE_HOUR_IN_MILLISECONDS = 60 * 60 * 1000;

	private Date projectStart = null;
	private HashMap<IMXActivity, Date> earlyStartActivityMap = new HashMap<IMXActivity, Date>();
	private HashMap<IMXActivity, Date> earlyFinishActivityMap = new HashMap<IMXActivity, Date>();
	private HashMap<IMXActivity, Date> lateStartActivityMap = new HashMap<IMXActivity, Date>();
	private HashMap<IMXActivity, Date> lateFinishActivityMap = new HashMap<IMXActivity, Date>();
	/**
	 * Activities entered by the current pass. An activity found here whose dates are not yet
	 * cached is reported as a constraint cycle, so the set is cleared between the forward and
	 * backward passes, and recomputeActivityDates removes its activity before each rerun.
	 */
	private HashSet<IMXActivity> activitiesVisited = new HashSet<IMXActivity>();
	private HashMap<String, IMXActivity> selectedActivitiesWithChildrenMap = new HashMap<String, IMXActivity>();

	//list of parent task ids that are referenced by child task ids
	private ConcurrentSkipListSet<String> parentActivitiesTransitivelyUpdated = new ConcurrentSkipListSet<String>();
  
   
	//list of earliest early start times for child tasks of parent tasks. If child tasks do not have constraints which reference
	//other tasks then the child task may need to have it's early start time updated to this value.
	private HashMap<String, Date> parentStartTimes = new HashMap<String, Date>();

	private Date finishDate = null;
	private IMXActivity finishActivity = null;
	private IlvDuration criticalThreshold = null;
	/**
	 * This is the default critical threshold and the lower bound accepted by setCriticalThreshold.
	 */
	private static final IlvDuration zeroDuration = new IlvDuration(0);
	private double projectNonWorkingTime = 0.0d;
	private boolean calculateFloatAndCriticalPath = true;
	private boolean criticalPathFound = false;
	private Date projectStartFromModel = null;
	protected UserInfo userInfo;

	/**
	 * The generic object model.
	 */
	protected Object model = null;
	protected SKDActivityDuration skdActivityDuration;

	
	private List<String> activitiesSequence = new ArrayList<String>();

	/**
	 * Creates an abstract critical path method to compute the critical path of
	 * an activity tree in a Gantt chart model.
	 * 
	 * @param model
	 *            An The generic model object that is generated from UI
	 *            representation.
	 * @param userInfo
	 *            An userInfo user information object which is passed in the
	 *            abstract critical path method.
	 */
	public AbstractCriticalPathMethod(Object model, UserInfo userInfo) {
		// setModel also drops any project start derived from a previous model.
		setModel(model);
		criticalThreshold = zeroDuration;
		this.userInfo = userInfo;
		// The model is cast to IMXGanttModel here, so any other model type fails at construction.
		skdActivityDuration = new SKDActivityDuration(userInfo,
				(IMXGanttModel) model);
	}

	/**
	 * Sets the generic model object that is generated from UI representation.
	 * 
	 * @param model
	 *            The generic model.
	 */
	private void setModel(Object model) {
		this.model = model;
		projectStartFromModel = null;
	}

	/**
	 * Sets the project start date.
	 * 
	 * @param projectStart
	 *            The project start date.
	 */
	public void setProjectStart(final Date projectStart) {
		this.projectStart = projectStart;
	}

	/**
	 * Gets the project start date.
	 * 
	 * @return The project start date.
	 */
	private Date getProjectStart() {
		// An explicit start from setProjectStart always wins over one derived from the model.
		if (projectStart != null)
			return projectStart;

		// the project start has already been determined from earlier access
		if (projectStartFromModel != null)
			return projectStartFromModel;

		// The derived start is the earliest trimmed start among non-PM activities, cached until
		// setModel runs. If every activity is PM, the result is null and nothing is cached.
		if (model != null && getRootActivity() != null) {
			Date date = null;
			Iterator<IMXActivity> iterator = activityPreorderIterator();
			while (iterator.hasNext()) {
				IMXActivity activity = (IMXActivity) iterator.next();
				String grpName = (String) activity.getProperty("_DATAGROUPNAME");
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				if (date == null) {
					date = truncateDate((Date) activity.getStartTime());
				} else {
					date = IlvCalendarUtil.min(date,
							truncateDate((Date) activity.getStartTime()));
				}
			}
			projectStartFromModel = date;
			return date;
		}
		// Without a model or root activity, the current time is used and is not cached.
		return new Date();
	}

	/**
	 * Get the Early Start Date of the activity to be scheduled. In case; if
	 * preserveStartDate is set(true) for that activity then keep the given
	 * start date. Or otherwise, take the Early Start Date of project.
	 * 
	 * @param activity
	 *            IMXActivity whose start date needs to be check.
	 * @param initialStart
	 *            the original start date of activity from gantt chart.
	 * @param activityDuration
	 *            The duration of activity
	 * @return Date The start date of activity.
	 * @throws Exception
	 *             An Exception is thrown if any occurs while getting the early
	 *             start date.
	 */
	private Date getEarlyStartDate(IMXActivity activity, Date initialStart,
			IlvDuration activityDuration) throws Exception {
		boolean preserveStartDate = false;
		Date earlyStart = initialStart;

		Object preserveValue = activity.getProperty("_PRESERVESTARTDATE");
		if (preserveValue != null) {
			preserveStartDate = ((Boolean) preserveValue).booleanValue();
		}

		// Without _PRESERVESTARTDATE the activity's own start is ignored and the project start is
		// used.
		if (!preserveStartDate) {
			earlyStart = getProjectStart();
		}

		// set the early start to be the first available working date
		if (!skdActivityDuration.isWorkingDate(earlyStart)) {
			// If no working date is found, the non-working date is kept.
			Date workingDate = skdActivityDuration
					.getFirstAvailableWorkingDate(earlyStart);
			if (workingDate != null) {
				earlyStart = workingDate;
			}
		}

		return earlyStart;
	}

	/**
	 * Float at or below this threshold counts as critical.
	 */
	protected void setCriticalThreshold(IlvDuration ilvduration) {
		if (ilvduration == null) {
			throw new IllegalArgumentException("Threshold cannot be null");
		}
		if (ilvduration.compareTo(zeroDuration) < 0) {
			throw new IllegalArgumentException("Threshold must be >=0");
		}

		criticalThreshold = ilvduration;
	}

	protected void clearCPMProperties() {
		Iterator<IMXActivity> activityIterator = activityPreorderIterator();
		while (activityIterator.hasNext()) {
			IMXActivity activity = (IMXActivity) activityIterator.next();
			activity.setEarlyStart(null);
			activity.setEarlyFinish(null);
			activity.setLateStart(null);
			activity.setLateFinish(null);
			activity.setFloat(null);
			activity.setCritical(null);
		}
	}

	protected void clearCPMProperties(IMXActivity[] selectedActivities) {
		for (int i = 0; i < selectedActivities.length; i++) {
			IMXActivity activity = (IMXActivity) selectedActivities[i];
			activity.setEarlyStart(null);
			activity.setEarlyFinish(null);
			activity.setLateStart(null);
			activity.setLateFinish(null);
			activity.setFloat(null);
			activity.setCritical(null);
		}
	}

	/**
	 * Check the schedule whether, it satisfiable or not. If it is critical or
	 * schedule is not feasible.
	 * 
	 * @return boolean It returns whether the schedule is critical path or not.
	 * @throws Exception
	 *             If any exception occurs while constraint evaluation.
	 */
	public boolean computeSchedule() throws Exception {

		calculateFloatAndCriticalPath = true;
		finishDate = null;
		finishActivity = null;
		criticalPathFound = false;
		earlyStartActivityMap.clear();
		earlyFinishActivityMap.clear();
		lateStartActivityMap.clear();
		lateFinishActivityMap.clear();
		selectedActivitiesWithChildrenMap.clear();
		activitiesVisited.clear();
		// This resets the values stored on the activities. The passes read the caches in this
		// class instead.
		clearCPMProperties();

		try {
			// early start and early finish passes
			Iterator<IMXActivity> activityIterator = activityPreorderIterator();
			while (activityIterator.hasNext()) {
				IMXActivity activity = activityIterator.next();
				String grpName = (String) activity.getProperty("_DATAGROUPNAME");
				// PM activities are left out of every pass. Their CPM values were cleared above
				// but are not recomputed.
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				computeEarlyStartAndFinish(activity);
			}

			// late start and late finish passes

			activitiesVisited.clear();
			// The forward pass left every activity in activitiesVisited, which is why it was
			// cleared just above. The backward pass reads finishDate and each activity's early
			// dates, so it must follow the forward pass.
			activityIterator = activityPreorderIterator();
			while (activityIterator.hasNext()) {
				IMXActivity activity = activityIterator.next();
				String grpName = (String) activity.getProperty("_DATAGROUPNAME");
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				computeLateStartAndFinish(activity);
			}

			// computing floats and updates

			activityIterator = activityPreorderIterator();
			// Float needs both the early and late caches filled, so this pass comes last. It also
			// moves each activity's interval to its early dates.
			while (activityIterator.hasNext()) {
				IMXActivity activity = activityIterator.next();
				String grpName = (String) activity.getProperty("_DATAGROUPNAME");
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				computeFloat(activity);
			}

			// Activate automatic synchronization of time intervals of simple
			// activities with their children

			activityIterator = activityPreorderIterator();
			while (activityIterator.hasNext()) {
				IMXActivity activity = activityIterator.next();
				if (activity instanceof IlvSimpleActivity) {
					IlvSimpleActivity ilvsimpleactivity = (IlvSimpleActivity) activity;
					ilvsimpleactivity.setAutoCalcTimeIntervalFromChildren(true);
				}
			}
			
			//reschedule tasks. Any parent task listed in parentActivitiesTransitivelyUpdated is parent task for a child
			//task that was dragged or had an early start earlier than constraint. Whether task was dragged or had early 
			//start earlier than constraint, childs of parent task may violate constraints
			
			//first pass to reschedule all child tasks of parents in parentActivitiesTransitivelyUpdated
			for (String parentActivityID : parentActivitiesTransitivelyUpdated) {
				// The loop above walks parentActivitiesTransitivelyUpdated, a
				// ConcurrentSkipListSet, while recomputeActivityDates may add more ids to it. Its
				// weakly consistent iterator does not throw ConcurrentModificationException, and
				// ids added during the loop may or may not be reached. Each listed parent's
				// successors are re-laid from the parent's end time and late finish, then their
				// children from the successor's new early start, then the successors of the
				// successor's own parent.
				IMXActivity parent = getActivityByID(parentActivityID);
				Iterator<IMXConstraint> constraintIterator = constraintIteratorFromActivity(parent);
				while (constraintIterator.hasNext()) {
					IMXConstraint constraint = constraintIterator.next();
					IMXActivity toActivity = constraint.getToActivityObject();
					recomputeActivityDates(toActivity, parent.getEndTime(), parent.getLateFinish());
					Iterator<IMXActivity> childrenIterator = childActivityIterator(toActivity);
					while (childrenIterator.hasNext()) {
						IMXActivity child = childrenIterator.next();
						recomputeActivityDates(child, toActivity.getEarlyStart(), toActivity.getLateFinish());
					}
					IMXActivity grandParent = getActivityByID(toActivity.getString("_PARENTID"));
					Iterator<IMXConstraint> grandParentConstraintIterator = constraintIteratorFromActivity(grandParent);
					while (grandParentConstraintIterator.hasNext()) {
						IMXConstraint grandParentConstraint = grandParentConstraintIterator.next();
						IMXActivity grandParentToActivity = grandParentConstraint.getToActivityObject();
						recomputeActivityDates(grandParentToActivity, grandParent.getEndTime(), grandParent.getLateFinish());
					}
				}
			}
			
			//last pass to rschedule any child tasks that need to be reshedule due to reference tasks that had been rescheduled
			for (String parentActivityID : parentStartTimes.keySet()) {
				IMXActivity parent = getActivityByID(parentActivityID);
				Iterator<IMXConstraint> constraintIterator = constraintIteratorFromActivity(parent);
				// Only parents without outgoing constraints are re-anchored here. Such a parent
				// takes the child start recorded for it in parentStartTimes, and its finish is
				// that start plus its working hours.
				if (!constraintIterator.hasNext()) {
					//parent does not have constraints which reference other tasks so just get the earliest 
					//early start time for child and count that as the early start of parent
					Date earlyStart = parentStartTimes.get(parentActivityID);
					double duration = getActivityDuration(parent);
					Date earlyFinish = skdActivityDuration.addWorkingHours(earlyStart, duration); 
					parent.setEarlyStart(earlyStart);
					parent.setEarlyFinish(earlyFinish);
					earlyStartActivityMap.put(parent, earlyStart);
					earlyFinishActivityMap.put(parent, earlyFinish);
					parent.setTimeInterval(earlyStart, earlyFinish);
					
					//recalculate late start/finish and float for parent
					activitiesVisited.remove(parent);
					lateStartActivityMap.remove(parent);
					lateFinishActivityMap.remove(parent);
					computeLateStartAndFinish(parent);
					computeFloat(parent);
					
					//all child need to start at earliest start of parent
					Iterator<IMXActivity> childrenIterator = childActivityIterator(parent);
					while (childrenIterator.hasNext()) {
						IMXActivity child = childrenIterator.next();
						//get predecessor constraints for child and compute early start of child based on the latest
						//end time of all predecessor constraints. Child is moved out to that date.
						Iterator<IMXConstraint> incomingConstraints = constraintIteratorToActivity(child);
						Date constraintEndTime = null;
						while (incomingConstraints.hasNext()) {
							IMXConstraint incomingConstraint = incomingConstraints.next();
							IMXActivity fromActivity = incomingConstraint.getFromActivityObject();
							constraintEndTime = (constraintEndTime == null) ? fromActivity.getEndTime()
									: IlvCalendarUtil.max(constraintEndTime, fromActivity.getEndTime());
						}
						Date childEarlyStart = earlyStart;
						if (constraintEndTime != null) {
							// A child with incoming constraints does not start before the end time
							// taken from those constraints' from-activity. A child without any
							// keeps the parent's new start.
							childEarlyStart = IlvCalendarUtil.max(earlyStart, constraintEndTime);
						}
						//recompute dates of child
						recomputeActivityDates(child, childEarlyStart, parent.getLateFinish());
					}
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			 
			// This re-enables synchronization even when a pass throws, so no activity is left
			// switched off by computeEarlyStartAndFinish.
			Iterator<IMXActivity> activityIterator = activityPreorderIterator();
			while (activityIterator.hasNext()) {
				IMXActivity activity = activityIterator.next();

				if (activity instanceof IlvSimpleActivity) {
					IlvSimpleActivity ilvsimpleactivity = (IlvSimpleActivity) activity;
					ilvsimpleactivity.setAutoCalcTimeIntervalFromChildren(true);
				}
			}
		}
		
		// finishActivity is the activity with the latest end seen by computeFloat. The schedule
		// counts as having a critical path when that activity is critical.
		if (finishActivity != null && finishActivity.isCritical())
			criticalPathFound = true;

		return criticalPathFound;
	}

	/**
	 * This method recomputes early start, early finish, late start, late finish, and float for the given activity.
	 * 
	 * @param activity
	 *            An activity whose early start and early finish need to be
	 *            calculated.
	 * @param parentEarlyStart
	 *            The parent activity's early start.
	 * @param parentLateFinish
	 *            The parent activity's late finish.
	 * @throws Exception
	 *             If any exception occurs  
	 */
	private void recomputeActivityDates(IMXActivity activity, Date parentEarlyStart, Date parentLateFinish) throws Exception {
		
		//recompute early start and early finish
		activitiesVisited.remove(activity);
		// Both the visit mark and the cached dates must go. Otherwise the compute methods would
		// return the cached dates, or, with the mark left but no cache, report a cycle.
		earlyStartActivityMap.remove(activity);
		earlyFinishActivityMap.remove(activity);
		computeEarlyStartAndFinish(activity, parentEarlyStart);
		
		//recompute late start and late finish
		activitiesVisited.remove(activity);
		// The early pass has just marked the activity again, so the mark is cleared a second time
		// before the late pass.
		lateStartActivityMap.remove(activity);
		lateFinishActivityMap.remove(activity);
		computeLateStartAndFinish(activity, parentLateFinish);
		
		//recompute float
		computeFloat(activity);
	}

	
	/**
	 * This method accepts selectedActivities and computes whether the schedule
	 * is satisfiable or not. If it is critical or schedule is not feasible.
	 * Critical path and floats are not computed.
	 * 
	 * @param selectedActivities
	 *            An Array of IMXActivity which has selected activities to check
	 *            for feasibility.
	 * @throws Exception
	 *             If any exception occurs while constraint evaluation.
	 */
	public void computeSchedule(IMXActivity[] selectedActivities)
			throws Exception {

		// Selection mode: the forward and backward passes still run, but computeFloat stops after
		// updating intervals, so float and critical stay cleared for the selected activities.
		calculateFloatAndCriticalPath = false;
		finishDate = null;
		earlyStartActivityMap.clear();
		earlyFinishActivityMap.clear();
		lateStartActivityMap.clear();
		lateFinishActivityMap.clear();
		selectedActivitiesWithChildrenMap.clear();
		activitiesVisited.clear();
		clearCPMProperties(selectedActivities);

		try {
			// This must run before the passes. While the map is non-empty,
			// applyPredecessorConstraints and applySuccessorConstraints skip any constraint whose
			// other end is not in it. In full-schedule mode the map stays empty and nothing is
			// skipped for this reason.
			findChildrenOfSelectedActivities(selectedActivities);

			// early start and early finish passes

			for (int i = 0; i < selectedActivities.length; i++) {
				IMXActivity activity = (IMXActivity) selectedActivities[i];
				String grpName = (String) activity.getProperty("_DATAGROUPNAME");
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				Iterator<IMXActivity> activityIterator = activityPreorderIterator(activity);
				while (activityIterator.hasNext()) {
					IMXActivity act = activityIterator.next();
					grpName = (String) act.getProperty("_DATAGROUPNAME");
					if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
						continue;
					}
					computeEarlyStartAndFinish(act);
				}
			}

			// late start and late finish passes

			activitiesVisited.clear();
			for (int i = 0; i < selectedActivities.length; i++) {
				IMXActivity activity = (IMXActivity) selectedActivities[i];
				String grpName = (String) activity.getProperty("_DATAGROUPNAME");
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				Iterator<IMXActivity> activityIterator = activityPreorderIterator(activity);
				while (activityIterator.hasNext()) {
					IMXActivity act = activityIterator.next();
					grpName = (String) act.getProperty("_DATAGROUPNAME");
					if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
						continue;
					}
					computeLateStartAndFinish(act);
				}
			}

			// computing floats and updates

			for (int i = 0; i < selectedActivities.length; i++) {
				IMXActivity activity = (IMXActivity) selectedActivities[i];
				String grpName = (String) activity.getProperty("_DATAGROUPNAME");
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				Iterator<IMXActivity> activityIterator = activityPreorderIterator(activity);
				while (activityIterator.hasNext()) {
					IMXActivity act = activityIterator.next();
					grpName = (String) act.getProperty("_DATAGROUPNAME");
					if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
						continue;
					}
					computeFloat(act);
				}
			}

			// Activate automatic synchronization of time intervals of simple
			// activities with their children
			for (int i = 0; i < selectedActivities.length; i++) {
				IMXActivity activity = (IMXActivity) selectedActivities[i];
				Iterator<IMXActivity> activityIterator = activityPreorderIterator(activity);
				while (activityIterator.hasNext()) {
					IMXActivity act = activityIterator.next();
					if (act instanceof IlvSimpleActivity) {
						IlvSimpleActivity ilvsimpleactivity = (IlvSimpleActivity) act;
						ilvsimpleactivity
								.setAutoCalcTimeIntervalFromChildren(true);
					}
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			for (int i = 0; i < selectedActivities.length; i++) {
				IMXActivity activity = (IMXActivity) selectedActivities[i];
				Iterator<IMXActivity> activityIterator = activityPreorderIterator(activity);
				while (activityIterator.hasNext()) {
					IMXActivity act = activityIterator.next();
					if (act instanceof IlvSimpleActivity) {
						IlvSimpleActivity ilvsimpleactivity = (IlvSimpleActivity) act;
						ilvsimpleactivity
								.setAutoCalcTimeIntervalFromChildren(true);
					}
				}
			}
		}
	}

	/**
	 * This method calculates early start and early finish for the given
	 * activity. It is called during the internal pass 1 and pass 2 of the CPM
	 * algorithm.
	 * 
	 * @param activity
	 *            An activity whose early start and early finish need to be
	 *            calculated.
	 * @throws Exception
	 *             If any exception occurs while early start and early finish.
	 */
	protected void computeEarlyStartAndFinish(IMXActivity activity)
			throws Exception {
		computeEarlyStartAndFinish(activity, null);
	}

	/**
	 * This method calculates early start and early finish for the given
	 * activity. It is called during the internal pass 1 and pass 2 of the CPM
	 * algorithm.
	 * 
	 * @param activity
	 *            An activity whose early start and early finish need to be
	 *            calculated.
	 * @param parentEarlyStart
	 *            The parent activity's early start.
	 * @throws Exception
	 *             If any exception occurs while early start and early finish.
	 */
	protected void computeEarlyStartAndFinish(IMXActivity activity,
			Date parentEarlyStart) throws Exception {
		Date activityEarlyStart = earlyStartActivityMap.get(activity);
		Date activityEarlyFinish = earlyFinishActivityMap.get(activity);

		// Already computed in this pass: no cycle check is made. The cached dates move only when
		// the caller's parent start is later, and that shift is pushed to successors already
		// computed and to all children.
		if (activityEarlyStart != null && activityEarlyFinish != null) {

			if (parentEarlyStart != null
					&& activityEarlyStart.before(parentEarlyStart)) {
				activityEarlyStart = parentEarlyStart;
				earlyStartActivityMap.put(activity, activityEarlyStart);

				double durationInDouble = getActivityDuration(activity);
				activityEarlyFinish = skdActivityDuration.addWorkingHours(
						activityEarlyStart, durationInDouble);
				earlyFinishActivityMap.put(activity, activityEarlyFinish);
				activity.setEarlyStart(activityEarlyStart);
				activity.setEarlyFinish(activityEarlyFinish);

				Iterator<IMXConstraint> constraintIterator = constraintIteratorFromActivity(activity);
				while (constraintIterator.hasNext()) {
					IMXConstraint constraint = constraintIterator.next();
					IMXActivity toActivity = constraint.getToActivityObject();
					IlvDuration activityDuration = getTimeInterval(toActivity,
							false).getDuration();

					Date[] earlyDates = applyPredecessorConstraints(toActivity,
							activityEarlyFinish, activityDuration);

					Date currentEarlyStart = earlyStartActivityMap
							.get(toActivity);

					//update early start and early finish on the activity and if it is a child task add it's parent task
					//as the parent needs to be updated as well. 
					if (currentEarlyStart != null
							&& currentEarlyStart.compareTo(earlyDates[0]) != 0) {
						// Successors with no cached start, or whose start does not change, are
						// left alone.
						earlyStartActivityMap.put(toActivity, earlyDates[0]);
						earlyFinishActivityMap.put(toActivity, earlyDates[1]);
						toActivity.setEarlyStart(earlyDates[0]);
						toActivity.setEarlyFinish(earlyDates[1]);
						if (toActivity.getString("_PARENTID") != null) {
							parentActivitiesTransitivelyUpdated.add(toActivity.getString("_PARENTID"));
						}
					}
				}

				Iterator<IMXActivity> activityIterator = childActivityIterator(activity);
				while (activityIterator.hasNext()) {
					IMXActivity childActivity = activityIterator.next();
					computeEarlyStartAndFinish(childActivity,
							activityEarlyStart);
				}
			}
			return;
		}

		// get the WO number
		String workOrderNumber = activity.getString("WONUM");
		// This builds the label used in cycle messages. For example, WONUM 1001 with TASKID 10
		// gives 1001T10.
		if (activity.getString("TASKID") != null) {
			workOrderNumber = 	workOrderNumber + "T" + activity.getString("TASKID");
		}

		//check if a cycle has occured: the activity is already on the current visiting path
		if(activitiesVisited.contains(activity)){
			//reconstruct the cycle sequence  to throw meaningful error.
			StringBuilder cyclePath = new StringBuilder();
			cyclePath.append(workOrderNumber);
			cyclePath.append("->");
			int count = 1;
			// This walks activitiesSequence backward to the last entry with this label, so the
			// path is written in reverse order of entry. count starts at 1 for the repeated label,
			// so a <br/> follows every tenth label in the HTML message.
			int	index = activitiesSequence.lastIndexOf(workOrderNumber);
			for (int i = activitiesSequence.size() - 1; i >= index; i--) {
				cyclePath.append(activitiesSequence.get(i));
				count++;
				if (i > index) {
					cyclePath.append("->");
				}
				if (count % 10 == 0) {
					cyclePath.append("<br/>");
				}
			}
			String msg = "Critical path method detects a cyclical constraint.";
			msg += " Check all activities in the following path for a constraint cycle: <br/>";
			msg += cyclePath.toString();
			throw new Exception(msg);
		}
			activitiesVisited.add(activity);
	   	 if(workOrderNumber  != null ) {
	   	    activitiesSequence.add(workOrderNumber);
	   	 }
	     
		if (activity instanceof IlvSimpleActivity) {
			IlvSimpleActivity ilvsimpleactivity = (IlvSimpleActivity) activity;
			// Turns off synchronization with children so intervals set on a parent during the
			// passes are not replaced by its children's span. computeSchedule switches it back on
			// afterwards, including from its finally block.
			ilvsimpleactivity.setAutoCalcTimeIntervalFromChildren(false);
		}

		Date earlyStart = null;
		Date earlyFinish = null;		
		boolean isreadonly = false;
		
		Object readV = activity.getProperty("_READONLY");
		if(readV != null) {
		  isreadonly = ((Boolean)readV).booleanValue();
		}
		
		double durationInDouble = 0d;
		boolean isAcrivityInterruptible = false; //defaulted to false
		String intshift = (String) activity.getProperty("INTSHIFT");
		boolean negativeLeadLagTime = false; //defaulted to false
		
		// A read-only activity skips all constraint logic and keeps its own trimmed start and end.
		if(!isreadonly) {
		IlvDuration activityDuration = getTimeInterval(activity, false)
				.getDuration();

		int noOfChildren = getChildActivityCount(activity);
		durationInDouble = GanttUtil.IlvDurationToDouble(activityDuration,
				userInfo);
		double nwTime = skdActivityDuration.getNonWorkingHoursBetweenStartAndEndDates(
				truncateDate((Date) activity.getStartTime()),
				truncateDate((Date) activity.getEndTime()));
		// Working hours are the interval in hours less the non-working hours inside it. For
		// example, 08:00 to 20:00 with 4 non-working hours gives 8. The result can be zero or
		// negative, which is handled below.
		durationInDouble -= nwTime;
		   Object interruptibleValue = activity.getProperty("_INTERRUPTIBLE");
		   if(interruptibleValue != null) {
		   isAcrivityInterruptible = ((Boolean)interruptibleValue).booleanValue();
		   }
		if (noOfChildren == 0) {

			// This must run before negativeLeadLagTime is read below, because it writes
			// _EARLYSTARTLAG, _EARLYFINISHLAG and _EARLYSTART_BEFORE_PARENT on this activity.
			Date[] earlyDates = applyPredecessorConstraints(activity,
					parentEarlyStart, activityDuration);
			earlyStart = earlyDates[0];
			earlyFinish = earlyDates[1];

			// An explicitly set project start is a floor for leaf activities. When non-working
			// hours were removed from the duration, the finish is rebuilt from the span between
			// the computed dates instead.
			if( (projectStart != null ) && (earlyStart.before(projectStart))){
				double taskDuration = durationInDouble;
				if(durationInDouble < GanttUtil.IlvDurationToDouble(activityDuration, userInfo))
				{
					//if durationInDouble is equal to the activity's duration then below is not needed
					taskDuration = skdActivityDuration.durationBetweenTwoDates(earlyStart, earlyFinish);
 		
				}
				boolean preserveStartDate = activity.getBoolean("_PRESERVESTARTDATE");
				if(preserveStartDate)
				{
					earlyStart = DateTimeUtility.addTime(projectStart,earlyStart);
				}
				else
				{
					earlyStart = projectStart;	
				}
				
				earlyFinish = SKDDateUtility.findEndDate(userInfo.getLocale(),
						userInfo.getTimeZone(), earlyStart, taskDuration);
			}	
			
    		// A zero working-hour duration falls back to the span between the computed early
    		// dates.
    		if(durationInDouble == 0)
    		{
				 durationInDouble = skdActivityDuration.durationBetweenTwoDates(earlyStart, earlyFinish);
    		}
    		else if (durationInDouble <  0)
    		{
    			double earlyTimesDuration = skdActivityDuration.durationBetweenTwoDates(earlyStart, earlyFinish);
    			if(nwTime > earlyTimesDuration)
    			 durationInDouble = nwTime - earlyTimesDuration;
    			if(earlyTimesDuration > durationInDouble)
    			 durationInDouble =  earlyTimesDuration - durationInDouble;
    			activity.setProperty("MXDURATION", durationInDouble);
    		}
    		// Any negative lag, or a START_END constraint, marks the activity so the normalization
    		// near the end does not push it out to its parent's start.
    		negativeLeadLagTime = ((activity.getDouble("_EARLYSTARTLAG") < 0) || (activity.getDouble("_EARLYFINISHLAG") < 0 )
    				|| (activity.getBoolean("_EARLYSTART_BEFORE_PARENT")));
    		
    		// An interruptible activity ending on a non-working date is re-laid from its start
    		// over working hours, then fitted using its interruptible flag and INTSHIFT.
    		if (!skdActivityDuration.isWorkingDate(earlyFinish) && isAcrivityInterruptible) 
    		{
    			earlyFinish = skdActivityDuration.addWorkingHours(earlyStart,
    					durationInDouble);
    			IlvTimeInterval newStartEnd = skdActivityDuration
    					.getActivityStartAndEndDates(earlyStart, earlyFinish,
    							durationInDouble, isAcrivityInterruptible, intshift);
    			earlyStart = newStartEnd.getStart();
    			earlyFinish = newStartEnd.getEnd();
    		}
			 
		} else { //Non-leaf nodes

			// A parent first takes its own predecessor constraints. Its children are computed from
			// that start, and the parent's dates then become their span.
			Date[] earlyDates = applyPredecessorConstraints(activity,
					parentEarlyStart, activityDuration);

			earlyStart = earlyDates[0];
			earlyFinish = earlyDates[1];
			Date currentParentEarlyStart = earlyStart; // parent's early start
												// after applying predecessor
												// constraints
			
			Iterator<IMXConstraint> constraintIterator = constraintIteratorToActivity(activity);

			// if parentEarlyStart is greater than calculated earlyStart
			// then shift the parent
			if (parentEarlyStart != null && earlyStart.before(parentEarlyStart)) {

				earlyStart = parentEarlyStart;
				earlyFinish = skdActivityDuration.addWorkingHours(earlyStart,
						durationInDouble);

				IlvTimeInterval newStartEnd = skdActivityDuration
						.getActivityStartAndEndDates(earlyStart, earlyFinish,
								durationInDouble, isAcrivityInterruptible, intshift);
				earlyStart = newStartEnd.getStart();
				earlyFinish = newStartEnd.getEnd();
				currentParentEarlyStart = parentEarlyStart;
				
				//add all from activities in constraints to parentActivitiesTransitivelyUpdated, that way 
				//we can recompute early start and early finish for all tasks that are after it.
				while (constraintIterator.hasNext()) {
					IMXConstraint constraint = constraintIterator.next();  
					IMXActivity fromActivity = constraint.getFromActivityObject();     	
					// This drains constraintIterator. The per-child test below checks the same
					// iterator, so it does not pass once this loop has run.
					parentActivitiesTransitivelyUpdated.add(fromActivity.getID()); // cascade costraints to all children also
				}
						
			}

			int i = 0;
			Date parentEarlyFinish = earlyFinish;
			Iterator<IMXActivity> activityIterator = childActivityIterator(activity);
			List<IMXActivity> childrenActivities = new ArrayList<IMXActivity>();
			while (activityIterator.hasNext()) {
				IMXActivity childActivity = activityIterator.next();
				String grpName = (String) childActivity
						.getProperty("_DATAGROUPNAME");
				if (grpName != null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				computeEarlyStartAndFinish(childActivity,
						currentParentEarlyStart);
				// The first non-PM child seeds the span and later children widen it. If every
				// child is PM, the parent keeps the dates from its own constraints.
				if (i == 0) {
					earlyStart = earlyStartActivityMap.get(childActivity);
					earlyFinish = earlyFinishActivityMap.get(childActivity);
				} else {
					Date earlyStart2 = earlyStartActivityMap.get(childActivity);
					earlyStart = IlvCalendarUtil.min(earlyStart, earlyStart2);

					Date earlyFinish2 = earlyFinishActivityMap
							.get(childActivity);
					earlyFinish = IlvCalendarUtil.max(earlyFinish, earlyFinish2);
				}
				i++;
				// The constraintIterator test below is never advanced inside this loop, so it
				// gives the same answer for every child. When it passes, a child without its own
				// incoming constraints is moved to the earlier of the span start and the parent's
				// start and keeps its working-hour duration.
				childrenActivities.add(childActivity);

// if the parent has any constraint then move all its children one by one
				if (constraintIterator.hasNext()) {
					earlyStart = IlvCalendarUtil.min(earlyStart,
							currentParentEarlyStart);
					earlyFinish = parentEarlyFinish;

					// Do not move the child if the child has another constraint
					// against some other activity.
					Iterator<IMXConstraint> childConstraintIterator = constraintIteratorToActivity(childActivity);
					if (!childConstraintIterator.hasNext()) {

						earlyStartActivityMap.put(childActivity, earlyStart);
						double childActivityDuration = getActivityDuration(childActivity);
						earlyFinish = skdActivityDuration.addWorkingHours(
								earlyStart, childActivityDuration);
						earlyFinishActivityMap.put(childActivity, earlyFinish);
						childActivity.setEarlyStart(earlyStart);
						childActivity.setEarlyFinish(earlyFinish);
					}
				}
			}

			// subtract the extra shifted time and shift all children back as per 
			// the extra offset
			if (earlyStart.before(currentParentEarlyStart)) {
				// Children starting before the parent are all moved forward by the working hours
				// between the earliest child start and the parent's start. For example, a 3-hour
				// gap moves every child 3 working hours later. A child landing exactly on a shift
				// end moves to the next shift's start.
				double offsetDuration = skdActivityDuration.getWorkingHoursBetweenStartAndEndDates(
						earlyStart, currentParentEarlyStart);
				earlyStart = currentParentEarlyStart;

				for (IMXActivity child : childrenActivities) {
					double childDuration = getActivityDuration(child);
					Date childEarlyStart = earlyStartActivityMap
							.remove(child);
					earlyFinishActivityMap.remove(child);
					childEarlyStart = skdActivityDuration.addWorkingHours(
							childEarlyStart, offsetDuration);
					Date shiftEnd = skdActivityDuration
							.getShiftEnd(childEarlyStart);
					if (shiftEnd != null
							&& shiftEnd.compareTo(childEarlyStart) == 0) {
						Date nextShift = skdActivityDuration
								.getNextShift(childEarlyStart);
						childEarlyStart = (nextShift != null) ? nextShift
								: childEarlyStart;
					}

					Date childEarlyFinish = skdActivityDuration.addWorkingHours(
							childEarlyStart, childDuration);
					earlyStartActivityMap.put(child, childEarlyStart);
					earlyFinishActivityMap.put(child, childEarlyFinish);
					child.setEarlyStart(childEarlyStart);
					child.setEarlyFinish(childEarlyFinish);
				}
			}
			 
			if (durationInDouble <  0)
    		{
    			double earlyTimesDuration = skdActivityDuration.durationBetweenTwoDates(earlyStart, earlyFinish);
    			if(nwTime > earlyTimesDuration)
    			 durationInDouble = nwTime - earlyTimesDuration;
    			if(earlyTimesDuration > durationInDouble)
    			 durationInDouble =  earlyTimesDuration - durationInDouble;
    			activity.setProperty("MXDURATION", durationInDouble);
    		}
			 
		}
		}
		else {
			earlyStart = truncateDate((Date) activity.getStartTime());
			earlyFinish = truncateDate((Date) activity.getEndTime()); 
		}
		

		
		//Normalize non-critical child activities without constraints to the parents start time,
		//so that they are later considered for pushing out the successors in the CPM algorithm.
		if ((parentEarlyStart != null) && (earlyStart.before(parentEarlyStart)))
	    {
			// A child that still starts before its parent is moved to the parent's start and keeps
			// its working-hour duration. Its start before the move is stored under its parent id
			// for the final rescheduling pass. A later child of the same parent overwrites that
			// entry.
			if(!isreadonly) {
		
				if (!negativeLeadLagTime) //push out, only if lead lag time is not negative
				{
				if(durationInDouble <= 0)
	    		{
					durationInDouble = skdActivityDuration.durationBetweenTwoDates(earlyStart, earlyFinish);
	    		}
			    if(activity.getString("_PARENTID") != null) {
			    	parentStartTimes.put(activity.getString("_PARENTID"), earlyStart);
	    		}
				earlyStart = parentEarlyStart;			
				earlyFinish = skdActivityDuration.addWorkingHours(earlyStart, durationInDouble);
				
				IlvTimeInterval newStartEnd = skdActivityDuration
						.getActivityStartAndEndDates(earlyStart, earlyFinish,
								durationInDouble, isAcrivityInterruptible, intshift);
				earlyStart = newStartEnd.getStart();
				earlyFinish = newStartEnd.getEnd();
			    }		    
			}
			
	    }
		activity.setEarlyStart(earlyStart);
		activity.setEarlyFinish(earlyFinish);
		
		System.out.println("Activity ID: " + activity.getID());
		System.out.println("Early Start: " + earlyStart);
		System.out.println("Early Finish: " + earlyFinish);
		
		//Float is negative in the case if task has non-working day. For calculating float days 
		//are not considered as working days because that affects auto-scheduling. Therefore, to nullify the float, non
		//working time is kept in projectNonWorkingTime.
		double activityNonWorkingTime = skdActivityDuration.getNonWorkingHoursBetweenStartAndEndDates(earlyStart,
				earlyFinish);
		projectNonWorkingTime = Math.max(projectNonWorkingTime,
				activityNonWorkingTime);

		earlyStartActivityMap.put(activity, earlyStart);
		earlyFinishActivityMap.put(activity, earlyFinish);

		// finishDate is the latest early finish computed so far. The backward pass uses it as the
		// late finish of activities without successors.
		if (finishDate == null) {
			finishDate = earlyFinish;
		} else {
			finishDate = IlvCalendarUtil.max(finishDate, earlyFinish);
		}

	}

	/**
	 * This method calculates early start and early finish for the given
	 * activity. It is called during the internal pass 1 and pass 2 of the CPM
	 * algorithm.
	 * 
	 * @param activity
	 *            An activity whose early start and early finish need to be
	 *            calculated.
	 * @return Returns list of early start and early finish.
	 *         <li>The element at index 0 contains early start after applying
	 *         activity constraints of given activity.</li><br>
	 *         <li>The element at index 1 contains early finish after applying
	 *         activity constraints of the given activity.</li>
	 * 
	 * @throws Exception
	 *             If any exception occurs while early start and early finish.
	 */
	protected Date[] applyPredecessorConstraints(IMXActivity activity,
			Date parentEarlyStart, IlvDuration activityDuration)
			throws Exception {
		Date earlyStart = null;
		Date earlyFinish = null;
		boolean interruptExecution = false;

		// Incoming constraints drive the early dates. With none, the start comes from
		// getEarlyStartDate and is never earlier than the parent's early start.
		Iterator<IMXConstraint> constraintIterator = constraintIteratorToActivity(activity);
		double durationInDouble = getActivityDuration(activity);
		if (!constraintIterator.hasNext()) {
			if (parentEarlyStart == null) {
				earlyStart = getEarlyStartDate(activity,
						truncateDate((Date) activity.getStartTime()),
						activityDuration);
			} else {
				Date initialEarlyStart = truncateDate((Date) activity
						.getStartTime());

				// When the parent itself has incoming constraints, the child is seeded from the
				// parent's early start instead of its own start time, so it follows the parent.
				if (activity.getString("_PARENTID") != null) {
					IMXActivity parent = getActivityByID(activity
							.getString("_PARENTID"));
					if (parent != null) {
						Iterator<IMXConstraint> parentConstraintIterator = constraintIteratorToActivity(parent);
						if (parentConstraintIterator.hasNext()) {
							initialEarlyStart = parentEarlyStart;
						}
					}
				}

				earlyStart = getEarlyStartDate(activity, initialEarlyStart,
						activityDuration);
				if (earlyStart.before(parentEarlyStart)) {
					earlyStart = parentEarlyStart;
				}
			}
			earlyFinish = addDurationToDate(earlyStart, activityDuration);
		} else {
			// Seeding with the minimum unbounded time lets the first max take the predecessor
			// value unchanged.
			earlyStart = IlvTimeScrollUtil.getMinUnboundedTime();
			earlyFinish = earlyStart;

			boolean constraintVisited = false;

			while (constraintIterator.hasNext()) {
				IMXConstraint constraint = constraintIterator.next();
				IMXActivity fromActivity = constraint.getFromActivityObject();
				if (fromActivity != null) {
                    String grpName = (String) fromActivity.getProperty("_DATAGROUPNAME");
					if(grpName != null && grpName.equalsIgnoreCase("PM")) {
						continue;
					}
					if (!selectedActivitiesWithChildrenMap.isEmpty()
							&& !selectedActivitiesWithChildrenMap
									.containsKey(fromActivity.getID())) {
						continue;
					}
				} else {
					System.out.println("Source Activity is NULL");
					System.out.println("Source Activity ID: " + constraint.getProperty("FROMACTIVITYID"));
					System.out.println("Target Activity ID: " + constraint.getProperty("TOACTIVITYID"));
					continue;
				}

				constraintVisited = true;
				IlvConstraintType constraintType = constraint.getType();

				// Predecessors are computed depth-first before their dates are read. A predecessor
				// re-entered before its dates are cached raises the cycle exception.
				computeEarlyStartAndFinish(fromActivity);

				Date fromActivityEarlyStart = earlyStartActivityMap
						.get(fromActivity);
				Date fromActivityEarlyFinish = earlyFinishActivityMap
						.get(fromActivity);
				// a lead bounds the dates only by its own candidate, in the passes below
				Double lead = (Double) constraint.getProperty("LEADLAGHOURS");
				if (lead != null && lead < 0)
					continue;

				// START_START and END_START fix the start and derive the finish by adding working
				// hours. START_END and END_END fix the finish and derive the start from it. Across
				// several constraints the latest bound wins.
				if (constraintType == IlvConstraintType.START_START) {
					earlyStart = IlvCalendarUtil.max(earlyStart,
							fromActivityEarlyStart);
					earlyFinish = skdActivityDuration.addWorkingHours(
							earlyStart, durationInDouble);
				} else if (constraintType == IlvConstraintType.START_END) {
					earlyFinish = IlvCalendarUtil.max(earlyFinish,
							fromActivityEarlyStart);
					earlyStart = skdActivityDuration.subtractWorkingHours(
							earlyFinish, -durationInDouble);
				} else if (constraintType == IlvConstraintType.END_START) {
					earlyStart = IlvCalendarUtil.max(earlyStart,
							fromActivityEarlyFinish);
					earlyFinish = skdActivityDuration.addWorkingHours(
							earlyStart, durationInDouble);
				} else if (constraintType == IlvConstraintType.END_END) {
					earlyFinish = IlvCalendarUtil.max(earlyFinish,
							fromActivityEarlyFinish);
					earlyStart = skdActivityDuration.subtractWorkingHours(
							earlyFinish, -durationInDouble);
				}
			}

			// If every constraint was skipped (PM, outside the selection, or no from-activity),
			// the activity is placed as if it had none.
			if (!constraintVisited) {
				if (parentEarlyStart == null) {
					earlyStart = getEarlyStartDate(activity,
							truncateDate((Date) activity.getStartTime()),
							activityDuration);
				} else {
					earlyStart = getEarlyStartDate(activity,
							truncateDate((Date) activity.getStartTime()),
							activityDuration);
					if (earlyStart.before(parentEarlyStart)) {
						earlyStart = parentEarlyStart;
					}
				}
				earlyFinish = skdActivityDuration.addWorkingHours(earlyStart,
						durationInDouble);
				
				
			}
		}

		// This second pass over the same constraints applies LEADLAGHOURS to the start, using the
		// dates cached by the loop above. Only START_START and END_START affect the start.
		constraintIterator = constraintIteratorToActivity(activity);
		
		//START ===> Finding earlystart after applying all leadlag timing/hours/days
		if (constraintIterator.hasNext()) {
			Date earlyStartLead = earlyStart;
			Date earlyStartLag = earlyStart;
			boolean hasLeadTime = false;
			
			double activityStartLagTime = 0;
			
			while (constraintIterator.hasNext()) {
				IMXConstraint constraint = constraintIterator.next();
				IMXActivity fromActivity = constraint.getFromActivityObject();
				if (fromActivity == null)
					continue;
				String grpName = (String) fromActivity.getProperty("_DATAGROUPNAME");
				if (grpName != null && grpName.equalsIgnoreCase("PM"))
					continue;
				if (!selectedActivitiesWithChildrenMap.isEmpty()
						&& !selectedActivitiesWithChildrenMap.containsKey(fromActivity.getID())) {
					continue;
				}

				IlvConstraintType constraintType = constraint.getType();

				Date fromActivityEarlyStart = earlyStartActivityMap.get(fromActivity);
				Date fromActivityEarlyFinish = earlyFinishActivityMap.get(fromActivity);

				Date earlyStartX = earlyStart;
				Double leadLagHours = null;
				if (constraint instanceof IMXConstraint) {
					leadLagHours = (Double) constraint.getProperty("LEADLAGHOURS");
					if (leadLagHours == null) {
						leadLagHours = 0d;
					}

					//if there is a positive lag then find the resultant early start by adding the lag time to its predecessor 
					if (leadLagHours > 0) {
						// A positive lag pushes the start to the predecessor's start or finish
						// plus that many working hours, and the latest lag wins.
						if (constraintType == IlvConstraintType.START_START) {
							earlyStartX = skdActivityDuration.addWorkingHours(fromActivityEarlyStart, leadLagHours);
						} else if (constraintType == IlvConstraintType.END_START) {
							earlyStartX = skdActivityDuration.addWorkingHours(fromActivityEarlyFinish, leadLagHours);
						}
						earlyStartLag = IlvCalendarUtil.max(earlyStartLag, earlyStartX);  //Finding max of No-Lag(earlyStart) and positive lead/lag time hours 
						activityStartLagTime = Math.max(activityStartLagTime, leadLagHours);
					}else if (leadLagHours < 0) {
	                    if (constraintType == IlvConstraintType.START_START) {
							earlyStartX = skdActivityDuration.subtractWorkingHours(fromActivityEarlyStart, leadLagHours);
							interruptExecution = true;
						} else if (constraintType == IlvConstraintType.END_START) {
							earlyStartX = skdActivityDuration.subtractWorkingHours(fromActivityEarlyFinish, leadLagHours);
							interruptExecution = true;
						}
	                    earlyStartLead = IlvCalendarUtil.max(earlyStartLead , earlyStartX);
	                    activityStartLagTime = Math.min(activityStartLagTime, leadLagHours);
	                    hasLeadTime = true;
	                }

				}
			}
			
			//Finding best case early start: earlystart of child should be greater or equal to max(positive leadtime,endertime) 
			//or else before leadtime negative hours/working days
			if(hasLeadTime) {
		    	 boolean isActivityInterruptible = false;
		  	    Object interruptibleProperty = activity.getProperty("_INTERRUPTIBLE");
		  	        if(interruptibleProperty != null)
		  		     isActivityInterruptible = ((Boolean)interruptibleProperty).booleanValue();
		  	    // The latest candidate wins: the leads' and the other predecessors' (earlyStartLag). A
		  	    // non-interruptible activity then ends at the end of that shift (the first shift when a
		  	    // lead reaches before the calendar), its start found by stepping back its working hours
		  	    // on the clock, never before a working date nor before that candidate, and in the first
		  	    // shift from there that holds it whole (past the calendar's last shift it keeps its date).
		  	    earlyStart = IlvCalendarUtil.max(earlyStartLead,earlyStartLag);
		  	    
		  	    // If activity is non-interruptible then it should be start right after its pedecessor's end, less the working hours of the task
		  	    if(!isActivityInterruptible && skdActivityDuration.getFirstAvailableWorkingDate(earlyStart) != null) {
		    		earlyStart = skdActivityDuration.getShiftEnd(skdActivityDuration.getFirstAvailableWorkingDate(earlyStart));  // shift activity after lag time to start time of working day
		    		earlyStart = skdActivityDuration.getPreviousAvailableWorkingDate(earlyStart);  // start activity right after predecessor's end date
		    		earlyStart = skdActivityDuration.getActivityStartAndEndDates(IlvCalendarUtil.max(skdActivityDuration.getFirstAvailableWorkingDate(DateTimeUtility.addHours(earlyStart, -durationInDouble)), IlvCalendarUtil.max(earlyStartLead,earlyStartLag)), null, durationInDouble, false, null).getStart();   // subtracting working hours of current activity 
		    	 }
		     }
		     else {
		    	 earlyStart = IlvCalendarUtil.max(earlyStartLead,earlyStartLag); // schedule work for the task as soon as possible without earlier hours than predecessor's earlyStart
		     }
			
			if(activityStartLagTime != 0) // store the non-zero lead lag hours in activity's property as _EARLYSTARTLAG
			  activity.setProperty("_EARLYSTARTLAG",activityStartLagTime);

			Date shiftEnd = skdActivityDuration.getShiftEnd(earlyStart); // shift activity scheduled on end of the day to start hours for next day
			if (shiftEnd != null && shiftEnd.compareTo(earlyStart) == 0) {
				Date nextShift = skdActivityDuration.getNextShift(earlyStart);
				earlyStart = (nextShift != null) ? nextShift : earlyStart;
			}

			// A non-positive working duration is replaced by the span of the activity's current
			// dates and written back to MXDURATION.
			if (durationInDouble <= 0) { //when earlyFinish = earlyStart
				durationInDouble = skdActivityDuration.durationBetweenTwoDates(
						activity.getStartTime(), activity.getEndTime());
				activity.setProperty("MXDURATION", durationInDouble);
			}

			earlyFinish = skdActivityDuration.addWorkingHours(earlyStart, durationInDouble);
		
		}
		//STOP ===> Finding earlystart after applying all leadlag timing/hours/days
		
		//START ===> Finding earlyfinish after applying all leadlag timing/hours/days
		constraintIterator = constraintIteratorToActivity(activity);
		// This pass runs only when no start lead was applied. START_END and END_END lags move the
		// finish, and the start is re-derived from the finish only if that lands on a working
		// date.
		if (constraintIterator.hasNext() && !interruptExecution) {
			Date earlyFinishLead = earlyFinish;
			Date earlyFinishLag  = earlyFinish;
			
			double activityFinishLagTime = 0;
			
			while (constraintIterator.hasNext()) {
				IMXConstraint constraint = constraintIterator.next();
				IMXActivity fromActivity = constraint.getFromActivityObject();
				if (fromActivity == null)
					continue;
				String grpName = (String) fromActivity.getProperty("_DATAGROUPNAME");
				if (grpName != null && grpName.equalsIgnoreCase("PM"))
					continue;
				if (!selectedActivitiesWithChildrenMap.isEmpty()
						&& !selectedActivitiesWithChildrenMap.containsKey(fromActivity.getID())) {
					continue;
				}

				IlvConstraintType constraintType = constraint.getType();

				Date fromActivityEarlyStart = earlyStartActivityMap.get(fromActivity);
				Date fromActivityEarlyFinish = earlyFinishActivityMap.get(fromActivity);

				Date earlyFinishX = earlyFinish;
				Double leadLagHours = null;
				if (constraint instanceof IMXConstraint) {
					leadLagHours = (Double) constraint.getProperty("LEADLAGHOURS");
					if (leadLagHours == null) {
						leadLagHours = 0d;
					}

					if(constraintType == IlvConstraintType.START_END)  //may go outside the boundaries of the parent activity
						activity.setProperty("_EARLYSTART_BEFORE_PARENT",Boolean.TRUE);
					
					//if there is a positive lag then find the resultant earlyfinish by adding the lag time to its predecessor 
					if (leadLagHours > 0) {
						if (constraintType == IlvConstraintType.END_END) {
							earlyFinishX = skdActivityDuration.addWorkingHours(fromActivityEarlyFinish, leadLagHours);
						} else if (constraintType == IlvConstraintType.START_END) {
							earlyFinishX = skdActivityDuration.addWorkingHours(fromActivityEarlyStart, leadLagHours);
						}
						earlyFinishLag = IlvCalendarUtil.max(earlyFinishLag, earlyFinishX); //Finding max of No-Lag(earlyfinish) and positive lead/lag time hours(max) 
						activityFinishLagTime = Math.max(activityFinishLagTime, leadLagHours);
					}else if (leadLagHours < 0) {
	                    if (constraintType == IlvConstraintType.END_END) {
							earlyFinishX = skdActivityDuration.subtractWorkingHours(fromActivityEarlyFinish, leadLagHours);
						} else if (constraintType == IlvConstraintType.START_END) {
							earlyFinishX = skdActivityDuration.subtractWorkingHours(fromActivityEarlyStart, leadLagHours);
						}
	                    earlyFinishLead = IlvCalendarUtil.max(earlyFinishLead, earlyFinishX);
	                    activityFinishLagTime = Math.min(activityFinishLagTime, leadLagHours);
	                }
				}
			}
			
			// Early finish for any successor task should always be greater than its any predecessor lagtime date
			//so queued according to that
			earlyFinish = IlvCalendarUtil.max(earlyFinishLead,earlyFinishLag);
			
			if(activityFinishLagTime != 0) //non-zero lead lag hours in property as _EARLYFINISHLAG
			  activity.setProperty("_EARLYFINISHLAG",activityFinishLagTime);
			
			if (durationInDouble != 0) {
				Date newEarlyStart = skdActivityDuration
						.subtractWorkingHours(earlyFinish, -durationInDouble);
				if (skdActivityDuration.isWorkingDate(newEarlyStart))
					earlyStart = newEarlyStart;
			}
		}
		//STOP ===> Finding earlyfinish after applying all leadlag timing/hours/days

		Date[] earlyDates = new Date[2];
		earlyDates[0] = earlyStart;
		earlyDates[1] = earlyFinish;

		return earlyDates;
	}

	/**
	 * This method calculates late start and late finish for the given activity.
	 * It is called during the internal pass 1 and pass 2 of the CPM algorithm.
	 * 
	 * @param activity
	 *            An activity whose late start and late finish need to be
	 *            calculated.
	 * @throws Exception
	 *             If any exception occurs while compute late start and late
	 *             finish.
	 */
	protected void computeLateStartAndFinish(IMXActivity activity)
			throws Exception {
		computeLateStartAndFinish(activity, null);
	}

	/**
	 * This method calculates late start and late finish for the given activity.
	 * It is called during the internal pass 1 and pass 2 of the CPM algorithm.
	 * 
	 * @param activity
	 *            An activity whose late start and late finish need to be
	 *            calculated.
	 * @param parentLatestFinish
	 *            The parent activity's late finish.
	 * @throws Exception
	 *             If any exception occurs while compute late start and late
	 *             finish.
	 */
	protected void computeLateStartAndFinish(IMXActivity activity,
			Date parentLatestFinish) throws Exception {
		Date activityLateStart = lateStartActivityMap.get(activity);
		Date activityLateFinish = lateFinishActivityMap.get(activity);

		// A cached activity returns at once, without the cycle check.
		if (activityLateStart != null && activityLateFinish != null) {
			return;
		}

		// get the WO number
		String workOrderNumber = activity.getString("WONUM");

		if (activity.getString("TASKID") != null) {
			workOrderNumber = workOrderNumber + "T" + activity.getString("TASKID");

		}

		//check if a cycle has occured: the activity is already on the current visiting path
		if(activitiesVisited.contains(activity)){
			//reconstruct the cycle sequence to throw meaningful error.
			StringBuilder  cyclePath = new  StringBuilder();
			cyclePath.append(workOrderNumber );
			cyclePath.append("->");
			int count = 1;
			int index = activitiesSequence.lastIndexOf(workOrderNumber);
			for (int i = activitiesSequence.size() - 1; i >= index; i--) {
				cyclePath.append(activitiesSequence.get(i));
				count++;
				if (i > index  ) {
					cyclePath.append("->");
				}
				if (count % 10 == 0) {
					cyclePath.append("<br/>");
				}
			}
			String msg = "Critical path method detects a cyclical constraint.";
			msg = msg + " Check all activities in the following path for a constraint cycle: <br/>";
			msg += cyclePath.toString();
			throw new Exception(msg);
		}
		activitiesVisited.add(activity);
		if(workOrderNumber  != null ) {
		   activitiesSequence.add(workOrderNumber);
		}
		  
		Date lateStart = null;
		Date lateFinish = null;
		boolean isreadonly = false;
		
		Object readV = activity.getProperty("_READONLY");
		if(readV != null) {
		 isreadonly = ((Boolean)readV).booleanValue();
		}
		
		double durationInDouble = 0d;
		
		// Late dates use the span of the early dates, so the forward pass must have set them
		// first.
		IlvDuration activityDuration =  getTimeInterval(activity, true)
				.getDuration();
        durationInDouble = GanttUtil.IlvDurationToDouble(activityDuration, userInfo);
        Date earlyStart = activity.getEarlyStart();
        Date earlyFinish = activity.getEarlyFinish();
        double nwTime = skdActivityDuration.getNonWorkingHoursBetweenStartAndEndDates(
				earlyStart, earlyFinish);
        durationInDouble -= nwTime;
        // Working hours are made positive and converted back to milliseconds. For example, 8.5
        // hours gives 8.5 * 3,600,000 = 30,600,000 ms.
        activityDuration = new IlvDuration(Math.abs((long)(durationInDouble * ONE_HOUR_IN_MILLISECONDS)));
		   
		if(!isreadonly) {
		boolean isAcrivityInterruptible = false; //defaulted to false
		Object interruptibleValue = activity.getProperty("_INTERRUPTIBLE");
		if(interruptibleValue != null) {
		   isAcrivityInterruptible = ((Boolean)interruptibleValue).booleanValue();
		   }
		
		String intshift = (String) activity.getProperty("INTSHIFT");
		int noOfChildren = getChildActivityCount(activity);

		if (noOfChildren == 0) {

			Date[] lateDates = applySuccessorConstraints(activity,
					parentLatestFinish, activityDuration);
			lateStart = lateDates[0];
			lateFinish = lateDates[1];

			// The late interval is refitted to the calendar, capped at the project finish, and
			// floored at an explicit project start. In that last case the finish is rebuilt from
			// the working hours.
			IlvTimeInterval newStartEnd = skdActivityDuration
					.getActivityLatestStartAndFinishDates(lateStart, lateFinish,
							durationInDouble, isAcrivityInterruptible, intshift);
			lateStart = newStartEnd.getStart();
			lateFinish = newStartEnd.getEnd();
			
			if(lateFinish.after(finishDate) ){
				newStartEnd = skdActivityDuration.getActivityLatestStartAndFinishDates(lateStart, finishDate,
						durationInDouble, isAcrivityInterruptible, intshift);
				lateStart = newStartEnd.getStart();
				lateFinish = newStartEnd.getEnd();
			}
			if((projectStart != null ) && (lateStart.before(projectStart))){
				lateStart = projectStart;
				lateStart = skdActivityDuration
						.getFirstAvailableWorkingDate(lateStart);
				
				lateFinish = SKDDateUtility.findEndDate(userInfo.getLocale(),
						userInfo.getTimeZone(), lateStart, durationInDouble);
			} 
		} else {

			Date[] lateDates = applySuccessorConstraints(activity,
					parentLatestFinish, activityDuration);

			lateStart = lateDates[0];
			lateFinish = lateDates[1];

			// A parent's late dates become the span of its non-PM children. Each child is computed
			// with the parent's constraint-derived late finish as its ceiling.
			Date parentLateFinish = lateFinish;

			int i = 0;
			Iterator<IMXActivity> activityIterator = childActivityIterator(activity);
			while (activityIterator.hasNext()) {
				IMXActivity childActivity = activityIterator.next();
				String grpName = (String) childActivity
						.getProperty("_DATAGROUPNAME");
				if (grpName != null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}

				computeLateStartAndFinish(childActivity, parentLateFinish);

				if (i == 0) {
					lateStart = lateStartActivityMap.get(childActivity);
					lateFinish = lateFinishActivityMap.get(childActivity);
				} else {
					Date lateStart2 = lateStartActivityMap.get(childActivity);
					lateStart = IlvCalendarUtil.min(lateStart, lateStart2);
					Date lateFinish2 = lateFinishActivityMap.get(childActivity);
					lateFinish = IlvCalendarUtil.max(lateFinish, lateFinish2);
				}
				i++;
			}
		}
		}
		else {
			// A read-only activity keeps its own trimmed start and end as its late dates.
			lateStart = truncateDate((Date) activity.getStartTime());
			lateFinish = truncateDate((Date) activity.getEndTime()); 
		}

		lateStartActivityMap.put(activity, lateStart);
		lateFinishActivityMap.put(activity, lateFinish);

		activity.setLateStart(lateStart);
		activity.setLateFinish(lateFinish);

		System.out.println("Activity ID: " + activity.getID());
		System.out.println("Late Start: " + lateStart);
		System.out.println("Late Finish: " + lateFinish);
	}

	/**
	 * This method calculates late start and late finish for the given activity.
	 * It is called during the internal pass 1 and pass 2 of the CPM algorithm.
	 * 
	 * @param activity
	 *            An activity whose late start and late finish need to be
	 *            calculated.
	 * @return Returns list of late start and late finish.
	 *         <li>The element at index 0 contains late start after applying
	 *         activity constraints of given activity.</li><br>
	 *         <li>The element at index 1 contains late finish after applying
	 *         activity constraints of the given activity.</li>
	 * @throws Exception
	 *             If any exception occurs while compute late start and late
	 *             finish.
	 */
	protected Date[] applySuccessorConstraints(IMXActivity activity,
			Date parentLatestFinish, IlvDuration activityDuration)
			throws Exception {
		Date lateStart = null;
		Date lateFinish = null;
		// the activity's working hours: a late finish is taken from a late start on the calendar, as in the forward pass
		double workingHours = activityDuration.getMillis() / (double) ONE_HOUR_IN_MILLISECONDS;

		// This mirrors applyPredecessorConstraints over outgoing constraints. With no successors
		// the late finish is the project finish, capped by the parent's late finish.
		Iterator<IMXConstraint> constraintIterator = constraintIteratorFromActivity(activity);
		if (!constraintIterator.hasNext()) {
			if (parentLatestFinish == null) {
				lateFinish = finishDate;
			} else {
				lateFinish = finishDate;
				if (lateFinish.after(parentLatestFinish)) {
					lateFinish = parentLatestFinish;
				}
			}
			lateStart = subtractDurationFromDate(lateFinish, activityDuration);
		} else {
			// Seeding with the maximum unbounded time lets the first min take the successor value.
			// Across several constraints the earliest bound wins.
			lateStart = IlvTimeScrollUtil.getMaxUnboundedTime();
			lateFinish = lateStart;

			boolean constraintVisited = false;
			while (constraintIterator.hasNext()) {
				IMXConstraint constraint = constraintIterator.next();
				IMXActivity toActivity = constraint.getToActivityObject();
				if (toActivity != null) {
                    String grpName = (String) toActivity
						.getProperty("_DATAGROUPNAME");
					if(grpName != null && grpName.equalsIgnoreCase("PM")) {
						continue;
					}
					
					if (!selectedActivitiesWithChildrenMap.isEmpty()
							&& !selectedActivitiesWithChildrenMap
									.containsKey(toActivity.getID())) {
						continue;
					}
				} else {
					System.out.println("Target Activity is NULL");
					System.out.println("Source Activity ID: " + constraint.getProperty("FROMACTIVITYID"));
					System.out.println("Target Activity ID: " + constraint.getProperty("TOACTIVITYID"));
					continue;
				}

				constraintVisited = true;
				IlvConstraintType constraintType = constraint.getType();

				// Successors are computed depth-first before their late dates are read.
				computeLateStartAndFinish(toActivity);

				Date toActivityLateStart = lateStartActivityMap.get(toActivity);
				Date toActivityLateFinish = lateFinishActivityMap.get(toActivity);
				// a lead bounds the dates only by its own candidate, in the passes below
				Double lead = (Double) constraint.getProperty("LEADLAGHOURS");
				if (lead != null && lead < 0)
					continue;

				if (constraintType == IlvConstraintType.START_START) {
					lateStart = IlvCalendarUtil.min(lateStart,
							toActivityLateStart);
					lateFinish = skdActivityDuration.addWorkingHours(lateStart, workingHours);
				} else if (constraintType == IlvConstraintType.START_END) {
					lateStart = IlvCalendarUtil.min(lateStart,
							toActivityLateFinish);
					lateFinish = skdActivityDuration.addWorkingHours(lateStart, workingHours);
				} else if (constraintType == IlvConstraintType.END_START) {
					lateFinish = IlvCalendarUtil.min(lateFinish,
							toActivityLateStart);
					lateStart = skdActivityDuration.subtractWorkingHours(lateFinish, workingHours);
				} else if (constraintType == IlvConstraintType.END_END) {
					lateFinish = IlvCalendarUtil.min(lateFinish,
							toActivityLateFinish);
					lateStart = skdActivityDuration.subtractWorkingHours(lateFinish, workingHours);
				}
			}

			if (!constraintVisited) {
				if (parentLatestFinish == null) {
					lateFinish = finishDate;
				} else {
					lateFinish = finishDate;
					if (lateFinish.after(parentLatestFinish)) {
						lateFinish = parentLatestFinish;
					}
				}
				lateStart = subtractDurationFromDate(lateFinish, activityDuration);
			}
		}

		// A lead or lag counts in working hours on the calendar, as in the forward pass, and a
		// start-to-start lead's late start on a shift's end goes to the next shift.
		constraintIterator = constraintIteratorFromActivity(activity);
		if (constraintIterator.hasNext()) {
			Date lateStartLead = lateStart;
			Date lateStartLag = lateStart;
			
			while (constraintIterator.hasNext()) {
				IMXConstraint constraint = constraintIterator.next();
				IMXActivity toActivity = constraint.getToActivityObject();
				if (toActivity == null)
					continue;
				String grpName = (String) toActivity
						.getProperty("_DATAGROUPNAME");
				if (grpName != null && grpName.equalsIgnoreCase("PM"))
					continue;
				if (!selectedActivitiesWithChildrenMap.isEmpty()
						&& !selectedActivitiesWithChildrenMap
								.containsKey(toActivity.getID())) {
					continue;
				}
				IlvConstraintType constraintType = constraint.getType();

				Date toActivityLateStart = lateStartActivityMap
						.get(toActivity);
				Date toActivityLateFinish = lateFinishActivityMap
						.get(toActivity);

				Date lateStartX = lateStart;
				Double leadLagHours = null;
				if (constraint instanceof IMXPropertyGetterSetter) {
					IMXPropertyGetterSetter ilvuserpropertyholder = (IMXPropertyGetterSetter) constraint;
					leadLagHours = (Double) ilvuserpropertyholder
							.getProperty("LEADLAGHOURS");
					if (leadLagHours == null) {
						leadLagHours = 0d;
					}

					if (leadLagHours > 0) {
						if (constraintType == IlvConstraintType.START_START) {
							lateStartX = skdActivityDuration.subtractWorkingHours(toActivityLateStart, leadLagHours);
						} else if (constraintType == IlvConstraintType.END_START) {
							lateStartX = skdActivityDuration.subtractWorkingHours(skdActivityDuration.subtractWorkingHours(toActivityLateStart, leadLagHours), workingHours);
						}
						lateStartLag = IlvCalendarUtil.min(lateStartLag, lateStartX);
					} else if (leadLagHours < 0) {
	                    if (constraintType == IlvConstraintType.START_START) {
							lateStartX = skdActivityDuration.addWorkingHours(toActivityLateStart, -leadLagHours);
							if (lateStartX.equals(skdActivityDuration.getShiftEnd(lateStartX)) && skdActivityDuration.getNextShift(lateStartX) != null)
								lateStartX = skdActivityDuration.getNextShift(lateStartX);
						} else if (constraintType == IlvConstraintType.END_START) {
							lateStartX = skdActivityDuration.subtractWorkingHours(skdActivityDuration.addWorkingHours(toActivityLateStart, -leadLagHours), workingHours);
	                    }
	                    lateStartLead = IlvCalendarUtil.min(lateStartLead , lateStartX);
	                }
				}
			}
			
			lateStart = IlvCalendarUtil.min(lateStartLead,lateStartLag);
			
			lateFinish = skdActivityDuration.addWorkingHours(lateStart, workingHours);
		}

		// This is the finish lead/lag pass for START_END and END_END. Unlike the forward pass, it
		// runs whenever there are successors. START_END bounds the late start by the successor's
		// late finish, less the lag or plus the lead, and so the late finish by that plus the length.
		constraintIterator = constraintIteratorFromActivity(activity);
		if (constraintIterator.hasNext()) {
			Date lateFinishLead = lateFinish;
			Date lateFinishLag  = lateFinish;
			
			while (constraintIterator.hasNext()) {
				IMXConstraint constraint = constraintIterator.next();
				IMXActivity toActivity = constraint.getToActivityObject();
				if (toActivity == null)
					continue;
				String grpName = (String) toActivity
						.getProperty("_DATAGROUPNAME");
				if (grpName != null && grpName.equalsIgnoreCase("PM"))
					continue;
				if (!selectedActivitiesWithChildrenMap.isEmpty()
						&& !selectedActivitiesWithChildrenMap
								.containsKey(toActivity.getID())) {
					continue;
				}

				IlvConstraintType constraintType = constraint.getType();

				Date toActivityLateFinish = lateFinishActivityMap
						.get(toActivity);

				Date lateFinishX = lateFinish;
				Double leadLagHours = null;
				if (constraint instanceof IMXPropertyGetterSetter) {
					IMXPropertyGetterSetter ilvuserpropertyholder = (IMXPropertyGetterSetter) constraint;
					leadLagHours = (Double) ilvuserpropertyholder
							.getProperty("LEADLAGHOURS");
					if (leadLagHours == null) {
						leadLagHours = 0d;
					}

					if (leadLagHours > 0) {
						if (constraintType == IlvConstraintType.END_END) {
							lateFinishX = skdActivityDuration.subtractWorkingHours(toActivityLateFinish, leadLagHours);
						} else if (constraintType == IlvConstraintType.START_END) {
							lateFinishX = skdActivityDuration.addWorkingHours(skdActivityDuration.subtractWorkingHours(toActivityLateFinish, leadLagHours), workingHours);
						}
						lateFinishLag = IlvCalendarUtil.min(lateFinishLag, lateFinishX);
					} else if (leadLagHours < 0) {
	                    if (constraintType == IlvConstraintType.END_END) {
							lateFinishX = skdActivityDuration.addWorkingHours(toActivityLateFinish, -leadLagHours);
						} else if (constraintType == IlvConstraintType.START_END) {
							lateFinishX = skdActivityDuration.addWorkingHours(skdActivityDuration.addWorkingHours(toActivityLateFinish, -leadLagHours), workingHours);
	                    }
	                    lateFinishLead = IlvCalendarUtil.min(lateFinishLead , lateFinishX);
	                }
				}
			}
			lateFinish = IlvCalendarUtil.min(lateFinishLead,lateFinishLag);
			
			lateStart = subtractDurationFromDate(lateFinish, activityDuration);
		}

		Date[] lateDates = new Date[2];
		lateDates[0] = lateStart;
		lateDates[1] = lateFinish;

		return lateDates;
	}

	/**
	 * This method calculates the float for a given activity.
	 * 
	 * @param activity
	 *            An activity whose float to be calculated.
	 * @throws Exception
	 *             If exception occurs while computing.
	 * 
	 */
	protected void computeFloat(IMXActivity activity) throws Exception {
		Date activityEarlyStart = earlyStartActivityMap.get(activity);
		Date activityEarlyFinish = earlyFinishActivityMap.get(activity);

		// Precondition: the activity has cached early dates, so PM activities must not reach here.
		// If the early dates match the trimmed interval, only the trimmed values are re-set.
		// Otherwise the activity is moved to its early dates and marked _UNCOMMITTED.
		if (activityEarlyStart.getTime() == truncateDate((Date) activity.getStartTime())
				.getTime()
				&& activityEarlyFinish.getTime() == truncateDate((Date) activity
						.getEndTime()).getTime()) {
			
			activity.setTimeInterval(truncateDate((Date) activity.getStartTime()),truncateDate((Date) activity.getEndTime()));
		} else {
            activity.setTimeInterval(truncateDate( new Date(activityEarlyStart.getTime())),truncateDate(
                    new Date(activityEarlyFinish.getTime() )));
			activity.setProperty("_UNCOMMITTED", true);
		}

		//track the activity that finishes last
		if ( ! (activity.getID().equals("ROOT") || activity.getID().equals("WORKORDER")) &&
		        (finishActivity == null
				|| truncateDate((Date) activity.getEndTime()).after(truncateDate((Date) finishActivity
						.getEndTime()))
				|| truncateDate((Date) activity.getEndTime()).compareTo(truncateDate((Date)finishActivity.getEndTime()))==0))
			finishActivity = activity;
		// Selection mode stops here, after the interval update, leaving float and critical unset.
		if (!calculateFloatAndCriticalPath) {
			if (activity.isModified()) {
				handleModifiedActivity(activity);
			}
			return;
		}

		
		Date activityLateStart = lateStartActivityMap.get(activity);
		Date activityLateFinish = lateFinishActivityMap.get(activity);
		
		boolean isAcrivityInterruptible = false;
		Object interruptibleValue = activity.getProperty("_INTERRUPTIBLE");
		if(interruptibleValue != null) {
		   isAcrivityInterruptible = ((Boolean)interruptibleValue).booleanValue();
		}
		
		IlvDuration floatDuration = null;
		// Non-interruptible float is the smaller clock gap between the late and early dates. The
		// largest non-working span plus calendar breaks is removed only if the float covers it.
		// For example, 30 h of float with 16 h non-working gives 14 h, while 10 h stays 10 h.
		if(!isAcrivityInterruptible) {
		IlvDuration startDiffDuration = IlvTimeUtil.subtract(activityLateStart, activityEarlyStart);
		IlvDuration finishDiffDuration = IlvTimeUtil.subtract(activityLateFinish, activityEarlyFinish);
		
		floatDuration = IlvTimeUtil.min(startDiffDuration, finishDiffDuration);
		//Float is negative in the case if task has non-working day.
		double totalHours = projectNonWorkingTime + skdActivityDuration.getNonInterruptableActivitiesCalendarBreaksDuration();
		long projectNonWorkingTimeInMillis = (long)(totalHours * ONE_HOUR_IN_MILLISECONDS);
		if (floatDuration.getMillis() >= projectNonWorkingTimeInMillis)
			floatDuration = floatDuration.subtract(new IlvDuration(projectNonWorkingTimeInMillis));
		}
		else {
			//calculate duration in hours between early and late finish dates for interruptible activities
			double startDiffDuration = skdActivityDuration.getWorkingHoursBetweenStartAndEndDates(activityLateStart, activityEarlyStart);
			// Interruptible float counts only working hours and takes absolute values, so it is
			// never negative.
			double finishDiffDuration = skdActivityDuration.getWorkingHoursBetweenStartAndEndDates(activityLateFinish, activityEarlyFinish);
			
			//take the minimum of the abs of the 2 durations
			floatDuration  = new IlvDuration((long) (Math.min(Math.abs(startDiffDuration), Math.abs(finishDiffDuration)) * ONE_HOUR_IN_MILLISECONDS));
		}
		// floats can be negative too.
		// With the default zero threshold, a zero or negative float marks the activity critical.
		boolean critical = (floatDuration.compareTo(criticalThreshold) <= 0);

		activity.setFloat(GanttUtil.IlvDurationToDouble(floatDuration, userInfo));
		activity.setCritical(critical);

		// Modified activities reach handleModifiedActivity only after their interval, float and
		// critical flag are set.
		if (activity.isModified()) {
			handleModifiedActivity(activity);
		}

		System.out.println("Activity ID: " + activity.getID());
		System.out.println("Float: " + floatDuration);
		System.out.println("Critical: " + critical);
	}

	protected Date addDurationToDate(Date date, IlvDuration duration) {
		return duration.add(date);
	}

	protected Date subtractDurationFromDate(Date date, IlvDuration duration) {
		return IlvTimeUtil.subtract(date, duration);
	}

	/**
	 * This method calculates the Duration to be added/subtracted for Lead/Lag using the hours specified by the user
	 * 
	 * @param leadLagHours
	 *            Hours for lead/lag entered by the user.
	 * @return IlvDuration Duration of lead/lag in milliseconds. 
	 *          
	 * 
	 */
	protected IlvDuration getLeadLagDuration(Double leadLagHours) {
		// The result is never negative, and callers pick add or subtract by the sign. For example,
		// -2.5 hours gives 9,000,000 ms, and null gives zero.
		IlvDuration leadLagTimeDuration;
		if (leadLagHours == null) {
			leadLagHours = 0d;
		}
		leadLagTimeDuration = new IlvDuration(Math.abs((long)(leadLagHours * ONE_HOUR_IN_MILLISECONDS)));
		return leadLagTimeDuration;
	}

	private void findChildrenOfSelectedActivities(
			IMXActivity[] selectedActivities) {
		// This collects each selected activity and its non-PM descendants by id. Overlapping
		// selections collapse to one entry per id.
		for (int i = 0; i < selectedActivities.length; i++) {
			IMXActivity activity = selectedActivities[i];
			Iterator<IMXActivity> activityIterator = activityPreorderIterator(activity);
			while (activityIterator.hasNext()) {
				IMXActivity act = activityIterator.next();
				String grpName = (String) act.getProperty("_DATAGROUPNAME");
				if (grpName!=null && grpName.equalsIgnoreCase("PM")) {
					continue;
				}
				selectedActivitiesWithChildrenMap.put(act.getID(), act);
			}
		}

	}

	protected Date truncateDate(Date date) {
		return DateTimeUtility.trimToHourMinute(date);
	}
	

	protected double getActivityDuration(IMXActivity activity)
			throws Exception {
		// This returns the working hours of the current interval. For example, a 24-hour span with
		// 16 non-working hours gives 8.
		double durationInDouble = 0d;

		IlvDuration activityDuration = getTimeInterval(activity, false)
				.getDuration();
		durationInDouble = GanttUtil.IlvDurationToDouble(activityDuration,
				userInfo);
		double nwTime = skdActivityDuration
				.getNonWorkingHoursBetweenStartAndEndDates(
						truncateDate((Date) activity.getStartTime()),
						truncateDate((Date) activity.getEndTime()));
		durationInDouble -= nwTime;
		return durationInDouble;
	}

	protected IlvTimeInterval getTimeInterval(IMXActivity activity,
			boolean useEarlyDates) {
		IlvTimeInterval timeInterval;
		// true reads the early dates set by the forward pass; false reads the current start and
		// end.
		if (useEarlyDates) {
			timeInterval = new IlvTimeInterval(
					activity.getEarlyStart(),
					activity.getEarlyFinish());
		} else {
			timeInterval = new IlvTimeInterval(
					activity.getStartTime(), activity
							.getEndTime());
		}
		return timeInterval;
	}

	protected abstract IMXActivity getRootActivity();

	protected abstract Iterator<IMXActivity> activityPreorderIterator();

	protected abstract Iterator<IMXActivity> activityPreorderIterator(
			IMXActivity activity);

	protected abstract Iterator<IMXActivity> childActivityIterator(
			IMXActivity activity);

	protected abstract Iterator<IMXConstraint> constraintIteratorFromActivity(
			IMXActivity activity);

	protected abstract Iterator<IMXConstraint> constraintIteratorToActivity(
			IMXActivity activity);

	protected abstract int getChildActivityCount(IMXActivity activity);

	protected abstract void handleModifiedActivity(IMXActivity activity);

	protected abstract IMXActivity getActivityByID(String activityId);
}
