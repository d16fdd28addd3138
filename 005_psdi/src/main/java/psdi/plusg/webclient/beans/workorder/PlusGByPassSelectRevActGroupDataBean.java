/*
 * Dialog bean that copies a chosen review action group onto the current record. Opening the dialog
 * and copying both fail with cannotDisplayDialog when the application has no current record.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.workorder.PlusGByPassRemote;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGByPassSelectRevActGroupDataBean extends DataBean {

	public PlusGByPassSelectRevActGroupDataBean() {
	}

	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"cannotDisplayDialog");
		} else {
			return;
		}
	}

	public int copyStandardActionGroup() throws RemoteException, MXException {
		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem",
					"cannotDisplayDialog");
		}
		// Nothing is copied until a group number is chosen. The group id is passed to
		// copyReviewActionGroup on whichever of the two record types is current, and any other
		// type is ignored. revact_t is refreshed either way so the copied actions appear.
		if (!getMbo().getMboValueData("stdactgrpnum").isNull()) {
			int actId = getMbo().getInt("plusgstdactgrpid");
			MboRemote mbo = app.getDataBean().getMbo();
			if (mbo instanceof PlusGByPassRemote) {
				((PlusGByPassRemote) mbo).copyReviewActionGroup(actId);
			} else if (mbo instanceof PlusGMOCRemote) {
				((PlusGMOCRemote) mbo).copyReviewActionGroup(actId);
			}
			app.getDataBean("revact_t").refreshTable();
		}
		return 1;
	}
}
