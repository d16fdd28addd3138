/*
 * Supplies a multiselect dialog with F_SELFITEM rows matched against the current record's f_eosnum
 * and wolo1 values.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectSelfSeviceBean extends MultiselectDataBean{

	public CustSelectSelfSeviceBean() {
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean bean = this.app.getAppBean();
		MboRemote wo = bean.getMbo();
		// The :name tokens are bound from the record. If both values are null, every row passes.
		// If one is set, rows whose f_eosnum equals it pass. If both are set, rows matching either
		// value pass.
		MboSetRemote result = wo.getMboSet("$F_SELFITEM", "F_SELFITEM", "(:f_eosnum is null and :wolo1 is null) or ((:f_eosnum is not null) and (f_eosnum=:f_eosnum)) or ((:wolo1 is not null) and (f_eosnum=:wolo1))");
		return result;
	}
	
}
