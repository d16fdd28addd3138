/*
 * Lookup bean listing review action groups for the group-selection dialog. getMboSetRemote narrows
 * the list to active groups. selectrecord writes the clicked group's id and number into the
 * plusgselectrevactgroup bean.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGByPassSelectRevActGrpBean extends DataBean
{

    public PlusGByPassSelectRevActGrpBean()
    {
    }
    
    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
    	// The list is refused outright when the application has no current record.
    	if(app.getAppBean().getMbo()==null)
    		throw new MXApplicationException("plusgsystem","cannotDisplayDialog");
        MboSetRemote mboset = super.getMboSetRemote();
        if(mboset instanceof PlusGStdActGrpSetRemote)
        {
            // The filter lists every external value mapped to ACTIVE in PLUSGSTACGRPSTATUS, so
            // renamed statuses still match. It is applied only when the set is a standard action
            // group set, and reset re-runs the query with it.
            mboset.setWhere("status in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")");
            mboset.reset();
        }
        return mboset;
    }

    public int selectrecord()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        // The clicked row is located from the row index carried by the current event.
        int rowIndex = getRowIndexFromEvent(event);
        MboRemote mbo = getMbo(rowIndex);
        DataBean databean = app.getDataBean("plusgselectrevactgroup");
        databean.getMbo().setValue("plusgstdactgrpid", mbo.getString("plusgstdactgrpid"), 2L);
        databean.getMbo().setValue("stdactgrpnum", mbo.getString("stdactgrpnum"), 2L);
        // Reload the Review Action table after a group is selected.
    	databean.refreshTable();
        
        return 1;
    }
}
