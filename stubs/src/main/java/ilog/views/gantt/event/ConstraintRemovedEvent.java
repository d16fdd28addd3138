// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

/** A constraint was removed from a model. */
public class ConstraintRemovedEvent extends ConstraintEvent {

	public ConstraintRemovedEvent(Object model, IlvConstraint constraint) {
		super(model, constraint);
	}
}
