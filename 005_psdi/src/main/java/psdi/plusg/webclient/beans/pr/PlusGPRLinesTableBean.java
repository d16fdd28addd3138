package psdi.plusg.webclient.beans.pr;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.pr.PRLinesTableBean;

public class PlusGPRLinesTableBean extends PRLinesTableBean
{

    public PlusGPRLinesTableBean()
    {
    }

    //checks whether the item certificates of the selected line can be shown
    public int plusgpritemcert()
        throws RemoteException, MXException
    {
    // check if a row has been selected, and if  the user has entered data   into the row but not yet selected 'Save'. If  this is the case, return an   error message.
        if(getMbo() == null)
        {
            clientSession.showMessageBox(new MXApplicationException("plusgsystem", "mustHaveRecordSelected"));
            // Returning 1 ends the event here, after the message box, so the certificates are not
            // opened.
            return 1;
        }

        // A line with unsaved changes blocks the certificate view until it is saved.
        if(getMbo().toBeSaved())
        {
            clientSession.showMessageBox(new MXApplicationException("plusgsystem", "saveBeforeShowCertificate"));
            return 1;
        }

        // Returning 2 lets the event go on and open the certificates.
        return 2;
    }

}
