/*
 * Dialog bean for the labor rows offered by the parent AssignLaborBean's AssignLaborSet; choosing
 * a row hands that labor record back to the parent, which applies it to the assignment.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AssignLaborLaborBean extends DataBean {
	
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
		MboSetRemote laborAssignSet = null;
		try {
			AssignLaborSetRemote parentMboSet =(AssignLaborSetRemote)super.parent.getMboSet();
			
			 laborAssignSet = parentMboSet.getLaborSet();
		} catch (MXException e) { 
             Utility.showMessageBox(sessionContext.getCurrentEvent(), e);  
        } 
		return laborAssignSet;
    }
	
	 @Override
	 public int selectrecord() throws MXException, RemoteException  
     {
		WebClientEvent event = sessionContext.getCurrentEvent();
		// The row index comes from the clicked event, not from the bean's current row.
		int row = getRowIndexFromEvent(event);
        MboRemote laborassign = this.getMbo(row);      
		return ((AssignLaborBean)parent).selectrecord(laborassign);
	}

}
