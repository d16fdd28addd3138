/*
 * Backs a dialog that offers repair locations for one ASSIGNREPLOC record. getMboSetRemote loads
 * that record by the current event's unique id. It returns the record's ASSIGNLOC set, marked as
 * coming from the scheduler and given the app's SKDProject. selectrecord, called by the list bean,
 * copies location, site and start time onto the record. It then saves, refreshes the parent app
 * bean and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLocSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AvailableLocationBean extends DataBean {
	
	MboRemote assignment;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		// Unlike the crew dialog, there is no fallback to the parent record when the event has no
		// id.
		long uniqueId = clientSession.getCurrentEvent().getUniqueId();
		assignment = MXServer.getMXServer().getMboSet("ASSIGNREPLOC",ui).getMboForUniqueId(uniqueId);
		AssignLocSet mboSetRemote = (AssignLocSet) assignment.getMboSet("ASSIGNLOC");
		mboSetRemote.setFromSKD(true);
		mboSetRemote.setSKDProject((SKDProject)app.getAppBean().getMbo());
		return mboSetRemote;
	}

	/**
	 * Redraws the dialog table and queues a page refresh.
	 */
	public int refreshList() throws MXException, RemoteException {
		fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();
		return 1; 		
	}
	
	public int selectrecord(MboRemote locAssign) throws MXException, RemoteException {
		MboRemote assignMbo = assignment;
		assignMbo.setValue("REPAIRLOCATION", locAssign.getString("location"), 1L);
		assignMbo.setValue("REPLOCSITEID", locAssign.getString("siteid"), 1L);
		assignMbo.setValue("startdate", locAssign.getString("starttime"), 1L);
		// The save comes before REFRESH so the parent reloads the stored values.
		assignMbo.getThisMboSet().save();
		// The parent must be an RLCAPProjectAppBean, or the cast fails after the save.
		RLCAPProjectAppBean refresher = (RLCAPProjectAppBean) parent;
		refresher.REFRESH();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return 1;
	}	

}
