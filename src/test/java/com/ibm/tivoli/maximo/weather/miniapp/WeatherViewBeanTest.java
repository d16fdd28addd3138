/*
 * Drives the weather mini-app of a work order through its control, with no weather licence
 * present. Each event goes to the control as event_callbean with mxeventname and its parameters.
 * The JSON reply is the last line the session showed, and status reduces it to "code text".
 */
package com.ibm.tivoli.maximo.weather.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;

import host.Start;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The weather mini-app of a work order through its control, without the weather licence (stubs/data/appt.sql). */
public class WeatherViewBeanTest {

	/**
	 * One session per test instance, and open binds the app to it before each test.
	 */
	private WebClientSession session = new WebClientSession();

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		System.setProperty("mxe.service.WEATHERAPI", "com.ibm.tivoli.maximo.weather.WeatherAPIService");
		AppInstance app = new AppInstance(session, "WOTRACK", "WORKORDER", AppBean.class.getName());
		app.bind("wxds", WeatherViewBean.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "wxds");
		props.put("appid", "weather");
		// The control takes its data from the wxds bean and is named wx, which call fires against.
		app.addControl("wx", MiniAppControl.class.getName(), props);
	}

	private JSONObject call(String event, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("mxeventname", event);
		// kv holds alternating names and values; an odd count would fail on the missing value.
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		session.fireEvent("wx", "event_callbean", p);
		List<String> shown = session.takeShown();
		String reply = shown.get(shown.size() - 1);
		// Everything after the first ": " of the last shown line is parsed as the reply.
		return JSONObject.parse(reply.substring(reply.indexOf(": ") + 2));
	}

	private static String status(JSONObject reply) {
		return reply.get("status") + " " + reply.get("status_text");
	}

	@Test
	public void forecastsStopAtTheMissingLicence() throws Exception {
		// Both the current weather and a two-hour window around now fail with 500 without the
		// licence.
		assertEquals("500 Failed to get weather", status(call("get_current_weather", "lat", "42.49", "lng", "-71.27")));
		long now = System.currentTimeMillis();
		assertEquals("500 Failed to get weather", status(call("discover_weather_with_options", "options",
				"{\"objectid\": 2, \"start\": " + (now - 3600000) + ", \"end\": " + (now + 3600000) + "}")));
	}

	@Test
	public void aWorkOrderNeedsAPlaceAndADateInTheForecastRange() throws Exception {
		// No coordinates gives 500, work order 1 has no location and gives 412, and a window 30 to
		// 31 days ahead gives 404.
		assertEquals("500 Missing Lat/Lng", status(call("discover_weather")));
		long now = System.currentTimeMillis();
		assertEquals("412 Missing Weather Location", status(call("discover_weather_with_options", "options",
				"{\"objectid\": 1, \"start\": " + now + "}")));
		assertEquals("404 Weather out of range", status(call("discover_weather_with_options", "options",
				"{\"objectid\": 2, \"start\": " + (now + 30 * 86400000L) + ", \"end\": " + (now + 31 * 86400000L) + "}")));
	}

	@Test
	public void aPreviewTakesItsPlaceFromThePresentationAndStopsAtTheMissingLicence() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped to capture what Start.main prints, and the finally restores it for
		// later tests.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The control's options are URL-encoded, %22 being a double quote, and carry preview
			// with a latitude and longitude.
			Start.main(new String[] { "stubs/data/appt.sql", "WOTRACK", "WORKORDER", AppBean.class.getName(), "bind",
					"wxds=" + WeatherViewBean.class.getName(), "control", "wx=" + MiniAppControl.class.getName()
							+ "@wxds?appid=weather&options=%22preview%22:true,%22lat%22:42.49,%22lng%22:-71.27",
					"fire", "wx:event_callbean?mxeventname=discover_weather" });
		} finally {
			System.setOut(stdout);
		}
		String shown = out.toString("UTF-8");
		assertTrue(shown, shown.contains("\"status_text\": \"Failed to get weather\""));
	}
}
