/*
 * Dialog bean that lists labor candidates for one assignment through its ASSIGNLABOR relation and
 * applies the chosen one. selectrecord writes the labor and start time onto the assignment and
 * saves it. It then either updates the scheduler's Gantt model in place in the rlassign app or
 * refreshes the parent app bean, and finally closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.workorder.virtual.AssignLaborSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AssignLaborBean extends DataBean {

	MboRemote assignment;
	long uniqueId;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		uniqueId = clientSession.getCurrentEvent().getUniqueId();
		// An event without a unique ID falls back to the parent bean's current record.
		if(uniqueId <= 0)
			uniqueId = this.getParent().getMbo().getUniqueIDValue();
		assignment = MXServer.getMXServer().getMboSet("ASSIGNMENT", ui)
				.getMboForUniqueId(uniqueId);
		AssignLaborSet mboSetRemote = (AssignLaborSet) assignment
				.getMboSet("ASSIGNLABOR");
		mboSetRemote.setFromSKD(true);
		return mboSetRemote;
	}

	public int refreshlabor() throws MXException, RemoteException {
		this.fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();
		return 1;
	}

	public int selectrecord(MboRemote laborassign) throws MXException,
			RemoteException {
		MboRemote assignMbo = assignment;
		assignMbo.setValue("laborcode", laborassign.getString("laborcode"));
		// The candidate's starttime becomes the assignment's scheduledate, passed as a string.
		assignMbo.setValue("scheduledate", laborassign.getString("starttime"));
		assignMbo.getThisMboSet().save();

		if (app.getId().equalsIgnoreCase("rlassign")) {
			Map<String, Object> updatedProperties = new HashMap<>();
			SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, this.uniqueId, false);

			String resourceID = buildResourceID(assignMbo);
			// The property map tells the refresher that the activity changed and moved under the
			// new resource parent, with status ASSIGNED. The resource ID is laborcode_orgid, so L1
			// in org O1 gives L1_O1.
			updatedProperties.put("Changed", 1);
			updatedProperties.put("Moved", 1); 
			updatedProperties.put("Parent", resourceID);
			updatedProperties.put("STATUS", "ASSIGNED");
			updatedProperties.put("_INTERNALSTATUS", "ASSIGNED");
			
			MXResource res = (MXResource) GanttUtil.findResourceById(resourceID, refresher.getModel()); 
			
			MXActivity previous = (MXActivity) GanttUtil.getRelatedActivity(refresher.getModel(), refresher.getSelectedActivity(), res, GanttUtil.NodeDirection.PREVIOUS);
			MXActivity next = (MXActivity) GanttUtil.getRelatedActivity(refresher.getModel(), refresher.getSelectedActivity(), res, GanttUtil.NodeDirection.NEXT);	    			
			
			// Prev and Next name the neighbouring activities on that resource and are added only
			// when such neighbours exist.
			if(previous != null)
				updatedProperties.put("Prev", GanttUtil.getID(previous));
			if(next != null)
				updatedProperties.put("Next", GanttUtil.getID(next));
				
			refresher.refreshModel(updatedProperties);
		} else {
			((RLASNProjectAppBean) parent).REFRESH();
		}
		// Closes the dialog and queues a page refresh once the model or the app bean has been
		// updated.
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		sessionContext.queueRefreshEvent();
		
		return 1;
	}
	
	private String buildResourceID(MboRemote assignMbo) throws MXException, RemoteException {
		return assignMbo.getString("laborcode") + "_"
				+ assignMbo.getString("orgid");
	}

}
