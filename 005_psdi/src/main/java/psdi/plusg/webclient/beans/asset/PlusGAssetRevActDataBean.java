/*
 * Before loading its record, re-reads the revitem_table bean whenever the current record has a
 * plusgstdactid, so that table is reloaded for the record's standard action.
 */
package psdi.plusg.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGAssetRevActDataBean extends DataBean
{
	public synchronized boolean fetchRecordData() throws MXException, RemoteException
    {
    	if(getMbo() != null && !getMbo().isNull("plusgstdactid"))
    	{
	    	DataBean table = app.getDataBean("revitem_table");
	    	table.refreshTable();	    	
    	} 	   
        return super.fetchRecordData();
    }    
}
