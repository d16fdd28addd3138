package com.ibm.tivoli.maximo.amcrew.workorder.beans;

import com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AvailableCrewBean extends DataBean {
	private static final String APPTBOOK_APPNAME = "apptbook";

	/**
	 * Marks the crew set for refresh and redraws the list.
	 * @return int
	 * @throws MXException
	 * @throws RemoteException 
	 */
	public int refreshCrewList() throws MXException, RemoteException {
		// The owning set must be an AssignCrewSetRemote. The refresh flag is set before the
		// structure change event so the redraw reads the refreshed set.
		AssignCrewSetRemote cSet = (AssignCrewSetRemote) getMboSet();
		cSet.setRefresh(true);
		fireStructureChangedEvent();
		return 1;
	}

	/**
	 * Copies the chosen crew and its start time onto the current assignment
	 * and closes the dialog.
	 * @param crewAssign
	 * @return int
	 * @throws MXException
	 * @throws RemoteException 
	 */
	public int selectRecord(MboRemote crewAssign) throws MXException, RemoteException {
		MboRemote assignMbo = parent.getMbo();
		assignMbo.setValue("amcrew", crewAssign.getString("amcrew"), 1L);
		assignMbo.setValue("scheduledate", crewAssign.getString("starttime"), 2L);
		// The appointment book saves on its own
		if ((app.getId() != null) && (!app.getId().equals(APPTBOOK_APPNAME))) {
			// Saves only when the application id is known and is not the appointment book. A null
			// id also skips the save.
			parent.getParent().save();
		}
		parent.refreshTable();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return 1;
	}
}
