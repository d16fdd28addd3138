/*
 * Tests the appointment book mini-app control by sending client calls through event_callbean and
 * parsing the single reply line each call prints as JSON. Before each test the mini-app data is
 * reloaded and the manager application opened. Some tests reopen under the dialog or assign bean,
 * or also load the appointment data, and call then reaches the control added last under the id
 * "appt". cells flattens the grid into one string per window, so a whole week of availability is
 * checked in one assertion.
 */
package com.ibm.tivoli.maximo.miniapps.apptbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.appt.beans.ApptBookAppBean;
import com.ibm.tivoli.maximo.appt.beans.ApptBookSearchDataBean;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.beans.workorder.ApptBookWorkOrderBean;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.session.WebClientSession;

/** The appointment-book mini-app as the start joins it: the control's client calls reach the manager bean. */
public class ApptBookMiniAppTest {

	private WebClientSession session;
	/**
	 * Reassigned by each open to the control just added; only the CSS and config test reads it
	 * directly.
	 */
	private MiniAppControl control;

	@Before
	public void openBook() throws Exception {
		Start.loadData(Paths.get("stubs/data/miniapps.sql"));
		session = new WebClientSession();
		open("APPTBKMGR", "APPTBOOK", ApptManagerMiniAppBean.class);
	}

	/** The application on its object, with the mini-app control "appt" over a bean of that class. */
	private AppInstance open(String appName, String object, Class<?> beanClass) throws Exception {
		return open(appName, object, beanClass, AppBean.class);
	}

	private AppInstance open(String appName, String object, Class<?> beanClass, Class<?> appBeanClass) throws Exception {
		AppInstance app = new AppInstance(session, appName, object, appBeanClass.getName());
		// The bean is bound as apptbookds with no object name, the data source the control's
		// datasrc property names below.
		app.bind("apptbookds", beanClass.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "apptbookds");
		props.put("appid", "apptbook");
		props.put("csstemplate", "apptbook.css");
		// The control is created from the MiniAppControl class name, so the cast holds.
		control = (MiniAppControl) app.addControl("appt", MiniAppControl.class.getName(), props);
		return app;
	}

	/** The JSON the control writes for a client call. */
	private JSONObject call(String event, String... kv) throws Exception {
		// kv must have an even length, a key at each even index and its value right after it; the
		// event name itself travels as mxeventname.
		Map<String, String> p = new HashMap<String, String>();
		p.put("mxeventname", event);
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		session.fireEvent("appt", "event_callbean", p);
		List<String> shown = session.takeShown();
		// Each call must print exactly one line, starting with "reply". The JSON is everything
		// after that line's first ": ".
		assertTrue(shown.toString(), shown.size() == 1 && shown.get(0).startsWith("reply"));
		return JSONObject.parse(shown.get(0).substring(shown.get(0).indexOf(": ") + 2));
	}

	private static String day(int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time so the millis depend only on the set fields: 9:00 on the
		// given day, in the default time zone.
		c.clear();
		c.set(2026, Calendar.DECEMBER, dayOfMonth, 9, 0);
		return String.valueOf(c.getTimeInMillis());
	}

	private static String ganttStart(JSONObject ui) {
		// The first column's GanttChartMinStart holds the first day shown, written month/day/year.
		return (String) ((JSONObject) ((JSONArray) ui.get("Cols")).get(0)).get("GanttChartMinStart");
	}

	/** Row texts of each window: "avail/total", "---" when fully booked. */
	private static String cells(JSONObject data) {
		StringBuilder sb = new StringBuilder();
		JSONObject root = (JSONObject) ((JSONArray) data.get("Body")).get(0);
		for (Object w : (JSONArray) root.get("Items")) {
			sb.append(((JSONObject) w).get("TEXT")).append(":");
			for (Object b : (JSONArray) ((JSONObject) w).get("Items"))
				sb.append(" ").append(((JSONObject) b).get("TEXT"));
			sb.append(";");
		}
		return sb.toString();
	}

	@Test
	public void embedsItsCssConfigAndGridTextsWithTheWeatherLicenceOff() throws Exception {
		assertTrue(control.loadCSS(), control.loadCSS().startsWith("#appt .Available { background-color: #B4FFB4; }"));
		JSONObject config = JSONObject.parse(control.loadMiniAppConfig());
		assertEquals("APPTBKMGR", config.get("appname"));
		// With the licence off the config carries false for the weather flag.
		assertEquals(false, config.get("scheduler_plus_weather_license"));
		assertEquals("SYSADMIN", ((JSONObject) config.get("userinfo")).get("name"));
		// load_labels returns the grid's fixed texts under Lang.Text.
		JSONObject text = (JSONObject) ((JSONObject) call("load_labels").get("Lang")).get("Text");
		assertEquals("Nothing to show", text.get("NoRows"));
		assertEquals("Loading...", text.get("Loading"));
	}

