// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

import java.util.EventObject;

/** A constraint of a model was added or removed. */
public class ConstraintEvent extends EventObject {

	private final IlvConstraint constraint;

	public ConstraintEvent(Object model, IlvConstraint constraint) {
		super(model);
		this.constraint = constraint;
	}

	public IlvConstraint getConstraint() {
		return constraint;
	}
}
