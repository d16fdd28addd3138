/*
 * Before fetching record data, refreshes the revitem_table bean whenever the current record has a
 * plusgstdactid, then returns the inherited fetch result.
 */
package psdi.plusg.webclient.beans.ticket;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGInvRevActDataBean extends DataBean {

	public PlusGInvRevActDataBean() {
		
	}

	public synchronized boolean fetchRecordData() throws MXException, RemoteException {
		boolean retFlag = false;
		if (getMbo() != null && !getMbo().isNull("plusgstdactid")) {
            		app.getDataBean("revitem_table").refreshTable();
		}
		retFlag = super.fetchRecordData();
		return retFlag;
	}
}
