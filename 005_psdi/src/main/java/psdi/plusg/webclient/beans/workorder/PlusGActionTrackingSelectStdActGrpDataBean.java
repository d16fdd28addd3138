/*
 * Dialog bean for copying a chosen standard action group into the current work order. It refuses
 * to open without a current application record. When a group number is set, it passes the group id
 * to the main record if that record is a PLUSG work order, then refreshes wo_table.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGActionTrackingSelectStdActGrpDataBean extends DataBean {

    
    @Override
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
        
        // The dialog needs a current record in the application
        MboRemote workorder = app.getAppBean().getMbo();
        if (workorder == null) {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
    }
    
    public int copyStandardActionGroup() throws RemoteException, MXException {

        MboRemote workorder = app.getAppBean().getMbo();
        if (workorder == null) {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }
        // With no group number, nothing is copied or refreshed, and 1 is still returned.
        if (!getMbo().getMboValueData("stdactgrpnum").isNull()) {       
            int pk = getMbo().getInt("plusgstdactgrpid");
            MboRemote tracking = app.getDataBean().getMbo();
            if (tracking instanceof PlusGWORemote) {
            	
            	((PlusGWORemote)tracking).copyStandardActionGroup(pk);
            }
            app.getDataBean("wo_table").refreshTable();
        }
        return 1;
    }
}
