/*
 * PO lines table that adds a guard for the plusgpoitemcert action, on top of the standard PO line
 * table behaviour.
 */
package psdi.plusg.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.po.POLineTableBean;

public class PlusGPOLinesTableBean extends POLineTableBean{
	
    public PlusGPOLinesTableBean()
    {

    }
    
    /**
     * Allows showing the item certificates only for a selected, saved PO line.
     */

    public int plusgpoitemcert() throws RemoteException, MXException
    {
        if(this.getMbo() == null)
        {
            this.clientSession.showMessageBox(new MXApplicationException("plusgsystem", "mustHaveRecordSelected"));
            // Returning 1 after the message ends the event here, so the certificate view does not
            // open.
            return 1;
        }
        // Both a new line and an edited line with pending changes count as unsaved here.
        if(this.getMbo().toBeSaved())
        {
            this.clientSession.showMessageBox(new MXApplicationException("plusgsystem", "saveBeforeShowCertificate"));
            return 1;
        }    
        // Returning 2 lets the event continue to its normal handling.
        return 2;
    }
}
