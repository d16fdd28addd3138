// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.max.model;

import java.rmi.RemoteException;
import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.GanttModelProcessor;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBean;
import com.ibm.tivoli.maximo.util.DateRange;

import psdi.server.MXServer;
import psdi.util.MXException;

/** The large (paged) view of a project: its model with the activities changed since last saved. */
public class Schedule extends MXGanttModel {

	/** The pages of activities the grid has fetched; invalidating drops them so they are read again. */
	public static class PagingManager {

		private int pagesFetched;

		public void invalidate() {
			pagesFetched = 0;
		}

		public int getPagesFetched() {
			return pagesFetched;
		}
	}

	private final Set<IMXActivity> changedActivities = new LinkedHashSet<IMXActivity>();
	private final PagingManager pagingManager = new PagingManager();

	public Schedule(String projectId, MXActivity root) {
		super(projectId, root == null ? null : root.getName(), root);
	}

	public PagingManager getPagingManager() {
		return pagingManager;
	}

	void markChanged(IMXActivity activity) {
		changedActivities.add(activity);
	}

	public int getChangedActivityCount() {
		return changedActivities.size();
	}

	/** Writes the changed activities to their rows. */
	public void saveChangedActivities() throws MXException, RemoteException {
		GanttModelProcessor writer = new GanttModelProcessor(this,
				new SKDAppServiceBean(MXServer.getMXServer().getSystemUserInfo()));
		for (IMXActivity activity : changedActivities)
			writer.activityChanged(activity, null);
		changedActivities.clear();
		writer.flush();
	}

	/** Constraints are not edited in this view's model: there is nothing to write. */
	public void saveChangedConstraints() {
	}

	public void setProjectStartEnd(DateRange range) {
		setProjectStartDate(range.getStart());
		setProjectEndDate(range.getEnd());
	}
}
