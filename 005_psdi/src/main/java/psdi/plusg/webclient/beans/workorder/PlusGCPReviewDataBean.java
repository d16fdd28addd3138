/*
 * Review table bean that prepares an email to the rows flagged for sending. PLUSGCREATECOMM
 * snapshots each row's sendto flag, counts the checked rows and calls validate() for any row with
 * an empty respdept. It throws noEmailChecked when no row is checked. Otherwise the main work
 * order adds recipients from the review set, and its recipient string is kept for getRecipients.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.workorder.PlusGCPReviewSetRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

public class PlusGCPReviewDataBean extends DataBean
{

    public void PLUSGCREATECOMM()
        throws RemoteException, MXException
    {
        AppInstance appInstance = (AppInstance)clientSession.getCurrentApp();
        PlusGCPReviewSetRemote reviewset = (PlusGCPReviewSetRemote)appInstance.getDataBean("review_table").getMboSet();
        MboRemote mbo = null;
        int selected = 0;
        int count = reviewset.count();
        // The snapshot has one slot per row, so for 3 rows with the second checked it holds false,
        // true, false; a row for which getMbo returns null keeps false.
        sendToArray = new boolean[count];
        for(int i = 0; i < count; i++)
            if((mbo = reviewset.getMbo(i)) != null)
            {
                sendToArray[i] = mbo.getBoolean("sendto");
                if(sendToArray[i])
                    selected++;
                if(mbo.getMboValueData("respdept").isNull())
                	
					validate();
            }

        if(selected == 0)
            throw new MXApplicationException("plusgwo", "noEmailChecked");

        PlusGWORemote wo = (PlusGWORemote)appInstance.getDataBean("MAINRECORD").getMbo();        
        wo.plusgAddRecipients(reviewset);
        recipients = wo.plusgGetRecipients();
    }

    public String getRecipients()
    {
        return recipients;
    }

    public boolean[] getSendToArray()
    {
        // A copy is returned so callers cannot alter the snapshot.
        return (boolean[])sendToArray.clone();
    }

    /**
     * Holds the recipient string from the last PLUSGCREATECOMM run.
     */
    private String recipients = "";
    private boolean sendToArray[];
}
