/*
 * Lists crews for the crew dialog. The rows come from the parent bean's AssignCrewSet through
 * getCrewSet, and a clicked row is handed to AvailableCrewBean.selectRecord.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AvailableCrewListBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote crewAssignSet = null;
		try {
			AssignCrewSetRemote parentMboSet = (AssignCrewSetRemote) parent.getMboSet();
			crewAssignSet = parentMboSet.getCrewSet();
		}catch(MXException e){
			// On a server error the message is shown and null is returned instead of a set.
			Utility.showMessageBox(sessionContext.getCurrentEvent(), e);	
		}
		return crewAssignSet;
	}

	@Override
	public int selectrecord() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		// The row index comes from the clicked event. The parent must be an AvailableCrewBean for
		// the cast below.
		int row = getRowIndexFromEvent(event);
		MboRemote crewAssign = getMbo(row);
		return ((AvailableCrewBean) parent).selectRecord(crewAssign);
	}
}
