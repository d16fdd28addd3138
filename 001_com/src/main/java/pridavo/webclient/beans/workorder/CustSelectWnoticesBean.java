/*
 * Lists F_WNOTICE records for the closing record's contract and organization in a multiselect
 * dialog. The dialog does not open when the contract number is empty or nothing matches.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectWnoticesBean extends MultiselectDataBean
{

	public CustSelectWnoticesBean()
	{
	}

	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException
	{
		DataBean appBean = app.getAppBean();
		// The app bean's current record is the closing record; a contract number is required.
		MboRemote closing = appBean.getMbo();
		String f_contractnum = closing.getString("F_CONTRACTNUM");
		if (f_contractnum == null || f_contractnum.equals(""))
			throw new MXApplicationException("系統訊息 ", " 請先填寫契約案號");
		// :ORGID binds to the owning closing record's ORGID, and single quotes in the contract
		// number are doubled inside the literal.
		String filter = "F_CONTRACTNUM = '" + f_contractnum.replace("'", "''") + "' AND " + "ORGID=:ORGID";
		MboSetRemote mboSet = closing.getMboSet("$F_WNOTICE", "F_WNOTICE", filter);
		if (mboSet.isEmpty())
			throw new MXApplicationException("系統訊息",  " 無符合條件的工作通知書可挑選");
		return mboSet;
	}

}
