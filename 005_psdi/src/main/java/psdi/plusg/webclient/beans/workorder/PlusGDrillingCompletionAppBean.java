/*
 * Limits the work order list to one class: after the inherited setup, the results bean's woclass
 * filter is set to the default external WOCLASS value for PLUSGDRL.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGDrillingCompletionAppBean extends PlusGWOAppBean
{
	public void initializeApp()
	        throws MXException, RemoteException
	    {
	        super.initializeApp();
	        resultsBean.setQbe("woclass", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("WOCLASS", "PLUSGDRL", null, null));
	        
	}


	
	
}
