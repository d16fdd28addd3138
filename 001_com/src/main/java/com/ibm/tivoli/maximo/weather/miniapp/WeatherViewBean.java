/*
 * Serves a weather mini-app. Its events fetch a forecast for a latitude and longitude from the
 * WEATHERAPI service, shape it with WeatherModel under a per-app configuration, and return JSON
 * tagged with the tab to show. discoverWeather takes coordinates from the control's presentation
 * options. discoverWeatherWithOptions resolves a location and forecast type from a record id and
 * time window through WeatherUtils. getOptions and filterCss send localized texts and display
 * sizes to the client, both read from the display configuration of the app name that getAppName
 * resolves. Failures come back as JSON carrying a status code and text rather than as thrown
 * exceptions.
 */
package com.ibm.tivoli.maximo.weather.miniapp;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.CssFilterable;
import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.JSON;
import com.ibm.tivoli.maximo.util.TextReplacement;
import com.ibm.tivoli.maximo.weather.WeatherAPIService;
import com.ibm.tivoli.maximo.weather.WeatherForecastLookup;
import com.ibm.tivoli.maximo.weather.WeatherForecastType;
import com.ibm.tivoli.maximo.weather.WeatherUtils;
import com.ibm.tivoli.maximo.weather.config.WeatherConfig;
import com.ibm.tivoli.maximo.weather.config.WeatherDisplayConfig;
import com.ibm.tivoli.maximo.weather.config.WeatherModel;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.Javascript;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;
import psdi.webclient.system.beans.DataBean;

public class WeatherViewBean extends DataBean implements CssFilterable, HasOptions {
	
	/**
	 * Message group used by label for every client text lookup.
	 */
	public static final String SCHEDULER_MSG_GROUP = "scheduler";
	
	/**
	 * Fetches the message and escapes it for JavaScript. A null message is returned as null, while
	 * any exception yields the fallback group#key, for example scheduler#weather_hourly.
	 */
	public String label(String key) {
		try {
			String val = getMXSession().getMessage(SCHEDULER_MSG_GROUP, (String) key);
			if (val != null) {
				val = Javascript.escape(val);
			}
			return val;
		} catch (Throwable t) {
			Log.debug("Missing Message: {}", key);
			return SCHEDULER_MSG_GROUP + '#' + key;
		}
	}
	
	@Override
	public Map<String, ?> getOptions() {
		Map<String, Object> options = new HashMap<String, Object>();
		// Error texts and tab labels go to the client under these keys. The label keys read
		// differently named messages; for example, label.current reads weather_current.
		options.put("unable_to_fetch", label("unable_to_fetch"));
		options.put("weather_out_of_range", label("weather_out_of_range"));
		options.put("weather_no_location", label("weather_no_location"));
		options.put("weather_invalid_locale", label("weather_invalid_locale"));
		options.put("weather_bad_request", label("weather_bad_request"));
		options.put("not_authorized", label("not_authorized"));
		options.put("label.current", label("weather_current"));
		options.put("label.hourly", label("weather_hourly"));
		options.put("label.daily", label("weather_daily"));		
		// The height comes from the same display configuration that filterCss uses for
		// largest_panel_height.
		WeatherDisplayConfig cfg = WeatherUtils.getWeatherDisplayConfig(getAppName(), clientSession.getUserInfo());
		options.put("height", cfg.getMaxHeight());
		return options;
	}

