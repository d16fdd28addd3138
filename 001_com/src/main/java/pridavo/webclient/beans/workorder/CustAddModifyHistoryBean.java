/*
 * Data bean that lists the F_WPSERVTRANS rows for the current work order's WONUM. The set found
 * through F_SHOWSERVICETRANS is replaced whenever a work order is found.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustAddModifyHistoryBean extends DataBean {
	protected MboSetRemote getMboSetRemote()
	  	throws MXException, RemoteException
	  	{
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
			MboSetRemote results = wo.getMboSet("F_SHOWSERVICETRANS");

			if (wo != null) {
				// Quotes in WONUM are doubled for the WHERE clause.
				results = wo.getMboSet("$F_WPSERVTRANS","F_WPSERVTRANS", "wonum='" + wo.getString("WONUM").replace("'", "''") + "'");
			}

			return results;
	  	}
}
