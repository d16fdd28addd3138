/*
 * Supplies a table of the ALNDOMAIN values for domain F_WORK_REQUEST, fetched as the named set
 * "$F_WORK_REQUEST" on the main record. Both construction and each fetch print a trace line to
 * standard output.
 */
package pridavo.webclient.beans.f_work_request;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustF_Work_RequestBean extends DataBean {
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        System.out.println("CustF_Work_RequestBean getMboSetRemote................................................");
        return this.app.getAppBean().getMbo().getMboSet("$F_WORK_REQUEST", "ALNDOMAIN", "DOMAINID='F_WORK_REQUEST'");
    }
    public CustF_Work_RequestBean() {
        System.out.println("CustF_Work_RequestBean start................................................");
    }
}
