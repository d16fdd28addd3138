// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

/** The application bean of work-order-like records: its status buttons open the status dialog. */
public class WOAppBean extends StatefulAppBean {

	/**
	 * The INIT button: the record takes INIT as the option its status change stands for, and the
	 * status dialog (on the list tab, the list's one) opens with a row of its own when its set has none.
	 */
	public int INIT() throws MXException, RemoteException {
		targetStatusOption = "INIT";
		statusChangeButtonSigoption = "INIT";
		if (getMbo() instanceof StatefulMboRemote)
			((StatefulMboRemote) getMbo()).setStatusChangeButtonSigoption("INIT");
		String dialog = app.onListTab() ? "list_status" : "status";
		app.loadDialog(dialog);
		MboSetRemote rows = app.getDataBean(dialog).getMboSet();
		if (rows != null && rows.isEmpty())
			rows.add();
		return EVENT_HANDLED;
	}
}
