/*
 * Before fetching record data for a row whose plusgstdactid is set, refreshes the revitem_table
 * bean so its table reflects that row.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkRevActDataBean extends DataBean
{
   
	public PlusGPerWorkRevActDataBean()
	{
		super();
		
	}
	@Override
	public synchronized boolean fetchRecordData() throws MXException, RemoteException
	{
		if(getMbo() != null && !getMbo().isNull("plusgstdactid"))
		{
			((DataBean) app.getDataBean("revitem_table")).refreshTable();
		}
		return super.fetchRecordData();
	}

	

}
