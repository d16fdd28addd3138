/*
 * Gathers Gantt model changes for one project into a batch created on first request, and hands
 * that batch to the scheduler service on pushChanges. After sending, it marks the app bean's
 * record modified so that it gets saved, then drops the batch so the next request starts a new
 * one.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class BatchChangesManager implements ModelChangesManager {
	private String projectId;
	private GanttModelChanges changes;
	SKDAppServiceBeanRemote serviceBean;
	private DataBean appBean;

	public BatchChangesManager(SKDAppServiceBeanRemote serviceBean,
			String projectId, GanttModelChanges changes, DataBean appBean) {
		super();
		this.projectId = projectId;
		this.changes = changes;
		this.serviceBean = serviceBean;
		this.appBean = appBean;
	}

	public BatchChangesManager(SKDAppServiceBeanRemote serviceBean,
			String projectId, DataBean appBean) {
		this(serviceBean, projectId, null, appBean);
	}

	public GanttModelChanges getModelChanges() {
		if (changes == null) {
			changes = new GanttModelChanges();
			changes.setProjectId(projectId);
		}
		return changes;
	}

	public void pushChanges() throws RemoteException, MXException {
		if (changes != null) {
			serviceBean.addModelChanges(changes);
			try {
				appBean.getMbo().setModified(true);
			} catch (Throwable t) {
				// dont break if this fails
			} // force mbo to be saved
		}
		// Not reached when addModelChanges throws, so a failed push keeps the pending batch.
		changes = null;
	}
	
	public boolean hasChanges(){
		return changes != null;
	}
}
