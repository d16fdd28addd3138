// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import java.util.EventListener;

/** Told of the constraints added to and removed from a model. */
public interface ConstraintListener extends EventListener {

	void constraintChanged(ConstraintEvent event);
}
