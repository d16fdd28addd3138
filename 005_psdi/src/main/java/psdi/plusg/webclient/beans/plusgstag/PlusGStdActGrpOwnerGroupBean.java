/*
 * Dialog bean that follows the same flow as the owner dialog, but for person groups. selectrecord
 * reads persongroup from the clicked row and passes it to setOwnerGroup. On the list tab it does
 * this for each row of the results list, and on a detail tab for the data bean's current record.
 * It then closes the dialog. This bean adds no filter to the dialog's list.
 */
package psdi.plusg.webclient.beans.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGStdActGrpOwnerGroupBean extends DataBean {
	
	public PlusGStdActGrpOwnerGroupBean()
	{
		super();
	}
	
	public int selectrecord() throws MXException, RemoteException 
	{
	    WebClientEvent event = clientSession.getCurrentEvent();
	    int changeplease = getRowIndexFromEvent(event);
	    if (app.onListTab()) 
	    {
	        ResultsBean appdoclinkresultsbean = (ResultsBean)app.getResultsBean();
	        for (int rindex=0;rindex<appdoclinkresultsbean.count();rindex++) 
	        {
	            MboRemote curdoc = appdoclinkresultsbean.getMbo(rindex);
	            // The person group is read again from the same dialog row on each pass, so every
	            // results row gets the same value.
	            changeMboOwnerGroup(curdoc, getMbo(changeplease).getString("persongroup"));
	        }
	        appdoclinkresultsbean.save();
	    }
	    else 
	    {
	    	changeMboOwnerGroup(this.app.getDataBean().getMbo(), getMbo(changeplease).getString("persongroup"));
	    	//refresh list table details
        	app.getDataBean().refreshTable();
	    }
	    // The dialog closes on both branches, after the save or the refresh.
	    WebClientEvent toSend = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
	    WebClientRuntime.sendEvent(toSend);
	    return 1;
	}

	protected void changeMboOwnerGroup(MboRemote parentMbo, String ownerval) throws RemoteException, MXException 
	{   
		if(parentMbo != null && parentMbo instanceof PlusGStdActGrpRemote)
		{
			((PlusGStdActGrpRemote) parentMbo).setOwnerGroup(ownerval);
		}
	}
}
