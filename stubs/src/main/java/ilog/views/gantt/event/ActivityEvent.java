// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

import java.util.EventObject;

/** A change of an activity of a model; a listener may veto it, and the change is then undone. */
public class ActivityEvent extends EventObject {

	private final IlvActivity activity;
	private boolean vetoed;

	public ActivityEvent(Object model, IlvActivity activity) {
		super(model);
		this.activity = activity;
	}

	public IlvActivity getActivity() {
		return activity;
	}

	public void veto() {
		vetoed = true;
	}

	public boolean isVetoed() {
		return vetoed;
	}
}
