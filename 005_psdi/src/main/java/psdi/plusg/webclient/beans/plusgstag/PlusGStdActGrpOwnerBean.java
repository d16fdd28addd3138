/*
 * Dialog bean that lists active persons and sets the chosen person as owner of standard action
 * groups. getMboSetRemote narrows the dialog's list by person status. selectrecord reads personid
 * from the clicked row and passes it to setOwner. On the list tab it does this for every results
 * row, and on a detail tab for the current record. It then closes the dialog.
 */
package psdi.plusg.webclient.beans.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGStdActGrpOwnerBean extends DataBean {
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
	    MboSetRemote mboSetRemote = super.getMboSetRemote();
	    
         // Restrict the list to active persons.
        String whereClause = "status in (select value from synonymdomain where domainid='PERSONSTATUS' and maxvalue = 'ACTIVE')";
        
        
        if (mboSetRemote != null)
        {
            // The clause keeps persons whose status is any synonym of the internal value ACTIVE.
            // reset() makes the set fetch again under it.
            mboSetRemote.setRelationship(whereClause);
            mboSetRemote.reset();
        }
	    
	    return mboSetRemote;
	}
	
    public int selectrecord() throws MXException, RemoteException 
    {
        DataBean mainRecordBean = (DataBean)app.getAppBean();
        WebClientEvent event = clientSession.getCurrentEvent();
        // Index of the clicked row in this dialog's list. getMbo(changeplease) is the chosen
        // person.
        int changeplease = getRowIndexFromEvent(event);
        if (app.onListTab()) 
        {
            ResultsBean appdoclinkresultsbean = (ResultsBean)app.getResultsBean();
            // Loops over every row the results bean holds, selected or not, and saves them
            // together afterwards.
            for (int rindex=0;rindex<appdoclinkresultsbean.count();rindex++) 
            {
                MboRemote curdoc = appdoclinkresultsbean.getMbo(rindex);
                changeMboOwner(curdoc, getMbo(changeplease).getString("personid"));
            }
            appdoclinkresultsbean.save();
        }
        else
        {
        	// On a detail tab only the main record is changed. refreshTable then brings the list's
        	// details up to date.
        	changeMboOwner(mainRecordBean.getMboOrZombie(), getMbo(changeplease).getString("personid"));
        	//refresh list table details
        	app.getDataBean().refreshTable();
        }
        // Sending dialogclose for the current page closes the dialog after either branch.
        WebClientEvent toSend = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
        WebClientRuntime.sendEvent(toSend);
        return 1;
    }
	
	protected void changeMboOwner(MboRemote parentMbo, String ownerval) throws RemoteException, MXException 
	{   
		// Null records and records of other types are skipped, so ownerval is only applied to
		// standard action groups.
		if(parentMbo != null && parentMbo instanceof PlusGStdActGrpRemote)
		{
			((PlusGStdActGrpRemote) parentMbo).setOwner(ownerval);
		}
	}
}
