// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;

/** A named property of an activity was set: its name and value before. */
public class ActivityUserPropertyEvent extends ActivityEvent {

	private final String propertyName;
	private final Object oldValue;

	public ActivityUserPropertyEvent(Object model, IlvActivity activity, String propertyName, Object oldValue) {
		super(model, activity);
		this.propertyName = propertyName;
		this.oldValue = oldValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getOldValue() {
		return oldValue;
	}
}
