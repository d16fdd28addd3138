package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The resource hours of two scenarios side by side (stubs/data/sched.sql: 7 Baseline, 9 Two shifts). */
public class CompareResourceHoursTest {

	@Test
	public void aResourceOfOneScenarioOnlyIsColouredAndEveryResourceHasItsLoadPerProjectDay() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// WILSON works on 2001 (in both scenarios), JONES on 2004 (only in "Two shifts")
			st.executeUpdate("INSERT INTO ASSIGNMENT (ASSIGNMENTID, WONUM, SITEID, ORGID, LABORCODE, CRAFT, STATUS, SCHEDULEDATE,"
					+ " FINISHDATE, LABORHRS) VALUES (901, '2001', 'BEDFORD', 'EAGLENA', 'WILSON', 'MECH', 'ASSIGNED',"
					+ " TIMESTAMP '2026-03-03 08:00:00', TIMESTAMP '2026-03-03 16:00:00', 8), (902, '2004', 'BEDFORD', 'EAGLENA',"
					+ " 'JONES', 'MECH', 'ASSIGNED', TIMESTAMP '2026-03-05 08:00:00', TIMESTAMP '2026-03-05 12:00:00', 4)");
		}
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		service.clearModel("7");
		service.clearModel("9");
		WebClientSession session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
		app.bind("cmpds", CompareResourceHoursBean.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "cmpds");
		props.put("appid", "scheduler");
		app.addControl("cmp", MiniAppControl.class.getName(), props);
		session.takeShown();
		session.fireEvent("cmp", "event_callbean", Map.of("mxeventname", "async_load_compare_data", "compare",
				"{\"compare\":[{\"skdprojectid\":\"7\"},{\"skdprojectid\":\"9\"}]}"));
		String reply = session.takeShown().stream().filter(s -> s.startsWith("reply")).findFirst().get();
		JsonObject body = JsonParser.parseString(reply.substring(reply.indexOf('{'))).getAsJsonObject();
		JsonArray rows = body.getAsJsonArray("Body").get(0).getAsJsonObject().getAsJsonArray("Items");
		JsonObject jones = rows.get(0).getAsJsonObject(), wilson = rows.get(1).getAsJsonObject();
		assertEquals("JONES_EAGLENA.2 #B4FFB4 Two shifts", jones.get("id").getAsString() + " " + jones.get("Color").getAsString()
				+ " " + jones.get("__scenarioname").getAsString());
		assertEquals("WILSON_EAGLENA.0 false", wilson.get("id").getAsString() + " " + wilson.has("Color"));
		for (String day : new String[] { "20260302", "20260306" })
			assertEquals(day, true, wilson.has("avail" + day) && wilson.has("load" + day));
		// WILSON's 8 hours on 2001 load 3 March (in minutes)
		assertEquals("0.0 480.0", wilson.get("load20260302").getAsDouble() + " " + wilson.get("load20260303").getAsDouble());
	}
}