	@Override
	public String filterCss(String css, MiniAppControl control) {
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("id", "#" + control.getId());
		data.put("images", getBaseImageUrl());
		
		WeatherDisplayConfig display = WeatherUtils.getWeatherDisplayConfig(getAppName(), clientSession.getUserInfo());
		
		// Each placeholder gets a number from the display configuration with its CSS unit
		// appended: px for sizes and pt for fonts, so a font size of 12 becomes 12pt.
		data.put("space_padding", display.getSpacePadding() + "px");
		data.put("large_font", display.getLargeFont() + "pt");
		data.put("medium_font", display.getMedFont() + "pt");
		data.put("large_image", display.getLargeImage() + "px");
		data.put("medium_image", display.getMedImage() + "px");
		data.put("small_image", display.getSmallImage() + "px");
		data.put("xsmall_image", display.getXsmallImage() + "px");		
		
		data.put("current_panel_height", display.getCurrentPanelHeight() + "px");
		data.put("current_panel_width", display.getCurrentPanelWidth() + "px");
		data.put("current_content_width", display.getCurrentContentWidth() + "px");
		data.put("current_content_height", display.getCurrentContentHeight() + "px");		
		data.put("hourly_panel_height", display.getHourlyPanelHeight() + "px");
		data.put("hourly_panel_width", display.getHourlyPanelWidth() + "px");		
		data.put("hourly_content_width", display.getHourlyContentWidth() + "px");		
		data.put("hourly_content_height", display.getHourlyContentHeight() + "px");		
		data.put("daily_panel_height", display.getDailyPanelHeight() + "px");
		data.put("daily_panel_width", display.getDailyPanelWidth() + "px");		
		data.put("daily_content_width", display.getDailyContentWidth() + "px");		
		data.put("daily_content_height", display.getDailyContentHeight() + "px");		
		
		data.put("largest_panel_height", display.getMaxHeight() + "px");		
		
		
		FunctionMapResolver resolver = new FunctionMapResolver(data);
		TextReplacement replacements = TextReplacement.newMustacheTextReplacement(resolver);
		String cssfull = replacements.doReplacements(css);
		return cssfull;
	}
	
	/**
	 * Joins the request context URL with the session image URL after removing every '..' from the
	 * latter.
	 */
	public String getBaseImageUrl() {
		return clientSession.getMaximoRequestContextURL() + clientSession.getImageURL().replace("..", "");
	}
	
	public JSONObject getPresentationOptions() {
		// The bean must have been created by a MiniAppControl, or the cast throws.
		return ((MiniAppControl) getCreator()).getPresentationOptions();
	}
	
	
	@MXEvent(value = "discover_weather", produces = "text/json" )
	public JSONObject discoverWeather() {
		boolean previewMode = false;
		Double lat = null;
		Double lng = null;
		JSONObject o = getPresentationOptions();
		if (o != null) {
			// Coordinates are read only in preview mode, so outside preview lat and lng stay null
			// and the method returns the 500 error below.
			previewMode = JSON.getBoolean(o, "preview");
			if (previewMode) {
				lat = JSON.getDouble(o, "lat", null);
				lng = JSON.getDouble(o, "lng", null);
			}
		}
		if (previewMode && (lat == null || lng == null)) {
			// Defaults for preview when no lat/lng were found.
			lat = 42.9487956;
			lng = -81.3887036;
		}
		
		if (lat == null || lng == null) {
			FixedLoggers.APPLOGGER.error("Missing Lat/Lng Values!  Options: " + o);
			return jsonError(500, "Missing Lat/Lng");
		}
		
		// The APPTBOOK app, in any letter case, gets the daily forecast; every other app gets
		// current conditions.
		if (getAppName().toUpperCase().equals("APPTBOOK")) {
			return getDailyWeather(lat, lng);
		} else {
			return getCurrentWeather(lat, lng);
		}
	}
	
