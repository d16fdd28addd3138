// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

/** The application bean of work-order-like records: its status buttons open the status dialog. */
public class WOAppBean extends StatefulAppBean {

	/** The INIT button: the status dialog (on the list tab, the list's one) with INIT as the option it stands for. */
	public int INIT() throws MXException, RemoteException {
		targetStatusOption = "INIT";
		statusChangeButtonSigoption = "INIT";
		app.loadDialog(app.onListTab() ? "list_status" : "status");
		return EVENT_HANDLED;
	}
}
