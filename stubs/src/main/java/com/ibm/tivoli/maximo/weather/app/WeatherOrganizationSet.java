// Stand-in for the platform's weather organization set (WEATHERORG) of the same name (the platform is
// not in the repository).
package com.ibm.tivoli.maximo.weather.app;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class WeatherOrganizationSet extends MboSet implements WeatherOrganizationSetRemote {

	public WeatherOrganizationSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** An alert subscription can choose only the organizations registered for weather data. */
	public void setupOrgForSubscription(MboRemote subscription) throws MXException {
		setWhere("registered = 1");
		reset();
	}
}
