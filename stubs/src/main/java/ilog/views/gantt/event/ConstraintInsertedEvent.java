// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

/** A constraint was added to a model. */
public class ConstraintInsertedEvent extends ConstraintEvent {

	public ConstraintInsertedEvent(Object model, IlvConstraint constraint) {
		super(model, constraint);
	}
}
