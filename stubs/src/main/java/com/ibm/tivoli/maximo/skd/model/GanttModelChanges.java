// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.ArrayList;
import java.util.List;

/** A batch of activity changes made to one project's model. */
public class GanttModelChanges {

	private String projectId;
	private final List<ActivityChange> activityChanges = new ArrayList<ActivityChange>();

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	private final List<ConstraintChange> constraintChanges = new ArrayList<ConstraintChange>();

	public void addConstraintChange(ConstraintChange change) {
		constraintChanges.add(change);
	}

	public List<ConstraintChange> getConstraintChanges() {
		return constraintChanges;
	}

	public void addActivityChange(ActivityChange change) {
		activityChanges.add(change);
	}

	public List<ActivityChange> getActivityChanges() {
		return activityChanges;
	}

	public int getActivitiesChangedSize() {
		return activityChanges.size();
	}
}
