/*
 * Passes the rows chosen in a multiselect dialog to the current appointment book, which copies
 * them as communication persons, then redraws the communication person table before the normal
 * dialog completion.
 */
package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.appt.app.ApptBookRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class ApptBookCommPersonBean  extends MultiselectDataBean
{
	public synchronized int execute(MboSetRemote mboset) throws MXException, RemoteException 
	{
		DataBean personsDataBean = null;
		
		MboRemote mbo = this.app.getAppBean().getMbo();
		// The app bean's current record must implement ApptBookRemote, or this cast throws
		// ClassCastException.
		ApptBookRemote apptBook = (ApptBookRemote) mbo;		
		apptBook.copyPersonsToCommPerson(mboset);

    	//Make sure the Multi-person changes are reflected in the communications tab
		personsDataBean = app.getDataBean("mancomm_person_table");
		personsDataBean.fireStructureChangedEvent();
        personsDataBean.refreshTable();

        return super.execute();
	}
	
}
