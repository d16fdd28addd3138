/*
 * Template edit dialog: execute runs the standard dialog execute and then shows a templateSaved
 * message, but only if the bean's set had pending changes beforehand.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGEditTemplateBean extends DataBean {

    public PlusGEditTemplateBean()
    {
    }
    
    public synchronized int execute()
        throws MXException, RemoteException
    {
    	// The pending-change state is read before super.execute runs, so the message depends on
    	// what existed when the user confirmed.
    	boolean forsave=getMboSet().toBeSaved();
         super.execute();
         if(forsave){
        	 clientSession.showMessageBox(new MXApplicationException("plusglog", "templateSaved")); 
         }
         return 1;

        
    }

}
