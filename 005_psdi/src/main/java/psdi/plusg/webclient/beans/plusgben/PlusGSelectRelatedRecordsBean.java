/*
 * Multiselect dialog bean that links records chosen by the user to the benefit open in the app.
 * Each copy method passes the selected set to the benefit's matching copy method and then
 * refreshes that benefit's related-records table, one for tickets and one for work orders.
 */
package psdi.plusg.webclient.beans.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGSelectRelatedRecordsBean extends MultiselectDataBean
{

    public PlusGSelectRelatedRecordsBean()
    {
    }

    public int copyTicketToRelatedRecSet(MboSetRemote mbosetremote)
        throws RemoteException, MXException
    {
        MboRemote mboremote = app.getAppBean().getMbo();
        // If the app record is not a benefit, nothing is copied, but the ticket table is still
        // refreshed and 1 is still returned.
        if(mboremote instanceof PlusGBenefitRemote)
            ((PlusGBenefitRemote)mboremote).copyTicketToRelatedRecSet(mbosetremote);
        app.getDataBean("relatedrec_related_ticket").refreshTable();
        return 1;
    }

    public int copyWOToRelatedRecSet(MboSetRemote mbosetremote)
        throws RemoteException, MXException
    {
        MboRemote mboremote = app.getAppBean().getMbo();
        if(mboremote instanceof PlusGBenefitRemote)
            ((PlusGBenefitRemote)mboremote).copyWOToRelatedRecSet(mbosetremote);
        // The refresh lets newly linked work orders appear in the related work order table without
        // a reload.
        app.getDataBean("relatedrec_related_wo").refreshTable();
        return 1;
    }
}
