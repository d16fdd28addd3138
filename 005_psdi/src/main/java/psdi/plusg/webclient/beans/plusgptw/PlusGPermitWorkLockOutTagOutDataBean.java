/*
 * Before the standard fetch of record data, refreshes the isolation-operation table whenever a
 * permit work record is present and its tagout id is set.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPermitWorkLockOutTagOutDataBean extends DataBean
{
    public synchronized boolean fetchRecordData() throws MXException, RemoteException
    {
        MboRemote plusgpermitwork = this.getMbo();
        if(plusgpermitwork != null && !plusgpermitwork.isNull("tagoutid"))
            app.getDataBean("haziso_tb_iso_t_op").refreshTable();
        return (super.fetchRecordData());
    }
}
