/*
 * Multiselect dialog bean that lists the current work order's SHOWINVRESERVE set. Both methods
 * find the work order the same way: either the app bean's record itself, or the current row of its
 * WORKORDER relationship. initialize lets the dialog open only for an approved work order.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustAcMaterialBean extends MultiselectDataBean {
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean ticketbean = app.getAppBean();
		MboRemote mbo = ticketbean.getMbo();
		CustPlusGWO wo = null;
		if (mbo != null) {
			if (mbo instanceof CustPlusGWO) {
				wo = (CustPlusGWO) mbo;
			} else {
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}
		MboSetRemote results = wo.getMboSet("SHOWINVRESERVE");
		return results;
	}

	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		DataBean ticketbean = app.getAppBean();
		MboRemote mbo = ticketbean.getMbo();
		CustPlusGWO wo = null;
		if (mbo != null) {
			if (mbo instanceof CustPlusGWO) {
				wo = (CustPlusGWO) mbo;
			} else {
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}

		// A null app bean record leaves wo null, so it ends in the same workorder/ActualsAppr
		// exception as an unapproved order. That exception is thrown after super.initialize has
		// already run.
		if (wo != null && wo.isApproved()) {
			return;
		}
		throw new MXApplicationException("workorder","ActualsAppr");
	}

}
