/*
 * When the apply-route dialog opens on a work order that originated from an SR, it sets the ROUTE
 * QBE to that SR's F_TAROUTE. Only SRs whose F_APPNAME is 'EN' are used.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ApplyRouteBean;
import psdi.webclient.system.beans.DataBean;

/**
* 
* 預設軌道
*
*/
public class CustApplyRouteBean extends ApplyRouteBean {
	public void initialize() throws MXException, RemoteException {
		super.initialize();
		/**
		 * 讀取 主 Bean
		 */
		DataBean appBean = app.getAppBean();
		MboRemote mbo = appBean.getMbo();
		/**
		 * 判斷是否是 workorder
		 */
		if(mbo.isBasedOn("WORKORDER")){	
			MboSetRemote recSet = mbo.getMboSet("RELATEDORIGINATOR");
			// Only the first originator row is checked. If there is none, or it is not class SR,
			// routes stay unfiltered.
			if(recSet.count()>0 && recSet.getMbo(0).getString("RELATEDRECCLASS").equals("SR")){
				String srnum = recSet.getMbo(0).getString("RELATEDRECKEY");
				SqlFormat sqf = new SqlFormat(mbo, "ticketid=:1 and F_APPNAME='EN'");
				sqf.setObject(1, "SR", "TICKETID", srnum);
				MboSetRemote srSet = mbo.getMboSet("$SR","SR",sqf.format());
				// If no SR matches the ticket id and F_APPNAME, the route filter is left unset.
				if(srSet.count()>0){
					String location = srSet.getMbo(0).getString("F_TAROUTE");
					setQbe("ROUTE",location);
				}
			}
		}
	}
}
