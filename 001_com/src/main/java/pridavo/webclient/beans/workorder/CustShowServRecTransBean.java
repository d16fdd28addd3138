/*
 * Lists SERVRECTRANS rows charged to work orders whose F_ENGCONTRACT equals the app record's
 * F_CONTRACTNUM in the same organization. An empty contract number or an empty result raises an
 * application error.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustShowServRecTransBean extends MultiselectDataBean
{

	public CustShowServRecTransBean()
	{
	}

	//可挑選的項目為此合約編號下各工單的工單登錄記錄
	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException
	{
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		String f_contractnum = mbo.getString("F_CONTRACTNUM");
		if ((f_contractnum == null) || (f_contractnum.equals(""))){
			throw new MXApplicationException("工作結算書 ", " 請先填寫工作結算書之合約編號");
		}
		// :ORGID binds to the app record's ORGID, and single quotes in the contract number are
		// doubled so it stays one literal.
		String filter = "refwo in (select distinct wonum from workorder where F_ENGCONTRACT = '" + f_contractnum.replace("'", "''") + "' AND ORGID=:ORGID)";
		MboSetRemote results = mbo.getMboSet("$SERVRECTRANS","SERVRECTRANS", filter);
		if (results.isEmpty()){
			throw new MXApplicationException("工作結算書 ", " 無符合條件的工單項目可挑選");
		}else{
			return results;
		}
	}

}
