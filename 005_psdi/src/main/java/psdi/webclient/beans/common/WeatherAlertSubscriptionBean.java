/*
 * Supplies the organization list for weather alert subscriptions: the inherited set, cast to
 * WeatherOrganizationSetRemote, is prepared with the application's main record before being
 * returned.
 */
package psdi.webclient.beans.common;

import com.ibm.tivoli.maximo.weather.app.WeatherOrganizationSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class WeatherAlertSubscriptionBean extends DataBean {
	
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote orgSet = super.getMboSetRemote();
		
		MboRemote parent = this.app.getDataBean().getMbo();
		
		((WeatherOrganizationSetRemote)orgSet).setupOrgForSubscription(parent);
		
		return orgSet;
	}

}
