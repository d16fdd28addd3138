package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustShowStoreItemBean extends MultiselectDataBean {
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		// Only records whose insert site is M50 open with the list pre-filtered to location
		// M50_036; other sites start unfiltered.
		String siteid = app.getAppBean().getMbo().getInsertSite();
		if("M50".equals(siteid)) {
			setQbe("LOCATION","M50_036");
		}
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		// The app bean's current record only opens the related set; the filter has no bind
		// variables, so the rows shown do not depend on that record.
		MboRemote mob = app.getAppBean().getMbo();
		String filter = "location in(select location from locations where f_em='0') "
				+" and ITEMNUM in (select itemnum from item where status='ACTIVE')";
		MboSetRemote routeStations = mob.getMboSet("$INVBALANCES", "INVBALANCES", filter);
		
		return routeStations;		
	}

}
