/*
 * Lists WPSERVICE plan items of the notice's contract whose contract line is not yet on this
 * notice's F_WNOTICEDT lines in the same organization.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectWpitemOnWnoticeBean extends MultiselectDataBean {
	public CustSelectWpitemOnWnoticeBean() {
	}

	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		DataBean appBean = app.getAppBean();
		MboRemote wnotice = appBean.getMbo();
		String f_contractnum = wnotice.getString("F_CONTRACTNUM");
		// Commas are stripped, so a notice number of 1,234 is compared as 1234.
		String f_noticenum = wnotice.getString("F_WNOTICENUM").replaceAll(",",
				"");
		if ((f_contractnum == null) || (f_contractnum.equals(""))) {
			throw new MXApplicationException("系統訊息 ", " 請先填寫契約案號");
		}
		// :ORGID binds to the notice record's ORGID, and single quotes in both numbers are doubled
		// so they stay inside their literals.
		String filter = "F_CONTRACT='"
				+ f_contractnum.replace("'", "''")
				+ "' AND F_CTLINENUM not in (select F_LINENUM from F_WNOTICEDT where F_WNOTICENUM = '"
				+ f_noticenum.replace("'", "''") + "' AND ORGID=:ORGID)";
		MboSetRemote mboSet = wnotice.getMboSet("$WPSERVICE", "WPSERVICE",
				filter);
		// An empty pick list raises an application error instead of showing an empty dialog.
		if (mboSet.isEmpty()) {
			throw new MXApplicationException("系統訊息 ", " 無符合條件的工單計畫項目可挑選");
		}
		return mboSet;
	}
}
