// Stand-in for the platform's weather utility class of the same name (the platform is not in the
// repository): display sizes per application (WEATHERDISPLAYCFG, defaults where it has no row),
// forecast lookups for work orders and locations, and the attributes shown per forecast type
// (WEATHERCFGATTR: ATTRIBUTE, SUPPRESSLABEL, ISICON, STYLENAME, ENABLEVIEW, SHOWORDER).
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ibm.tivoli.maximo.weather.config.WeatherConfig;
import com.ibm.tivoli.maximo.weather.config.WeatherDisplayConfig;
import com.ibm.tivoli.maximo.weather.config.WeatherField;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WeatherUtils {

	private static final long HOUR = 3600000L;

	public static WeatherDisplayConfig getWeatherDisplayConfig(String app, UserInfo userInfo) {
		try {
			MboSetRemote configs = MXServer.getMXServer().getMboSet("WEATHERDISPLAYCFG", userInfo);
			SqlFormat sqf = new SqlFormat("app = :1");
			sqf.setObject(1, "WEATHERDISPLAYCFG", "APP", app == null ? "" : app.toUpperCase());
			configs.setWhere(sqf.format());
			return new WeatherDisplayConfig(configs.getMbo(0));
		} catch (MXException | RemoteException e) {
			return new WeatherDisplayConfig(null);
		}
	}

	/**
	 * The work order's service address and the forecast for its dates: current conditions when now
	 * falls within them, hourly when they start within 48 hours, daily within 10 days, else none.
	 */
	public static WeatherForecastLookup getWeatherLookup(long workOrderId, Date start, Date end, UserInfo userInfo)
			throws MXException, RemoteException {
		MboSetRemote workOrders = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);
		SqlFormat sqf = new SqlFormat("workorderid = :1");
		sqf.setLong(1, workOrderId);
		workOrders.setWhere(sqf.format());
		MboRemote wo = workOrders.getMbo(0);
		if (wo == null)
			return null;
		WeatherAddress place = addressOf(wo.getMboSet("SERVICEADDRESS").getMbo(0));
		long now = MXServer.getMXServer().getDate().getTime();
		WeatherForecastType type = null;
		if (start.getTime() <= now && end.getTime() >= now)
			type = WeatherForecastType.CURRENT;
		else if (start.getTime() > now && start.getTime() <= now + 48 * HOUR)
			type = WeatherForecastType.HOURLY;
		else if (start.getTime() > now && start.getTime() <= now + 240 * HOUR)
			type = WeatherForecastType.DAILY;
		return new WeatherForecastLookup(place, type);
	}

	private static WeatherAddress addressOf(MboRemote address) throws MXException, RemoteException {
		if (address == null || address.isNull("LATITUDEY") || address.isNull("LONGITUDEX"))
			return new WeatherAddress(null, null);
		return new WeatherAddress(address.getDouble("LATITUDEY"), address.getDouble("LONGITUDEX"), address.getString("DESCRIPTION"),
				address.getString("STREETADDRESS"), address.getString("CITY"), address.getString("REGIONDISTRICT"),
				address.getString("POSTALCODE"));
	}

	/** Where a location is: the place of its service address (SERVICEADDRESS), empty when it has none. */
	public static WeatherAddress getLatitudeLongitudeForLocation(MboRemote location) throws MXException, RemoteException {
		return addressOf(location.getMboSet("SERVICEADDRESS").getMbo(0));
	}

	/** The attributes shown (ENABLEVIEW > 0) by an application's configuration for one forecast type. */
	public static WeatherConfig GetWeatherConfig(String app, String configName, String type, UserInfo userInfo)
			throws MXException, RemoteException {
		MboSetRemote attributes = MXServer.getMXServer().getMboSet("WEATHERCFGATTR", userInfo);
		SqlFormat sqf = new SqlFormat("app = :1 and cfgname = :2 and type = :3 and enableview > 0");
		sqf.setObject(1, "WEATHERCFGATTR", "APP", app);
		sqf.setObject(2, "WEATHERCFGATTR", "CFGNAME", configName);
		sqf.setObject(3, "WEATHERCFGATTR", "TYPE", type.toUpperCase());
		attributes.setWhere(sqf.format());
		attributes.setOrderBy("showorder");
		List<WeatherField> shown = new ArrayList<WeatherField>();
		for (int i = 0; attributes.getMbo(i) != null; i++) {
			MboRemote a = attributes.getMbo(i);
			shown.add(new WeatherField(a.getString("ATTRIBUTE"), a.getBoolean("SUPPRESSLABEL"), a.getBoolean("ISICON"),
					a.getString("STYLENAME")));
		}
		return new WeatherConfig(shown);
	}
}
