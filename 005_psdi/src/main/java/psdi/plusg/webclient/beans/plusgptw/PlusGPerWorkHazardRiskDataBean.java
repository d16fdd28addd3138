/*
 * Before each record fetch, this bean refreshes the haziso_tb_hazrisk_t_hazprec table when the
 * current row has a hazarduid, then leaves the fetch itself to the base class.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkHazardRiskDataBean extends DataBean {
	@Override
	public synchronized boolean fetchRecordData() throws MXException, RemoteException {

		// A missing row or an empty hazarduid skips the refresh, but the base fetch still runs.
		if (this.getMbo() != null && !this.getMbo().isNull("hazarduid")) {
			DataBean dbn = this.app.getDataBean("haziso_tb_hazrisk_t_hazprec");

			dbn.refreshTable();
		}
		
		return super.fetchRecordData();
	}

}
