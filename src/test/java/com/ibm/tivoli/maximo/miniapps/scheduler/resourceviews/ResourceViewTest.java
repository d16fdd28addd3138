/*
 * Tests the base resource view of project 8 under the labour assignment app bean. The @Before step
 * reloads the fixture, clears the model and binds BaseResourceView behind "res". call returns the
 * raw reply string, so the empty-tooltip case can be checked as the literal "{}".
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews;

import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.ASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The resource view of project 8 (stubs/data/sched.sql): WILSON's context menu and shift tooltip. */
public class ResourceViewTest {

	private WebClientSession session;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("8");
		session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", ASNProjectAppBean.class.getName());
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		// The control below finds the bean by this "rv" data source name.
		app.bind("rv", BaseResourceView.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "rv");
		props.put("appid", "scheduler");
		app.addControl("res", MiniAppControl.class.getName(), props);
	}

	/**
	 * Unlike the other tests' helpers, this returns the reply unparsed; callers parse it where
	 * they need JSON.
	 */
	private String call(String event, String... params) throws Exception {
		return ClientCall.reply(session, "res", event, params);
	}

	@Test
	public void theContextMenuOffersTheActionsThatNeedNoLicence() throws Exception {
		// The id is an assignment row and the value is the resource's id; the menu item hands that
		// resource id back in its Values.
		JsonObject menu = JsonParser.parseString(call("async_get_table_context_menu", "projectid", "8", "id",
				"SKDA_ASSIGNMENT-800", "col", "name", "value", "WILSON_EAGLENA", "selection", "{}")).getAsJsonObject();
		// the Scheduler Plus action is left out: the licence is not present
		assertEquals(1, menu.getAsJsonArray("Items").size());
		JsonObject item = menu.getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("Unassign UNASSIGN WILSON_EAGLENA", item.get("Name").getAsString() + " " + item.get("Value").getAsString()
				+ " " + item.getAsJsonObject("Values").get("resourceid").getAsString());
	}

	@Test
	public void theTooltipOfADateInAShiftDescribesTheShift() throws Exception {
		// 10:00 falls within the 08:00 to 16:00 shift.
		long inShift = Timestamp.valueOf("2026-03-03 10:00:00").getTime();
		String tip = JsonParser.parseString(call("async_get_tooltip_for_date", "projectid", "8", "col", "G", "id", "WILSON_EAGLENA",
				"date", String.valueOf(inShift))).getAsJsonObject().get("htmlTip").getAsString();
		// The tooltip gives the shift's name, its start and end, and its length as h:mm; 8:00 is
		// the eight hours between them.
		assertEquals("<b>DAY</b><br/>2026-03-03 08:00:00 - 2026-03-03 16:00:00 (8:00)", tip.trim());
		// 20:00 lies outside that shift, so the reply is an empty object and not a tooltip.
		long night = Timestamp.valueOf("2026-03-03 20:00:00").getTime();
		assertEquals("{}", call("async_get_tooltip_for_date", "projectid", "8", "col", "G", "id", "WILSON_EAGLENA", "date",
				String.valueOf(night)));
	}
}
