/*
 * Supplies the work order set for the appointment row the user acted on in the "results_showlist"
 * bean. On execute, it runs the base execute and then saves that listing bean, so log changes are
 * committed through it.
 */
package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Data bean for the Work Order log notes of the selected appointment.
 */
public class ApptWOLogBean extends DataBean
{
	MboRemote wo;

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
		// The row index comes from the current client event, so this bean must be opened from a
		// row event in the listing.
		int row = clientSession.getCurrentEvent().getRow();
    	DataBean existingApptBean = (DataBean)app.getDataBean("results_showlist");
    	MboSetRemote woSet = existingApptBean.getMbo(row).getMboSet("WORKORDER");
    	woSet.setFlag(8L, false);
    	return woSet;
    }
	
	public int execute() throws MXException, RemoteException {
		
		super.execute();
		
		DataBean existingApptBean = (DataBean)app.getDataBean("results_showlist");
		existingApptBean.save();
		
		return 1;
	}
}
