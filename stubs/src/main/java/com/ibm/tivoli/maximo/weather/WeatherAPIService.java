// Stand-in for the platform's weather service ("WEATHERAPI") of the same name (the platform is not
// in the repository). The weather data service is a licensed add-on: every call first checks the
// licence, which the stand-in never holds, so each answers "no weather licence".
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.util.Map;

import com.ibm.tivoli.maximo.skd.SchedulerLicenses;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class WeatherAPIService {

	private void checkLicense() throws MXException {
		if (!SchedulerLicenses.get().hasWeatherAPI())
			throw new MXApplicationException("scheduler", "no_weather_apikey");
	}

	public void registryEndPointsForAlerts(boolean register) throws MXException, RemoteException {
		checkLicense();
	}

	public void processAssetsRegistry(MboRemote zone, String action) throws MXException, RemoteException {
		checkLicense();
	}

	public Map<String, Object> getCurrentWeatherForGeocode(UserInfo userInfo, double lat, double lng, String product)
			throws MXException, RemoteException {
		checkLicense();
		return null;
	}

	public Map<String, Object> getDailyForecastForGeocode(UserInfo userInfo, double lat, double lng, int days, String product)
			throws MXException, RemoteException {
		checkLicense();
		return null;
	}

	public Map<String, Object> getHourlyForecastForGeocode(UserInfo userInfo, double lat, double lng, String range,
			String product) throws MXException, RemoteException {
		checkLicense();
		return null;
	}
}
