/*
 * Dialog bean listing work orders from the current record's site whose status is in the external
 * list for WAPPR. Its copy action hands the dialog set to the main record's copyWorkOrders, then
 * refreshes wo_table.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGActionTrackingSelectWorkOrderDataBean extends DataBean {

    
    @Override
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
        
        MboRemote actionTracking = app.getAppBean().getMbo();
        
		MboSetRemote woSet = getMboSet();
		
		// only show waiting-for-approval work orders of the same site
		String approvedStatusInExternalContext =
			MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("WOSTATUS", "WAPPR", actionTracking);
		SqlFormat sql = new SqlFormat("siteid = :1 and status in (" + approvedStatusInExternalContext + ")");
		sql.setObject(1, "SITE", "siteid", actionTracking.getString("siteid"));
		woSet.setWhere(sql.format());
		woSet.reset();
    }
    
    public int copyWorkOrders() throws RemoteException, MXException {

        MboRemote tracking = app.getDataBean().getMbo();
        if (tracking instanceof PlusGWORemote) {
        	
        	((PlusGWORemote)tracking).copyWorkOrders(getMboSet());
        }
        app.getDataBean("wo_table").refreshTable();
        
        return 1;
    }    
	
}
