/*
 * Saves the app's pending changes and then opens the selectWorkRequest dialog, reporting any
 * MXException in a message box.
 */
package privador.webclient.beans.f_work_request;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustShowF_Work_RequestBean extends DataBean {

    public void saveWorkRequest() throws MXException, RemoteException {
        try {
            // Save and refresh run only when changes are pending. The dialog opens either way,
            // unless the save throws, in which case the catch skips it.
            if (toBeSaved()) {
                app.getAppBean().save();
                refreshTable();
            }
            clientSession.loadDialog("selectWorkRequest");
        } catch (MXException e) {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息",
                    "無法啟動此功能 : " + e.getLocalizedMessage(), 1);
        }
    }

}