	@Test
	public void availabilityGridOfWindowsAndDays() throws Exception {
		// startDate is epoch millis; the grid's first day is the day that time falls on.
		JSONObject ui = call("create_ui", "startDate", day(14));
		assertEquals("12/14/2026", ganttStart(ui));
		assertEquals("Window", ((JSONObject) ui.get("Header")).get("TEXT"));
		// Two windows, seven day cells each, one per day from the start day.
		assertEquals("MORNING: 3/5 --- 5/5 --- --- --- ---;AFTERNOON: 2/4 --- --- 1/4 --- --- ---;", cells(call("get_root_data")));
	}

	@Test
	public void withoutAWindowSizeSetTheGridShowsAWeek() throws Exception {
		// Removing the window-size property must still give the same seven-day grid as the stored
		// setting.
		try (java.sql.Connection c = MXServer.getMXServer().getDBConnection();
				java.sql.PreparedStatement st = c.prepareStatement("DELETE FROM MAXPROPVALUE WHERE PROPNAME = ?")) {
			st.setString(1, ApptBookMiniAppBean.APPTBKMGRWINDOWSIZE);
			st.executeUpdate();
		}
		// Reopened after the delete so a new control and bean start without the setting.
		open("APPTBKMGR", "APPTBOOK", ApptManagerMiniAppBean.class);
		call("create_ui", "startDate", day(14));
		assertEquals("MORNING: 3/5 --- 5/5 --- --- --- ---;AFTERNOON: 2/4 --- --- 1/4 --- --- ---;", cells(call("get_root_data")));
	}

	@Test
	public void movesTheDateWindowButNotIntoThePast() throws Exception {
		call("create_ui", "startDate", day(14));
		// dateOffset 1 moves one week on: the next create_ui, given the same startDate, starts
		// seven days later, 14 becoming 21.
		call("goto_date_offset", "dateOffset", "1");
		assertEquals("12/21/2026", ganttStart(call("create_ui", "startDate", day(14))));
		assertTrue(cells(call("get_root_data")).startsWith("MORNING: --- 4/5 ---"));
		// goto_date to a day before the grid start returns an IO.Result. The next create_ui starts
		// at the original day again, so the window did not move into the past.
		assertEquals(1000L, ((Number) ((JSONObject) call("goto_date", "date", "0", "tzOffset", "0", "fmtDate", "2026-01-05").get("IO")).get("Result")).longValue());
		assertEquals("12/14/2026", ganttStart(call("create_ui", "startDate", day(14))));
	}

	@Test
	public void contextMenuOffersTheBooksDialogActions() throws Exception {
		call("create_ui", "startDate", day(14));
		// id "1,3" names two rows and comes back as the JSON array [1,3] in the menu item's
		// values, beside the dialog to open.
		JSONObject menu = call("async_get_table_context_menu", "projectid", "CITYWEST", "id", "1,3", "selection", "{}", "col", "G", "value", "");
		JSONObject item = (JSONObject) ((JSONArray) menu.get("Items")).get(0);
		assertEquals("Modify Window Availability", item.get("Name"));
		assertEquals("MODAPPTBKWINDOWAVAIL", ((JSONObject) item.get("Values")).get("dialogname"));
		assertEquals("[1,3]", ((JSONObject) item.get("Values")).get("selection"));
		// An id that is not a row number, such as ID1, gives an empty menu.
		assertTrue(call("async_get_table_context_menu", "projectid", "CITYWEST", "id", "ID1", "selection", "{}", "col", "G", "value", "").get("Items").toString().equals("[]"));
	}

	@Test
	public void dialogVariantShowsTheBookOfTheWorkOrder() throws Exception {
		// The dialog variant over WOTRACK, with goToGraphicalApptBook bound, shows the book of the
		// current work order.
		AppInstance wo = open("WOTRACK", "WORKORDER", ApptAssignMiniAppDialogBean.class);
		wo.bind("goToGraphicalApptBook", ApptBookWorkOrderBean.class.getName(), null);
		call("create_ui", "startDate", day(14));
		assertTrue(cells(call("get_root_data")).startsWith("MORNING: 3/5 --- 5/5"));
		JSONObject menu = call("async_get_table_context_menu", "projectid", "CITYWEST", "id", "1", "selection", "{}", "col", "G", "value", "");
		assertEquals("Create Work Order in Window", ((JSONObject) ((JSONArray) menu.get("Items")).get(0)).get("Name"));
		wo.getAppBean().moveTo(1); // 2001, a work order of no book
		call("create_ui", "startDate", day(14));
		// A work order with no book gives no windows, so cells returns an empty string.
		assertEquals("", cells(call("get_root_data")));
	}

