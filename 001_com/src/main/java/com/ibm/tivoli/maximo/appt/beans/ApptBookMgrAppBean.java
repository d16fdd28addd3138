package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.appt.app.ApptBookRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

/**
 * 
 * AppBean for Appointment Management
 *
 */
public class ApptBookMgrAppBean extends AppBean {
	
	/**
	 * Checks the shift date limits and whether Appointment Windows can be applied
	 * @return EVENT_HANDLED if no windows can be applied, otherwise 2
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int APPLYWINS() throws MXException, RemoteException {
		
		DataBean appBean = this.app.getAppBean();
		
		ApptBookRemote apptbookRemote = (ApptBookRemote) appBean.getMbo();
		// Shift date limits are checked before the windows check and before any message is shown.
		apptbookRemote.checkShiftsDateLimits();
		if (!apptbookRemote.canAapplyApptWindows()) {
			// The message gets the book name and the workzone as its two parameters.
			String [] param = {apptbookRemote.getString("apptbookname"),apptbookRemote.getString("workzone")};
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "apptbook",
					"noapptwindows", param);
			return EVENT_HANDLED;
		}
		return 2;
	}
	
	/**
	 * Appointment change workzone. Flags the record and duplicates it.
	 * @return EVENT_HANDLED
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int DUPLICATEWORKZONE() throws MXException, RemoteException {
		
		DataBean appBean = app.getAppBean();
		// Mark the record as a workzone duplicate
		appBean.getMbo().setValue("duplicateWorkZone",Boolean.TRUE.booleanValue());
		super.DUPLICATE();
		
		return EVENT_HANDLED;
	}
	
}
