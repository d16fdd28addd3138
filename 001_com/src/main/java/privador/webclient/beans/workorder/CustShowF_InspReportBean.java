/*
 * Saves the application's pending changes, after checking that the work order's F_INSPREPORT set
 * can be edited. It then opens the selectInspReport dialog. An MXException is caught and shown to
 * the user in a message box with its localized text.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustShowF_InspReportBean extends DataBean {

    public CustShowF_InspReportBean() {
    }
    
    public void saveInspReport() throws MXException, RemoteException {
        System.out.println("selasparts 1");
        try {
            if (toBeSaved()) {
                System.out.println("selasparts 2");
                WORemote wo = (WORemote) app.getAppBean().getMbo();
                // If this check throws, both the save and the dialog are skipped and control goes
                // to the catch block.
                wo.canEditRelatedSet("F_INSPREPORT");
            app.getAppBean().save();
        }
        
        // The dialog opens even when nothing needed saving.
        clientSession.loadDialog("selectInspReport");
    }
    catch (MXException ex) {
        System.out.println("selasparts 3");
        clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "無法啟動此功能 : " + ex.getLocalizedMessage(), 1);
    }
    }
}
