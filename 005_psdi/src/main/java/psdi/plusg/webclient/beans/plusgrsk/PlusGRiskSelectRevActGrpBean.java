/*
 * Lists standard action groups for selection and writes the chosen group's id and number onto the
 * record of the plusgselectrevactgroup dialog bean. The list is limited to groups in active status
 * and cannot be shown without a current application record.
 */
package psdi.plusg.webclient.beans.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGRiskSelectRevActGrpBean extends DataBean
{
        
    public PlusGRiskSelectRevActGrpBean()
    {
    }
    
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
       if(app.getAppBean().getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
                     
        MboSetRemote set = super.getMboSetRemote();

        // The status filter applies only when the set is a standard action group set.
        if (set instanceof PlusGStdActGrpSetRemote) 
        {
            // toExternalList supplies the external values mapped to ACTIVE inside the in clause,
            // so synonyms of ACTIVE also qualify; reset then requeries with the new where clause.
            set.setWhere("status in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS","ACTIVE") + ")");
            set.reset();
        }
        
        return set;
    }
    
    public int selectrecord() throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int row = getRowIndexFromEvent(event);
        MboRemote stdActGrpMbo = getMbo(row);
        // Data bean of the select action group dialog.
        DataBean dataBean = app.getDataBean("plusgselectrevactgroup");
        // Copy the chosen action group onto the dialog record.
        dataBean.getMbo().setValue("plusgstdactgrpid", stdActGrpMbo.getString("plusgstdactgrpid"), MboConstants.NOACCESSCHECK);
        dataBean.getMbo().setValue("stdactgrpnum", stdActGrpMbo.getString("stdactgrpnum"), MboConstants.NOACCESSCHECK);
        // Refreshing redisplays the copied id and number in the dialog.
        dataBean.refreshTable();
        return 1;
    }
}
