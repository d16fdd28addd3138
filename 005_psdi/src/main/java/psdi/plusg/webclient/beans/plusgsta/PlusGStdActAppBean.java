/*
 * Gates the CREATECOMM and MODDELWL actions on a standard action record through canEdit, which
 * blocks them while the record's status is INACTIVE. The status is compared by its internal value.
 * The message names the status by its external value, wrapped for bidirectional text when that is
 * enabled.
 */
package psdi.plusg.webclient.beans.plusgsta;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGStdActAppBean extends psdi.webclient.system.beans.AppBean
{
	public PlusGStdActAppBean()
	{
	}

	/**
	 * Both actions share one status rule, so a change to canEdit affects both.
	 */
	public int CREATECOMM() throws MXException, RemoteException
	{        
            return canEdit();
	}        
        
	public int MODDELWL() throws MXException, RemoteException
	{        
            return canEdit();
	} 
         
        /**
         * This code will permit edit of comms or work logs if record status
         * IS NOT INACTIVE
         * 
         * @return 2 if not INACTIVE, 0 if INACTIVE, if there is no record or on error
         * @throws MXException
         * @throws RemoteException 
         */
        
    private int canEdit() throws MXException, RemoteException 
    {
        // The event is fetched before the try so that the catch block can attach its message box
        // to it.
        final WebClientEvent event = this.clientSession.getCurrentEvent();
        try
        {
            final MboRemote mbo = this.getMbo();
            if (mbo != null) 
            {
                Translate translator;
                
                translator = MXServer.getMXServer().getMaximoDD().getTranslator();
                 
                if (translator.toInternalString("PLUSGSTDACTSTATUS", mbo.getString("status")).equalsIgnoreCase("INACTIVE")) 
                {
                    final String externalStatus = translator.toExternalList("PLUSGSTDACTSTATUS", "INACTIVE", mbo);
                    final String[] arrayOfObject = { externalStatus };
                    if (BidiUtils.isBidiEnabled()) 
                    {
                        arrayOfObject[0] = BidiUtils.buildAndPush("", "", arrayOfObject[0], this.getMXSession().getUserInfo().getLangCode());
                    }
                    this.clientSession.showMessageBox(event, "plusgsystem", "editableStatus", arrayOfObject);
                    return 0;
                }
                return 2;
            }
            // With no current record, nothing is shown and 0 is returned.
            return 0;
        }
        catch (MXException exception)
        {
            // Only MXException becomes a message box; a RemoteException still propagates to the
            // caller.
            this.clientSession.showMessageBox(event, exception);
            return 0;
        }
    }    
}
