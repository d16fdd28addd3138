/*
 * Dialog bean for renewing a labor qualification from a certification history record.
 */
package psdi.webclient.beans.labor;

import java.rmi.RemoteException;

import psdi.app.labor.LaborCertHistRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class RenewQualBean extends DataBean
{
    /**
     * After checkESigAuthenticated, the record is copied into the qualification and saved, then
     * the parent is reset and a refresh is queued so the change shows.
     */
    public int execute() throws MXException, RemoteException
    {
    	checkESigAuthenticated("RENEWQUAL");
        LaborCertHistRemote mbo = (LaborCertHistRemote)getMbo();
        mbo.copyToLaborQual();
        save();
        parent.reset();
        sessionContext.queueRefreshEvent();
        return 1;
    }

    /**
     * Cancelling deletes the pending history record before closing the dialog.
     */
    public int cancel() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        mbo.delete();

        Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
        return 1;
    }
    
}
