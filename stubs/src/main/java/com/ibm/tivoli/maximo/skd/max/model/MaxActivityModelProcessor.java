// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import com.ibm.tivoli.maximo.skd.service.GanttModelProcessor;

/** Walks a schedule's activities. */
public class MaxActivityModelProcessor extends GanttModelProcessor {

	public MaxActivityModelProcessor(Schedule schedule) {
		super(schedule, null);
	}
}
