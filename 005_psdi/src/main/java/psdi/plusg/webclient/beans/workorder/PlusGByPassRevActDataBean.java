/*
 * When fetching record data for a row that has a plusgstdactid, refreshes the revitem_table bean
 * first, so that table follows the selected standard action.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGByPassRevActDataBean extends DataBean {

	public PlusGByPassRevActDataBean() {
	}

	public synchronized boolean fetchRecordData() throws MXException,
			RemoteException {
		if (getMbo() != null && !getMbo().isNull("plusgstdactid"))
			app.getDataBean("revitem_table").refreshTable();
		return super.fetchRecordData();
		
	}
}
