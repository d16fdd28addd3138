package com.ibm.tivoli.maximo.amcrew.workorder.beans;

import com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AvailableCrewListBean extends DataBean {
	/**
	 * Looks up the assignments from whichever assignment bean the application
	 * has; closes the dialog when there are none, otherwise returns the crew set.
	 * @return MboSetRemote
	 * @throws MXException
	 * @throws RemoteException 
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote assignments = null;
		// The beans are tried in this order, and the first one present supplies the assignments.
		// Later ones are ignored.
		if (app.getDataBean("assignments_assignments_table") != null) {
			assignments = app.getDataBean("assignments_assignments_table").getMboSet();

		} else if (app.getDataBean("maptip_assignments_assignments_table") != null) {
			assignments = app.getDataBean("maptip_assignments_assignments_table").getMboSet();

		} else if (app.getDataBean("assign") != null) {
			assignments = app.getDataBean("assign").getMboSet();

		} else if (app.getDataBean("ASSIGDIALOG") != null) {
			assignments = app.getDataBean("ASSIGDIALOG").getMboSet();
		}

		// With no assignments the dialog is closed and a message shown. Returning null leaves the
		// list without a set.
		if (assignments.isEmpty()) {
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			clientSession.showMessageBox(new MXApplicationException("workorder", "noAssignmentForCrew"));
			return null;
		}

		// The crew list comes from the parent bean's set, which must be an AssignCrewSetRemote,
		// not from the assignments found above.
		AssignCrewSetRemote parentMboSet = (AssignCrewSetRemote) parent.getMboSet();
		MboSetRemote crewset = parentMboSet.getCrewSet();
		return crewset;
	}

	/**
	 * Passes the clicked row to the parent bean.
	 * @return int
	 * @throws MXException
	 * @throws RemoteException 
	 */
	@Override
	public int selectrecord() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		MboRemote crewAssign = getMbo(row);
		// The parent must be an AvailableCrewBean for this cast.
		return ((AvailableCrewBean) parent).selectRecord(crewAssign);
	}
}
