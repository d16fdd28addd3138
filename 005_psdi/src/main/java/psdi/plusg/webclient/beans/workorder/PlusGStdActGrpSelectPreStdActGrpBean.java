/*
 * Row-selection handler for a standard action group lookup list. It copies the clicked row's group
 * id and number onto the current record of the "plusgselectstdactgrppre" bean, then refreshes that
 * bean. It inherits its parent's list filtering.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGStdActGrpSelectPreStdActGrpBean extends PlusGStdActGrpSelectStdActGrpBean {

	public PlusGStdActGrpSelectPreStdActGrpBean() {
	}

	public int selectrecord() throws MXException, RemoteException {
		// The row index is read from the current client event, so this works only when the handler
		// is fired from a row in the list.
		int row = getRowIndexFromEvent(clientSession.getCurrentEvent());
		MboRemote m = getMbo(row);
		DataBean lookupbean = app.getDataBean("plusgselectstdactgrppre");
		lookupbean.getMbo().setValue("plusgstdactgrpid", m.getString("plusgstdactgrpid"), 2);
		lookupbean.getMbo().setValue("stdactgrpnum", m.getString("stdactgrpnum"), 2);
		lookupbean.refreshTable();
		return 1;
	}
}
