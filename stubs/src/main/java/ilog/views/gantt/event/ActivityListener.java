// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import java.util.EventListener;

/** Told of each change of the activities of a model. */
public interface ActivityListener extends EventListener {

	void activityChanged(ActivityEvent event);
}
