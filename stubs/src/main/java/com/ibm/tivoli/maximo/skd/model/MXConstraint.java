// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

/** A dependency between two activities of a scheduler model. */
public class MXConstraint extends IlvGeneralConstraint implements IMXConstraint {

	public MXConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type) {
		super(from, to, type);
	}

	public IMXActivity getFromActivityObject() {
		return (IMXActivity) getFromActivity();
	}

	public IMXActivity getToActivityObject() {
		return (IMXActivity) getToActivity();
	}
}
