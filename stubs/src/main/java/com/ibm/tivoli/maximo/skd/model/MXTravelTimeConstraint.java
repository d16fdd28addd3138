// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;

/** The travel from one activity of a route to the next (its time: the next activity's TRAVELTIME_SECS). */
public class MXTravelTimeConstraint extends MXConstraint {

	public MXTravelTimeConstraint(IlvActivity from, IlvActivity to) {
		super(from, to, IlvConstraintType.END_START);
	}
}
