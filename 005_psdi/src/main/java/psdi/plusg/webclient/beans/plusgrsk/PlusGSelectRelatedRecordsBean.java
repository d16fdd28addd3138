package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgrsk.PlusGRiskAssessRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/** 
 * Copies selected tickets or work orders to the related records of the current risk assessment.
 */
public class PlusGSelectRelatedRecordsBean extends MultiselectDataBean
{

    /** 
     * 
     * Copy the selected tickets to the plusgrsk record.
     * 
     * @param relatedSet  The MboSet of related records to work from
     * @return always 1
     * @throws MXException, RemoteException Underlying exception
     */
    public int copyTicketToRelatedRecSet(MboSetRemote relatedSet) throws RemoteException, MXException
    {
        // The target is the application's main record, not a row of this bean.
        MboRemote currentMbo = app.getAppBean().getMbo();      
   
        // Only risk assessments receive the copy. The related ticket table is refreshed in every
        // case.
        if (currentMbo instanceof PlusGRiskAssessRemote)
        {
             ((PlusGRiskAssessRemote)currentMbo).copyTicketToRelatedRecSet(relatedSet);
        }
        app.getDataBean("relatedrec_related_ticket").refreshTable();
        return 1;
        
    }
    
    /*
     * Copy the selected work orders to the plusgrsk record.
     * 
     * @param relatedSet The MboSet of related records to work from
     * @return always 1
     * @throws MXException, RemoteException Underlying exception
     */
    public int copyWOToRelatedRecSet(MboSetRemote relatedSet) throws RemoteException, MXException
    {
        MboRemote currentMbo = app.getAppBean().getMbo();      
   
        // Same rule as for tickets: other record types are left alone, and relatedrec_related_wo
        // is still refreshed.
        if (currentMbo instanceof PlusGRiskAssessRemote)
        {
             ((PlusGRiskAssessRemote)currentMbo).copyWOToRelatedRecSet(relatedSet);
        }
        app.getDataBean("relatedrec_related_wo").refreshTable();
        return 1;
        
    }
}
