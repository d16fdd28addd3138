/*
 * Before a row's data is fetched, refreshes the "revitem_table" bean when the row has a standard
 * action (plusgstdactid is set), so the item table shown matches that action.
 */
package psdi.plusg.webclient.beans.plusgcert;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCertRevActDataBean extends DataBean
{

    public PlusGCertRevActDataBean()
    {
    }

    public synchronized boolean fetchRecordData()
        throws MXException, RemoteException
    {
        if(getMbo() != null && !getMbo().isNull("plusgstdactid"))
            app.getDataBean("revitem_table").refreshTable();
        return super.fetchRecordData();
    }
}
