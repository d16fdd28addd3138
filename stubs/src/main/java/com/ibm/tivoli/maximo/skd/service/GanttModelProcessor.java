// Stand-in for the platform scheduler's processing of a model (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.ibm.tivoli.maximo.skd.model.ActivityChange;
import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModelChangedHandler;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import ilog.views.gantt.IlvActivity;
import psdi.util.MXException;

/** Walks a model's activities and hands those changed to a service bean as one batch. */
public class GanttModelProcessor implements IMXActivityModelProcessor, IMXGanttModelChangedHandler {

	private final MXGanttModel model;
	private final SKDAppServiceBeanRemote serviceBean;
	private final Set<IMXActivity> changed = new LinkedHashSet<IMXActivity>();

	public GanttModelProcessor(MXGanttModel model, SKDAppServiceBeanRemote serviceBean) {
		this.model = model;
		this.serviceBean = serviceBean;
	}

	public IMXActivity getRootActivity() {
		return (IMXActivity) model.getRootActivity();
	}

	/** The children, assignments left out: they are the resources' share, not part of the plan. */
	public List<IMXActivity> getChildren(IMXActivity activity) {
		List<IMXActivity> children = new ArrayList<IMXActivity>();
		for (IlvActivity child : model.getChildActivities(activity))
			if (!"ASSIGNMENT".equals(((IMXActivity) child).getProperty("_OBJECTNAME")))
				children.add((IMXActivity) child);
		return children;
	}

	public void activityChanged(IMXActivity activity, String property) {
		changed.add(activity);
	}

	public void flush() throws MXException, RemoteException {
		GanttModelChanges changes = new GanttModelChanges();
		changes.setProjectId(model.getProjectId());
		for (IMXActivity activity : changed) {
			if (activity == model.getRootActivity())
				continue;
			ActivityChange change = new ActivityChange();
			MXActivity copy = new MXActivity(activity.getID(), activity.getName(), activity.getTimeInterval());
			for (String property : activity.getPropertyNames())
				copy.setProperty(property, activity.getProperty(property));
			change.setActivity(copy);
			change.setActivityRef(activity);
			changes.addActivityChange(change);
		}
		changed.clear();
		if (serviceBean != null)
			serviceBean.addModelChanges(changes);
	}
}
