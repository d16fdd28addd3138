/*
 * Backs a dialog that lists crews available for one ASSIGNMENT record and writes the chosen crew
 * back to that record. getMboSetRemote finds the assignment and returns its ASSIGNCREW set, marked
 * as coming from the scheduler. selectRecord is called by the list bean with the picked row. It
 * stores the crew and start time, saves, refreshes either the Gantt model or the parent app bean,
 * and closes the dialog. It depends on getMboSetRemote having run first, because that call fills
 * the assignment and uniqueId fields.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSet;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AvailableCrewBean extends DataBean {

	/**
	 * Id of the assignment being edited. It is set in getMboSetRemote and reused by selectRecord
	 * to build the model refresher.
	 */
	long uniqueId;
	MboRemote assignment;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		uniqueId = clientSession.getCurrentEvent().getUniqueId();
		// A zero or negative id means the event did not come from a row.
		if ( uniqueId <= 0 ) {
			//No id on the event, so fall back to the parent's current record
			uniqueId = getParent().getMbo().getUniqueIDValue();
		}
		assignment = MXServer.getMXServer().getMboSet("ASSIGNMENT",ui).getMboForUniqueId(uniqueId);
		// The cast assumes the ASSIGNCREW relationship yields an AssignCrewSet.
		AssignCrewSet mboSetRemote = (AssignCrewSet) assignment.getMboSet("ASSIGNCREW");
		mboSetRemote.setFromSKD(true);
		return mboSetRemote;
	}

	/**
	 * Redraws the dialog table and queues a page refresh. Always returns 1.
	 */
	public int refreshCrewList() throws MXException, RemoteException {
		fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();
		return 1; 		
	}
	
	/**
	 * Joins crew, crew type and org with underscores, so crew C1, type T and org O give C1_T_O.
	 * The same string is the Gantt resource key and the Parent property.
	 */
	private String buildResourceID(MboRemote assignMbo) throws MXException, RemoteException {
		return assignMbo.getString("amcrew") + "_" + assignMbo.getString("amcrewtype") + "_" + assignMbo.getString("orgid");
	}
	
	public int selectRecord(MboRemote crewAssign) throws MXException, RemoteException {
		MboRemote assignMbo = assignment;
		assignMbo.setValue("amcrew", crewAssign.getString("amcrew"), 1L);
		assignMbo.setValue("scheduledate", crewAssign.getString("starttime"), 2L);
		// Saves before any refresh so the refresh reads the new crew and date.
		assignMbo.getThisMboSet().save();
		if(app.getId().equalsIgnoreCase("rlassign")) {
			Map<String, Object> updatedProperties = new HashMap<String, Object>();
			// Only the rlassign app patches the Gantt model in place. Other apps reload through
			// the parent bean.
			SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, uniqueId, false);
			//updating Resource
			String resourceID = buildResourceID(assignMbo);
			updatedProperties.put("Changed", 1);
			updatedProperties.put("Moved", 1);
			updatedProperties.put("Parent", resourceID);
			updatedProperties.put("STATUS", "ASSIGNED");
			updatedProperties.put("_INTERNALSTATUS", "ASSIGNED");
			MXResource res = (MXResource) GanttUtil.findResourceById(resourceID, refresher.getModel());
			// Neighbours are taken on the new crew's row. Prev and Next are sent only when a
			// neighbour exists, so the first or last activity on a row lacks one of them.
			MXActivity previous = GanttUtil.getRelatedActivity(refresher.getModel(), refresher.getSelectedActivity(), res, GanttUtil.NodeDirection.PREVIOUS);
			MXActivity next = GanttUtil.getRelatedActivity(refresher.getModel(), refresher.getSelectedActivity(), res, GanttUtil.NodeDirection.NEXT);
			if(previous != null){
				updatedProperties.put("Prev", GanttUtil.getID(previous));
			}
			if(next != null){
				updatedProperties.put("Next", GanttUtil.getID(next));
			}
			refresher.refreshModel(updatedProperties);
			
		} else {
			// The parent must be an RLASNProjectAppBean, or the cast fails after the save has
			// already happened.
			RLASNProjectAppBean refresher = (RLASNProjectAppBean) parent;
			refresher.REFRESH();
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return 1;
	}
}
