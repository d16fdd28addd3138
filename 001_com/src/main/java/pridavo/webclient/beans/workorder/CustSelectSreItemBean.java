/*
 * Offers SERVRECTRANS rows of the closing record's contract that are not yet on that closing's
 * detail lines. An empty contract number or an empty result raises an application error instead of
 * opening the dialog.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * 查詢servrectrans，並去除已產生過的
 */
public class CustSelectSreItemBean extends MultiselectDataBean {
	public CustSelectSreItemBean() {
	}

	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		DataBean appBean = app.getAppBean();
		// The app bean's current record is the closing record.
		MboRemote closing = appBean.getMbo();
		String f_contractnum = closing.getString("F_CONTRACTNUM");
		// Commas are removed from the closing number, so a value of 1,234 is compared as 1234.
		String f_noticenum = closing.getString("F_CLOSINGNUM").replaceAll(",",
				"");
		if ((f_contractnum == null) || (f_contractnum.equals(""))) {
			throw new MXApplicationException("系統訊息 ", " 請先填寫契約案號");
		}
		// A row is excluded when this closing's F_CLOSINGDT has a line whose F_LINENUM matches its
		// F_CTLINENUM and whose F_WONUM matches its refwo. Single quotes are doubled so each value
		// stays inside its literal.
		String filter = "F_CONTRACT='"
				+ f_contractnum.replace("'", "''")
				+ "' AND servrectransid not in (select a.servrectransid from SERVRECTRANS a ,(select F_LINENUM,F_WONUM";
		filter = filter
				+ " from F_CLOSINGDT where F_CLOSINGNUM ='"
				+ f_noticenum.replace("'", "''")
				+ "') b where a.F_CONTRACT='"
				+ f_contractnum.replace("'", "''")
				+ "' and  a.F_CTLINENUM=b.F_LINENUM and a.refwo=b.f_wonum)";
		MboSetRemote mboSet = closing.getMboSet("$SERVRECTRANS", "SERVRECTRANS", filter);
		if (mboSet.isEmpty()) {
			throw new MXApplicationException("系統訊息 ", " 無符合條件的工單登錄項目可挑選");
		}
		return mboSet;
	}
}
