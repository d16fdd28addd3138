/*
 * Dialog bean that refuses to open without a current application record. Its copy action treats
 * the main record as a problem and asks it to copy the chosen review action group by
 * plusgstdactgrpid. It then refreshes the revact_t table.
 */
package psdi.plusg.webclient.beans.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.ticket.PlusGProblemRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGInvSelectRevActGroupDataBean extends DataBean {

    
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
        // When no group number has been chosen, nothing is copied or refreshed, and 1 is still
        // returned.
        if (!getMbo().getMboValueData("stdactgrpnum").isNull()) {       
            int pk = getMbo().getInt("plusgstdactgrpid");
            MboRemote problem = app.getDataBean().getMbo();
            ((PlusGProblemRemote)problem).copyReviewActionGroup(pk);
            app.getDataBean("revact_t").refreshTable();
        }
        return 1;
    }	
}
