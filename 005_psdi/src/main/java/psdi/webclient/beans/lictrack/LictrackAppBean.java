/*
 * Blocks deletion of license records that are in use, and warns after a new concurrent license is
 * saved while login tracking is off. DELETE runs its checks when the event's message return is
 * negative. On a return of 8 it checks the e-signature, then deletes, saves, shows a message and
 * moves to the list tab.
 */
package psdi.webclient.beans.lictrack;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class LictrackAppBean extends AppBean
{
	
	
	public int DELETE() throws MXException, RemoteException 
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		if(msgRet < 0)
		{
			MboRemote reportRemote = this.getMbo();
			Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
			// The displayed status is mapped to its internal LICSTATUS value, so the ACTIVE check
			// does not depend on the display text.
			String status = translate.toInternalString("LICSTATUS", reportRemote.getString("status"));
			if(status!= null && status.equals("ACTIVE"))
			{
				throw new MXApplicationException("lictrack", "cannotdeletelic");
			}
			else
            {	
            	MboSetRemote maxLicUsageSet = MXServer.getMXServer().getMboSet("MAXLICUSAGE" , reportRemote.getUserInfo());
            	maxLicUsageSet.setQbeExactMatch(true);
            	maxLicUsageSet.setQbe("licensenum",reportRemote.getString("licensenum"));
            	maxLicUsageSet.reset();
            	// Any usage row with the same license number blocks deletion, with the same error
            	// as an active license.
            	int recCount = maxLicUsageSet.count();
            	if(recCount > 0)
            	{
            		throw new MXApplicationException("lictrack", "cannotdeletelic");
            	}
            	
            	MboSetRemote maxLicUserAssocSet = reportRemote.getMboSet("MAXLICUSERASC");
            	
            	// Associated users raise a separate conflicdelete error; only when there are none
            	// does the framework delete run.
            	if(maxLicUserAssocSet.count()>0)
            	{
            		throw new MXApplicationException("lictrack", "conflicdelete");
            	}
            	else
            	{
            		return super.DELETE();
            	}
            }
		}
		// Return value of the e-signature dialog
		else if(msgRet == 8)
		{
			checkESigAuthenticated("DELETE");
	           	delete();
	            save();
	            clientSession.showMessageBox("system", "deleterecord", null);
	            gotoTab(clientSession, "list");
		}

		return 1;
	}
	
	/**
	 * toBeAdded is tested before super.save runs. The warning is shown only after the save returns
	 * without throwing.
	 */
	public synchronized void save() throws MXException
	{
		boolean showMessage = false;
	    try
		{
			MboRemote currentMbo = this.getMbo();
			if (currentMbo.getString("LICMETRICTYPE").equals("CONCURRENT") && currentMbo.toBeAdded()) 
			{
				MaxVarServiceRemote mvs = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
				if (!mvs.getBoolean("LOGINTRACKING", ""))
				{
					showMessage = true;
				}		
			}
		}
		catch(RemoteException e)
		{
			handleRemoteException(e);
		}	
	    super.save();
	    if (showMessage)
	    {
	    	clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "lictrack", "enableLogInTracking", (Object[]) null);
	    }
	}
}
