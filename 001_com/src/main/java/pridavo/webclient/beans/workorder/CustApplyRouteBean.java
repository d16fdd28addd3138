/*
 * Apply-route dialog bean. For a work order raised from an SR of app EN, the route list is
 * pre-filtered to that SR's F_TAROUTE.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ApplyRouteBean;
import psdi.webclient.system.beans.DataBean;

public class CustApplyRouteBean extends ApplyRouteBean{
	public void initialize()  throws MXException, RemoteException {
		super.initialize();
		DataBean ticketbean = app.getAppBean();
		MboRemote mbo = ticketbean.getMbo();
		 if (mbo.isBasedOn("WORKORDER") ) {
			 MboSetRemote recSet = mbo.getMboSet("RELATEDORIGINATOR");
			 // Only the first RELATEDORIGINATOR row is looked at, and only when its class is SR.
			 if (recSet.count()>0 && recSet.getMbo(0).getString("RELATEDRECCLASS").equals("SR")){
				 String srnum = recSet.getMbo(0).getString("RELATEDRECKEY");
				 // SRs of any other F_APPNAME give no filter.
				 MboSetRemote srSet = mbo.getMboSet("$SR", "SR", "ticketid='" + srnum.replace("'", "''") + "' and F_APPNAME='EN'");
				 if (srSet.count()>0) {
					String location = srSet.getMbo(0).getString("F_TAROUTE");
					setQbe("ROUTE",location);
				 	}
			 	}
		 	}
	}

}
