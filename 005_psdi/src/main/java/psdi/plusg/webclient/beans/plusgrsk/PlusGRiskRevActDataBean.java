/*
 * Before the base class fetches record data, refreshes the revitem_table bean when the current
 * review action references a standard action (plusgstdactid is not null).
 */
package psdi.plusg.webclient.beans.plusgrsk;

import psdi.webclient.system.beans.DataBean;

public class PlusGRiskRevActDataBean extends DataBean
{
    public PlusGRiskRevActDataBean()
    {
    }
    
    public synchronized boolean fetchRecordData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if(getMbo() != null && !getMbo().isNull("plusgstdactid"))
        {
            app.getDataBean("revitem_table").refreshTable();
        }
        
        return super.fetchRecordData();
    }
}