	@Test
	public void assignVariantShowsTheSearchedBookOffersBookingForSelectedWorkOrdersAndNoWeatherWithoutLicence() throws Exception {
		// Loads the appointment data after openBook's mini-app data, giving the search a book to
		// find.
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		AppInstance wo = open("APPTBOOK", "APPTBOOKASSIGNMENTS", ApptAssignMiniAppBean.class, ApptBookAppBean.class);
		// Work orders listed here and selected below (rows 0 and 1) are what the menu offers to
		// book.
		wo.bind("otherworks_loclist", "", "WORKORDER");
		wo.bind("search_assignments", ApptBookSearchDataBean.class.getName(), "APPTBOOKASSIGNMENTS");
		Map<String, String> form = new HashMap<String, String>();
		form.put("datasrc", "search_assignments");
		form.put("inputmode", "query");
		// A query-mode form over search_assignments with field loc on location, so setting HOUSE-7
		// fills the search that searchapptbk runs.
		wo.getCurrentPage().addComponent(new BoundComponentInstance("loc",
				wo.addControl("searchform", ControlInstance.class.getName(), form), Collections.singletonMap("dataattribute", "location")));
		session.fireEvent("loc", "setvalue", Collections.singletonMap("value", "HOUSE-7"));
		session.fireEvent("searchapptbk");
		session.takeShown();
		// Only HOUR_OF_DAY is changed, so minutes and seconds keep the current time.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 9);
		call("create_ui", "startDate", String.valueOf(today.getTimeInMillis()));
		// This book writes cells as "n of m free" and names its windows AM and PM; eight cells per
		// row here against seven above.
		assertEquals("AM: --- 1 of 2 free --- --- --- --- --- 2 of 2 free;PM: --- 1 of 1 free --- --- --- --- ---;", cells(call("get_root_data")));
		for (String row : new String[] { "0", "1" })
			session.fireEvent("otherworks_loclist", "toggleselectrow", Collections.singletonMap("row", row));
		String menu = call("async_get_table_context_menu", "projectid", "BOOK1", "id", "3", "selection", "{}", "col", "G", "value", "").get("Items").toString();
		// With two rows selected the menu adds booking them, and no reschedule entry appears.
		assertTrue(menu, menu.contains("Create Work Order in Window") && menu.contains("Book Selected Work Orders") && !menu.contains("RESCHEDEXISTWOS"));
		// Fired directly rather than through call, because without the licence no reply line is
		// printed.
		session.fireEvent("appt", "event_callbean", Collections.singletonMap("mxeventname", "load_weather_data"));
		assertEquals("[]", session.takeShown().toString());
	}

	@Test
	public void assignVariantSearchGoesOnPastALocationOfTwoZonesThatNoBookServes() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		AppInstance wo = open("APPTBOOK", "APPTBOOKASSIGNMENTS", ApptAssignMiniAppBean.class, ApptBookAppBean.class);
		wo.bind("otherworks_loclist", "", "WORKORDER");
		wo.bind("search_assignments", ApptBookSearchDataBean.class.getName(), "APPTBOOKASSIGNMENTS");
		wo.addControl("searchform", ControlInstance.class.getName(), Map.of("datasrc", "search_assignments", "inputmode", "query"));
		// Text boxes for workzone and location sit under searchform, so setvalue on location feeds
		// the query.
		for (String field : new String[] { "workzone", "location" })
			wo.addControl(field, psdi.webclient.components.Textbox.class.getName(), Map.of("parent", "searchform", "dataattribute", field));
		// Only SHOP-2 may throw, as the assertion in the catch requires; the loop then goes on to
		// search HOUSE-7.
		for (String location : new String[] { "SHOP-2", "HOUSE-7" })
			try {
				session.fireEvent("location", "setvalue", Collections.singletonMap("value", location));
				session.fireEvent("searchapptbk");
			} catch (psdi.util.MXException e) {
				assertEquals(location, "SHOP-2");
			}
		// The refresh event reaching the client shows that the HOUSE-7 search still ran after
		// SHOP-2 failed.
		assertTrue(session.takeShown().contains("client event: miniapp.apptbook.refresh"));
	}
}