	@MXEvent(value = "discover_weather_with_options", produces = "text/json" )
	public JSONObject discoverWeatherWithOptions(@MXEventParam("options") JSONObject options) {
		Log.debug("WEATHER OPTIONS: {}", options );
		Number nstart = JSON.getNumber(options, "start");
		Number nend = JSON.getNumber(options, "end");
		// A missing start or end falls back to the current time, so an empty options object asks
		// for weather at this moment.
		if (nstart == null) {
			nstart = System.currentTimeMillis();
		}
		if (nend == null) {
			nend = System.currentTimeMillis();
		}
		Date start, end;
		// With tz set to GMT the numbers are treated as TreeGrid dates and converted with the
		// session time zone; otherwise they are plain epoch milliseconds read through the default
		// calendar.
		if ("GMT".equals(JSON.getString(options, "tz"))) {
			start = TreeGridUtil.fromTreeGridDate(nstart.longValue(), clientSession.getTimeZone());
			end = TreeGridUtil.fromTreeGridDate(nend.longValue(), clientSession.getTimeZone());	
		} else {
			Calendar cstart = Calendar.getInstance();
			cstart.setTimeInMillis(nstart.longValue());
			Calendar cend = Calendar.getInstance();
			cend.setTimeInMillis(nend.longValue());
			start = cstart.getTime();
			end = cend.getTime();
		}
			
		String wonum = JSON.getString(options, "wonum");
		// objectid identifies the record whose location and dates drive the lookup; wonum is only
		// logged.
		long woid =  JSON.getLong(options, "objectid");
		Log.debug("Weather For {}({}); Start: {}, End: {}", wonum, woid, start, end);
		
		try {
			WeatherForecastLookup lookup = WeatherUtils.getWeatherLookup(woid, start, end, clientSession.getUserInfo());
			// A null lookup is reported as empty data with status 500, while a lookup without
			// location data gets 412.
			if (lookup == null) {
				return jsonError(500, "Weather Data was empty");
			}
			if (lookup == null || !lookup.hasLookupData()) {
				return jsonError(412, "Missing Weather Location");
			}
			// The lookup's forecast type picks current, daily or hourly data at the lookup
			// address; a null or any other type falls through to 404.
			WeatherForecastType type = lookup.getType();
			if (type != null) {
				if (type.equals(WeatherForecastType.CURRENT)) {
					return getCurrentWeather(lookup.getAddress().getLatitude(), lookup.getAddress().getLongitude());
				} else if (type.equals(WeatherForecastType.DAILY)) {
					return getDailyWeather(lookup.getAddress().getLatitude(), lookup.getAddress().getLongitude());
				} else if (type.equals(WeatherForecastType.HOURLY)) {
					return getHourlyWeather(lookup.getAddress().getLatitude(), lookup.getAddress().getLongitude());
				} 
			}
			return jsonError(404, "Weather out of range");
		} catch (RemoteException | MXException e) {
			// The exception's stack trace is printed by jsonError, and the failure is reported as
			// 500.
			return jsonError(500, "Weather Lookup Failed", e);
		}
	}
	
	/**
	 * Shorthand for an error with no throwable to print.
	 */
	public JSONObject jsonError(int code, String text) {
		return jsonError(code, text, null);
	}
	
	/**
	 * Prints the throwable's stack trace when one is given and returns an object holding only
	 * status and status_text, for example status 412 with Missing Weather Location.
	 */
	public JSONObject jsonError(int code, String text, Throwable t) {
		if (t != null) {
			t.printStackTrace();
		}
		JSONObject o = new JSONObject();
		o.put("status", code);
		o.put("status_text", text);
		return o;
	}
	
	/**
	 * Fetches current conditions for the point under the product name, shapes them with the
	 * Current configuration of the upper-cased app name under DEFAULT, and sets ui.tab to current
	 * so the client opens that tab.
	 */
	@MXEvent(value="get_current_weather", produces = "text/json")
	public JSONObject getCurrentWeather(@MXEventParam("lat") double lat, @MXEventParam("lng") double lng) {
		Log.debug("Fetching Current weather for {}, {}", lat, lng);
		try {
			WeatherAPIService weather = (WeatherAPIService) MXServer.getMXServer().lookup("WEATHERAPI");
			Map<String, Object> data = weather.getCurrentWeatherForGeocode(clientSession.getUserInfo(), lat, lng, getProductName());
			WeatherConfig config = WeatherUtils.GetWeatherConfig(getAppName().toUpperCase(), "DEFAULT", "Current", clientSession.getUserInfo());
			WeatherModel model = new WeatherModel();
			// The service result is cast to JSONObject, so the map it returns must be of that
			// type.
			JSONObject wmodel = model.createCurrentModel((JSONObject) data, config, clientSession.getUserInfo(), null);
			JSONObject ui = new JSONObject();
			wmodel.put("ui", ui);
			ui.put("tab", "current");
			return wmodel;
		} catch (RemoteException | MXException e) {
			// Service and model failures are logged and returned as status 500.
			Log.error("Weather Failed", e);
			return jsonError(500, "Failed to get weather");
		} 
	}

