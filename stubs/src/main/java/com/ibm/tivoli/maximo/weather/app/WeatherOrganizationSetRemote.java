// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** The organizations registered for weather data (WEATHERORG). */
public interface WeatherOrganizationSetRemote extends MboSetRemote {

	void setupOrgForSubscription(MboRemote subscription) throws MXException, RemoteException;
}
