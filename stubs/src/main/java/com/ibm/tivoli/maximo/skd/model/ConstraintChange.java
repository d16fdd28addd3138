// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.model.general.IlvGeneralConstraint;

/** One inserted, changed or removed constraint (its OPERATION property says which). */
public class ConstraintChange {

	private IlvGeneralConstraint constraint;

	public IlvGeneralConstraint getConstraint() {
		return constraint;
	}

	public void setConstraint(IlvGeneralConstraint constraint) {
		this.constraint = constraint;
	}
}