	/**
	 * Product name passed with every forecast request made by this bean.
	 */
	private String getProductName() {
		return "SCHEDULER_PLUS";
	}
	
	/**
	 * Same flow as getCurrentWeather, passing 10 to the daily forecast call and using the Daily
	 * configuration and the daily tab.
	 */
	@MXEvent(value="get_daily_weather", produces = "text/json")
	public JSONObject getDailyWeather(@MXEventParam("lat") double lat, @MXEventParam("lng") double lng) {
		Log.debug("Fetching daily weather for {}, {}", lat, lng);
		try {
			WeatherAPIService weather = (WeatherAPIService) MXServer.getMXServer().lookup("WEATHERAPI");
			Map<String, Object> data = weather.getDailyForecastForGeocode(clientSession.getUserInfo(), lat, lng, 10, getProductName());
			WeatherConfig config = WeatherUtils.GetWeatherConfig(getAppName().toUpperCase(), "DEFAULT", "Daily", clientSession.getUserInfo());
			WeatherModel model = new WeatherModel();
			JSONObject wmodel = model.createDailyModel((JSONObject) data, config, clientSession.getUserInfo(), null);
			JSONObject ui = new JSONObject();
			wmodel.put("ui", ui);
			ui.put("tab", "daily");			
			return wmodel;
		} catch (RemoteException | MXException e) {
			Log.error("Weather Failed", e);
			return jsonError(500, "Failed to get weather");
		} 
	}
	
	/**
	 * Same flow for hourly data, requesting 48hour and using the Hourly configuration and the
	 * hourly tab; unlike the other two fetches it logs nothing before the call.
	 */
	@MXEvent(value="get_hourly_weather", produces = "text/json")
	public JSONObject getHourlyWeather(@MXEventParam("lat") double lat, @MXEventParam("lng") double lng) {
		try {
			WeatherAPIService weather = (WeatherAPIService) MXServer.getMXServer().lookup("WEATHERAPI");
			Map<String, Object> data = weather.getHourlyForecastForGeocode(clientSession.getUserInfo(), lat, lng, "48hour", getProductName());
			WeatherConfig config = WeatherUtils.GetWeatherConfig(getAppName().toUpperCase(), "DEFAULT", "Hourly", clientSession.getUserInfo());
			WeatherModel model = new WeatherModel();
			JSONObject wmodel = model.createHourlyModel((JSONObject) data, config, clientSession.getUserInfo(), null);
			JSONObject ui = new JSONObject();
			wmodel.put("ui", ui);
			ui.put("tab", "hourly");			
			return wmodel;
		} catch (RemoteException | MXException e) {
			Log.error("Weather Failed", e);
			return jsonError(500, "Failed to get weather");
		} 
	}
	
	/**
	 * Returns the owning app's id, or null when there is no app. For twccfgmgr it returns the app
	 * field of the current record instead, so display and forecast configuration is read for the
	 * app named there. If that read fails, the id twccfgmgr is kept.
	 */
	public String getAppName() {
		String appName = null;
		if (app != null) {
			appName = app.getId();
		}
		if ("twccfgmgr".equalsIgnoreCase(appName)) {
			try {
				appName = app.getAppBean().getMbo().getString("app");
			} catch (RemoteException | MXException e) {
				e.printStackTrace();
			} 
		}
		return appName;
	}
	
}
