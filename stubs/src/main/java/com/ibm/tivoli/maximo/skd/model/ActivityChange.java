// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.model.general.IlvGeneralActivity;

/** One changed activity: a copy of its values and the live activity it was taken from. */
public class ActivityChange {

	private IlvGeneralActivity activity;
	private IlvActivity activityRef;

	public IlvGeneralActivity getActivity() {
		return activity;
	}

	public void setActivity(IlvGeneralActivity activity) {
		this.activity = activity;
	}

	public IlvActivity getActivityRef() {
		return activityRef;
	}

	public void setActivityRef(IlvActivity activityRef) {
		this.activityRef = activityRef;
	}
}
