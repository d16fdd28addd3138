/*
 * Dialog bean over the work order's F_SHOWSERVICETOMODIFY set. addmodify calls createTrans on each
 * row that is modified or marked for deletion, then saves the app bean once.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustF_WpServAdd;
import cpc.app.workorder.CustF_WpServAddSetRemote;
import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AddModifyBean extends DataBean {
	public int addmodify() throws MXException, RemoteException {
		System.out.println("addmodify is executed");
		DataBean ticketbean = app.getAppBean();
		CustF_WpServAddSetRemote serviceSet = (CustF_WpServAddSetRemote)getMboSetRemote();
		CustF_WpServAdd sourceMbo; int xx = 0;
		// The loop stops when getMbo returns null past the end. For example, three rows read
		// indexes 0, 1 and 2 and stop at 3.
		while((sourceMbo = (CustF_WpServAdd)serviceSet.getMbo(xx)) != null) {
			// Untouched rows get no createTrans call.
			if(sourceMbo.isModified()|| sourceMbo.toBeDeleted()) {
				sourceMbo.createTrans();
			}
			xx++;
		}
		ticketbean.save();
		return 1;
	}

	protected MboSetRemote getMboSetRemote()
  	throws MXException, RemoteException
  	{
		DataBean ticketbean = app.getAppBean();
		MboRemote mbo = ticketbean.getMbo();
		CustPlusGWO wo = null;
		if (mbo != null) {
			// When the app bean holds another record type, the work order is taken at the current
			// position of its WORKORDER relationship.
			if (mbo instanceof CustPlusGWO) {
				wo = (CustPlusGWO) mbo;
			} else {
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}
		MboSetRemote results = wo.getMboSet("F_SHOWSERVICETOMODIFY");

		return results;
  	}
}
