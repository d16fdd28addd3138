/*
 * Opens the failure-code dialog for the work order shown in the application. listfailurecodes
 * first saves the application bean, then finds the current CustPlusGWO, either directly or through
 * the WORKORDER relationship of the current record. It opens wolistfailurecodes only when the work
 * order is open for editing and its failure report is not complete. Each return gives 1, and a
 * caught MXException is shown in a message box instead of the dialog.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.app.workorder.FailureReportSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;

public class CustFailureBean extends DataBean {

	public CustFailureBean() {
	}

	public int listfailurecodes() throws MXException, RemoteException {
		DataBean appBean = app.getAppBean();
		try {
			// Pending edits are committed before the dialog works on the record; a failed save
			// lands in the catch below, so the dialog does not open.
			appBean.save();
			MboRemote mbo = appBean.getMbo();
			CustPlusGWO wo = null;
			if (mbo != null) {
				if (mbo instanceof CustPlusGWO) {
					wo = (CustPlusGWO) mbo;
				} else {
					// When the main record is not a CustPlusGWO, the work order is the row at the
					// current position of its WORKORDER set.
					MboSetRemote woSets = mbo.getMboSet("WORKORDER");
					wo = (CustPlusGWO) woSets.getMbo(woSets
							.getCurrentPosition());
				}
			}
			
			// A history work order that is not in edit-history mode gets a message naming its
			// wonum and woclass, and no dialog opens.
			if ((wo.getBoolean("HistoryFlag")) && (!wo.isWOInEditHist())) {
				String param[] = {
	                    wo.getString("wonum")  , 
	                    wo.getString("woclass") };
				Utility.showMessageBox(sessionContext.getCurrentEvent(),
						   "workorder", 
						   "WOHistory", param);
				return 1;
			}

			// stop if the failure report is already complete
			MboSetRemote failRepSet = wo.getMboSet("FAILUREREPORT");
			// A complete failure report gets its own message and also keeps the dialog from
			// opening.
			if (((FailureReportSetRemote) failRepSet).isComplete()) {
				Utility.showMessageBox(sessionContext.getCurrentEvent(),
						"jspmessages", "completereport", null);
				return 1;
			}
		} catch (MXException mxe) {
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			return 1;
		}
		// finally show the dialog
		RequestHandler.showDialog(sessionContext, "wolistfailurecodes");
		return 1;
	}
}
