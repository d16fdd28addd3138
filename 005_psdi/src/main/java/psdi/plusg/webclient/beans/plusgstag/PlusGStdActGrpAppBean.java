/*
 * Handles the standard action group application's toolbar actions: an ownership action and two
 * edit actions that depend on the group's status. On the list tab, PLUSGOWSHP goes through the
 * results set and calls ownership() on each selected record. It records each failure as a warning
 * instead of stopping, then shows the warnings and saves. On a detail tab it acts only on the
 * current record. PLUSGCRCOM and PLUSGMODWL share canEdit, which turns an INACTIVE group into a
 * message box and a stop result.
 */
package psdi.plusg.webclient.beans.plusgstag;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgstag.PlusGStdActGrpRemote;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBO;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGStdActGrpAppBean extends AppBean
{	
    public PlusGStdActGrpAppBean()
    {
    }
    
    public int PLUSGOWSHP() throws RemoteException, MXException
    {
    	// Runs the shared check first, so it applies on both the list tab and a detail tab.
    	PlusGCommonActionsBO.checkZombie(this.app);
    	if (app.onListTab())
    	{
    	    // With nothing selected, the action fails at once and nothing is changed or saved.
    	    if (resultsBean.getSelection().isEmpty())
    	    {
    			throw new MXApplicationException("plusgsystem", "actionNoMbo");
    	    }	     
			//Do the selected records one at a time
			MboSetRemote mboSetRemote = resultsBean.getMboSet();
			int count = mboSetRemote.count();
			for(int i=0;i<count;i++)
			{
			    MboRemote mbo = mboSetRemote.getMbo(i);
			    if(mbo.isSelected())
			    {
					try
					{ 
						// The try/catch around each record means one failing record adds a warning
						// while the remaining selected records are still processed.
						changeMboOwnership(mbo);
					}
					catch(MXException e)
					{
					    mboSetRemote.addWarning(e);
					}
			    }
			}
			clientSession.addMXWarnings(mboSetRemote.getWarnings());
			clientSession.handleMXWarnings(false);
			// The save comes after the warnings are shown, so records that succeeded are saved
			// even when others failed.
			resultsBean.save();
    	}
    	else
    	{    
			changeMboOwnership(app.getAppBean().getMbo());
    	}    
		refreshTable();
		return 1;
    }
	protected void changeMboOwnership(MboRemote mboRemote) throws RemoteException, MXException 
	{   
		// Records of any other type are passed over without error.
		if(mboRemote instanceof PlusGStdActGrpRemote)
		{
			((PlusGStdActGrpRemote) mboRemote).ownership();
		}
	}	

    public int PLUSGCRCOM() throws MXException, RemoteException
    {
        return canEdit();
    }

    public int PLUSGMODWL() throws MXException, RemoteException
    {
        return canEdit();
    }

    /**
     * Returns 0 and stops the event when there is no current record, when its status maps to
     * INACTIVE (after the editableStatus message), or when an MXException is caught and shown.
     * Otherwise it returns 2. The status is compared by internal value, so a site synonym that
     * maps to INACTIVE blocks editing just as INACTIVE itself does.
     */
    private int canEdit() throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        try
          {
              MboRemote stdActGrp = getMbo();
              if(stdActGrp != null)
              {
                  Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
                  String status = tr.toInternalString("PLUSGSTACGRPSTATUS", stdActGrp.getString("status"));
                  if(status.equalsIgnoreCase("INACTIVE"))
                  {
                      // The message shows the external value(s) of INACTIVE for this record, not
                      // the internal code.
                      String sStatusEx = tr.toExternalList("PLUSGSTACGRPSTATUS", "INACTIVE", stdActGrp);
                      String as[] = {
                          sStatusEx
                      };
                      // Wraps the status text for bidirectional display in the user's language
                      // only when bidi support is on.
                      if(BidiUtils.isBidiEnabled())
                          as[0] = BidiUtils.buildAndPush("", "", as[0], getMXSession().getUserInfo().getLangCode());
                      clientSession.showMessageBox(event, "plusgsystem", "editableStatus", as);
                      return 0;
                  }
              }
              else
              {
                  return 0;
              }
          }
        catch(MXException mxe)
          {
              clientSession.showMessageBox(event, mxe);
              return 0;
          }
        return 2;
    }
}
