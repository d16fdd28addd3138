/*
 * Backs the dialog for picking a review action group and copying it into the open risk assessment.
 * Both opening the dialog and copying are refused when no application record is current.
 */
package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboValueData;
import psdi.plusg.app.plusgrsk.PlusGRiskAssessRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGRiskSelectRevActGroupDataBean extends psdi.webclient.system.beans.DataBean
{
    public PlusGRiskSelectRevActGroupDataBean()
    {
    }
    
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
        
        if(app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
    }
  
    public int copyStandardActionGroup() throws RemoteException, MXException
    {
        if(app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
        
        MboValueData value = getMbo().getMboValueData("stdactgrpnum");
        
        // With no group chosen, the call does nothing and still returns 1.
        if(!value.isNull())
        {
            int id = getMbo().getInt("plusgstdactgrpid");
            
            PlusGRiskAssessRemote plusgRiskAssessRemote = (PlusGRiskAssessRemote)app.getDataBean().getMbo();
            
            // The risk assessment does the copy by group id, then revact_t is refreshed to show
            // the new actions.
            plusgRiskAssessRemote.copyReviewActionGroup(id);
            
            app.getDataBean("revact_t").refreshTable();
        }
        
        return 1;
    }
}
