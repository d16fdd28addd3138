/*
 * Saves pending changes through the app bean, refreshes the table, and then opens the
 * "selectWorkRequest" dialog. An MXException from either the save or the dialog load is shown in a
 * message box with its localized text instead of propagating.
 */
package pridavo.webclient.beans.f_work_request;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustShowF_Work_RequestBean extends DataBean {
    public void saveWorkRequest() throws MXException, RemoteException {
        try {
            if (this.toBeSaved()) {
                this.app.getAppBean().save();
                this.refreshTable();
            }
            // The dialog opens even when nothing needed saving.
            clientSession.loadDialog("selectWorkRequest");
        } catch (MXException ex) {
            clientSession.showMessageBox(clientSession.getCurrentEvent(),
                    "系統訊息",
                    "無法啟動此功能 : " + ex.getLocalizedMessage(), 1);
        }
    }
}
