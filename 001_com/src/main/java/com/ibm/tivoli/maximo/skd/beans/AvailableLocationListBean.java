/*
 * Lists locations for the location dialog. The parent's AssignLocSet builds them from the app
 * record's SKDLABORQUERY set, and a clicked row is passed to AvailableLocationBean.selectrecord.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLocSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AvailableLocationListBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote locAssignSet = null;
		try {
			AssignLocSetRemote parentMboSet = (AssignLocSetRemote) parent.getMboSet();
			locAssignSet = parentMboSet.getLocationSet(app.getAppBean().getMbo().getMboSet("SKDLABORQUERY"));
		}catch(MXException e){
			// If building the set fails, the message is shown and null is returned.
			Utility.showMessageBox(sessionContext.getCurrentEvent(), e);	
		}
		return locAssignSet;
	}

	@Override
	public int selectrecord() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		// The row index comes from the clicked event. The parent must be an AvailableLocationBean.
		int row = getRowIndexFromEvent(event);
		MboRemote locAssign = getMbo(row);
		return ((AvailableLocationBean) parent).selectrecord(locAssign);
	}

}
