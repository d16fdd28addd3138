/*
 * Runs the weather beans on the appointment sample data with no weather licence present. Each test
 * loads the data, names the weather API service and opens an application on a new session. It then
 * fires the bean events and checks the messages shown and the rows left behind. rows reads those
 * rows as the system user.
 */
package com.ibm.tivoli.maximo.weather.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.weather.bean.config.WeatherCfgAppBean;

import host.Start;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Weather registrations, preview and product choice without the weather licence (stubs/data/appt.sql). */
public class WeatherJobsTest {

	private WebClientSession session;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		// The weather service class is named by system property before the session starts.
		System.setProperty("mxe.service.WEATHERAPI", "com.ibm.tivoli.maximo.weather.WeatherAPIService");
		session = new WebClientSession();
	}

	/**
	 * Returns a set filtered by the where clause; the tests use only isEmpty and count on it.
	 */
	private static MboSetRemote rows(String object, String where) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		set.setWhere(where);
		return set;
	}

	@Test
	public void registrationsAndPreviewStopAtTheMissingLicence() throws Exception {
		AppInstance app = new AppInstance(session, "WEATHERORG", "WEATHERORG", AppBean.class.getName());
		app.bind("org", OrganizationBean.class.getName(), "WEATHERORG");
		app.bind("zone", WeatherZoneBean.class.getName(), "WEATHERZONE");
		session.fireEvent("org");
		assertEquals(1, session.fireEvent("register"));
		// Registration runs and returns 1, but shows the missing-licence message.
		assertTrue(session.takeShown().toString().contains("No weather data licence is present."));
		session.fireEvent("dialogcancel");
		session.fireEvent("zone");
		session.fireEvent("assetreg");
		assertTrue(session.takeShown().toString().contains("No weather data licence is present."));
		// The journal is the failure message, so a failure shows what was written. No organization
		// may be registered.
		assertTrue(MXServer.getMXServer().takeJournal().toString(), rows("WEATHERORG", "registered = 1").isEmpty());

		new AppInstance(session, "TWCCFGMGR", "WEATHERORG", WeatherCfgAppBean.class.getName());
		try {
			// The preview is refused before any call, with key no_weather_apikey.
			session.fireEvent("weatherpreviewclick");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("no_weather_apikey", e.getErrorKey());
		}
	}

	@Test
	public void theDisplaysSaveWarnsWhenMoreDailyAttributesAreShownThanItShows() throws Exception {
		AppInstance app = new AppInstance(session, "TWCCFGMGR", "WEATHERORG", WeatherCfgAppBean.class.getName());
		app.getAppBean().moveTo(0);
		app.bind("daily", null, ":WEATHERCFGDAILY");
		// Selecting and enabling row 2 brings the shown count past the limit of 2, so the save
		// warns.
		session.fireEvent("daily", "selectrecord", java.util.Collections.singletonMap("row", "2"));
		app.getDataBean("daily").getMbo().setValue("ENABLEVIEW", "1");
		session.fireEvent("SAVE");
		assertTrue(session.takeShown().toString().contains("warning: Only 2 weather attributes can be shown."));
		app.getDataBean("daily").getMbo().setValue("ENABLEVIEW", "0"); // the row the save left current
		session.fireEvent("SAVE");
		assertTrue(!session.takeShown().toString().contains("warning"));
		// After the second save exactly 2 daily rows are enabled.
		assertEquals(2, rows("WEATHERCFGDAILY", "enableview = 1").count());
	}

	@Test
	public void productsPickedAreAddedToTheOrganization() throws Exception {
		AppInstance app = new AppInstance(session, "WEATHERORG", "WEATHERORG", AppBean.class.getName());
		app.bind("products", "psdi.webclient.system.beans.DataBean", ":WEATHERPRODUCT");
		app.bind("selectproduct", SelectProductBean.class.getName(), null);
		session.fireEvent("products");
		session.fireEvent("selectproduct");
		MboSetRemote offered = app.getDataBean("selectproduct").getMboSet();
		// Only WIND is offered; picking it and running execute adds it, and the save stores it
		// with no group name.
		assertEquals(1, offered.count());
		assertEquals("WIND", offered.getMbo(0).getString("PRODUCTCODE"));
		offered.getMbo(0).select();
		session.fireEvent("execute");
		app.getDataBean("products").save();
		assertEquals(1, rows("WEATHERPRODUCT", "productcode = 'WIND' and groupname is null").count());
	}
}
