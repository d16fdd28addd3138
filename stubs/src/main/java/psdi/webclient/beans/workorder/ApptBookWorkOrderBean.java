// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/** A work order as the appointment book sees it. */
public class ApptBookWorkOrderBean extends DataBean {

	/**
	 * The appointment book of the current work order (relationship APPTBOOK), null when it has none;
	 * on the application's own set, the work order is the application's record.
	 */
	public MboRemote getApptBook() throws MXException, RemoteException {
		MboRemote wo = getMboSet() == app.getAppBean().getMboSet() ? app.getAppBean().getMbo() : getMbo();
		MboSetRemote books = wo == null ? null : wo.getMboSet("APPTBOOK");
		return books == null ? null : books.getMbo(0);
	}
}
