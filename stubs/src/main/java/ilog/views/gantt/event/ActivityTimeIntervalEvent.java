// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

/** An activity was moved or resized: its interval before the change. */
public class ActivityTimeIntervalEvent extends ActivityEvent {

	private final IlvTimeInterval oldTimeInterval;

	public ActivityTimeIntervalEvent(Object model, IlvActivity activity, IlvTimeInterval oldTimeInterval) {
		super(model, activity);
		this.oldTimeInterval = oldTimeInterval;
	}

	public IlvTimeInterval getOldTimeInterval() {
		return oldTimeInterval;
	}
}
