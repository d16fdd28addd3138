/*
 * Feeds F_SELFITEM rows to a multiselect dialog, filtered by the app record's f_eosnum and wolo1
 * values.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectSelfSeviceBean extends MultiselectDataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		// 獲取父wo記錄
		DataBean appbean = app.getAppBean();
		MboRemote wo = appbean.getMbo();
		// The colon names bind to the owner record. With both empty, every row passes; otherwise a
		// row passes when its f_eosnum equals the owner's f_eosnum or the owner's wolo1.
		MboSetRemote result = wo.getMboSet("$F_SELFITEM", "F_SELFITEM",
				"(:f_eosnum is null and :wolo1 is null) or ((:f_eosnum is not null) and (f_eosnum=:f_eosnum)) or ((:wolo1 is not null) and (f_eosnum=:wolo1))");
		
		return result;
	}
	
	
	
}
