// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModelChangedHandler;

/** Notes the changed activities on the schedule, to be saved with it. */
public class MaxModelChangeHandler implements IMXGanttModelChangedHandler {

	private final Schedule schedule;

	public MaxModelChangeHandler(Schedule schedule) {
		this.schedule = schedule;
	}

	public void activityChanged(IMXActivity activity, String property) {
		if (activity != schedule.getRootActivity())
			schedule.markChanged(activity);
	}
}
