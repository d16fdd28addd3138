/*
 * Dialog bean for choosing a standard action group to copy into the work order's review actions.
 * It will not open without a main record. On copyStandardActionGroup it passes the chosen group id
 * to the work order and refreshes the review action table.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.plusg.app.workorder.PlusGWO;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWOSelectRevActGroupDataBean extends DataBean {

	public PlusGWOSelectRevActGroupDataBean() {
	}

	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
	}

	public int copyStandardActionGroup() throws RemoteException, MXException {
		if (app.getAppBean().getMbo() == null) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}

		// Only copy when a Standard Action Group was selected
		if (!getMbo().getMboValueData("stdactgrpnum").isNull()) {

			// use business object to process the copy
			int stdActGrpId = (int) getMbo().getInt("plusgstdactgrpid");

			// The work order is taken from the app's main data bean and cast to the concrete
			// PlusGWO class, not to a remote interface.
			PlusGWO woMbo = (PlusGWO) app.getDataBean().getMbo();
			woMbo.copyReviewActionGroup(stdActGrpId);
			app.getDataBean("plusgworevact_t").refreshTable();
		}
		return 1;

	}

}
