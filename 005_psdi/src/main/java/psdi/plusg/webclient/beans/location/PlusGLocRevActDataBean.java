package psdi.plusg.webclient.beans.location;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGLocRevActDataBean extends DataBean
{
    /**
     * Refresh the review item table when a standard action is set, then fetch the record data
     * @return true on a successful fetch, false otherwise
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public synchronized boolean fetchRecordData() throws MXException, RemoteException
    {
        // Only when a standard action is set is the review item table refreshed, so it reflects
        // that action before the record data is fetched.
        if (getMbo() != null && getMbo().isNull("plusgstdactid") == false)
        {
            app.getDataBean("revitem_table").refreshTable();
        }
        return super.fetchRecordData();
    }

}
