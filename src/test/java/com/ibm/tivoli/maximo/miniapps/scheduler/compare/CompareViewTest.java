/*
 * Tests the scenario compare beans through the mini-app control's async_load_compare_data call.
 * compare() reloads the data, runs any extra SQL, clears both scenarios' models and binds the
 * given view bean under "cmpds" with the control "cmp". It returns the merged rows with the left
 * scenario first, and colours() flattens the merged tree into row id and colour. Rows of both
 * scenarios end in .0, left-only rows in .1 and right-only rows in .2.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Comparing two scenarios of a project (stubs/data/sched.sql: 7 Baseline, 9 Two shifts; 10, 11 of the crews) as the grid asks for it. */
public class CompareViewTest {

	/** The compare view's merged rows of the two scenarios, after the extra statements. */
	private static JsonObject compare(Class<?> view, String left, String right, String... sql) throws Exception {
		// Reloaded on every call, so one test's extra statements never reach another.
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		// The extra statements run before the models are cleared, so the rebuilt models include
		// them.
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			for (String s : sql)
				st.executeUpdate(s);
		}
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		service.clearModel(left);
		service.clearModel(right);
		WebClientSession session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
		app.bind("cmpds", view.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "cmpds");
		props.put("appid", "scheduler");
		app.addControl("cmp", MiniAppControl.class.getName(), props);
		// The order of the "compare" array decides which scenario is left (.1) and which is right
		// (.2).
		return ClientCall.json(session, "cmp", "async_load_compare_data", "compare",
				"{\"compare\":[{\"skdprojectid\":\"" + left + "\"},{\"skdprojectid\":\"" + right + "\"}]}");
	}

	/** Row id to its colour (none when unmarked), over the whole merged tree. */
	private static void colours(JsonObject row, Map<String, String> out) {
		// Rows without Color map to "none"; a repeated id would overwrite its earlier entry.
		out.put(row.get("id").getAsString(), row.has("Color") ? row.get("Color").getAsString() : "none");
		if (row.has("Items"))
			for (JsonElement child : row.getAsJsonArray("Items"))
				colours(child.getAsJsonObject(), out);
	}

	@Test
	public void changedRowsAndRowsOfOneScenarioOnlyAreColoured() throws Exception {
		// A TreeMap sorts the ids, so the string below has a fixed order.
		Map<String, String> colours = new TreeMap<String, String>();
		// Starts from the first Body row, the root of the merged tree.
		colours(compare(CompareViewBean.class, "7", "9").getAsJsonArray("Body").get(0).getAsJsonObject(), colours);
		// 21 moved a day: the shared row (darker) holds a row per scenario; 23 only in 7, 24 only in 9
		assertEquals("{SKDA_20.0=none, SKDA_21.0=#708CB2, SKDA_21.1=#A0C8FF, SKDA_21.2=#A0C8FF, SKDA_22.0=none,"
				+ " SKDA_23.1=#FFA0B4, SKDA_24.2=#B4FFB4, SKDA_7.0=none}", colours.toString());
	}

	@Test
	public void aWorkOrderOfOneCrewScenarioOnlyHoldsItsAssignments() throws Exception {
		Map<String, String> colours = new TreeMap<String, String>();
		colours(compare(CompareViewBean.class, "10", "11").getAsJsonArray("Body").get(0).getAsJsonObject(), colours);
		// 5001 only in 10, 5002 only in 11: each with its crew's assignment under it
		assertEquals("{SKDA_10.0=none, SKDA_50.0=none, SKDA_51.1=#FFA0B4, SKDA_52.2=#B4FFB4, SKDA_ASSIGNMENT-810.0=none,"
				+ " SKDA_ASSIGNMENT-811.0=none, SKDA_ASSIGNMENT-812.1=#FFA0B4, SKDA_ASSIGNMENT-813.2=#B4FFB4}", colours.toString());
	}

	@Test
	public void aResourceOfOneScenarioOnlyIsColouredAndEveryResourceHasItsLoadPerProjectDay() throws Exception {
		// WILSON works on 2001 (in both scenarios), JONES on 2004 (only in "Two shifts")
		JsonArray rows = compare(CompareResourceHoursBean.class, "7", "9", "INSERT INTO ASSIGNMENT (ASSIGNMENTID, WONUM, SITEID, ORGID,"
				+ " LABORCODE, CRAFT, STATUS, SCHEDULEDATE, FINISHDATE, LABORHRS) VALUES (901, '2001', 'BEDFORD', 'EAGLENA', 'WILSON',"
				+ " 'MECH', 'ASSIGNED', TIMESTAMP '2026-03-03 08:00:00', TIMESTAMP '2026-03-03 16:00:00', 8), (902, '2004', 'BEDFORD',"
				+ " 'EAGLENA', 'JONES', 'MECH', 'ASSIGNED', TIMESTAMP '2026-03-05 08:00:00', TIMESTAMP '2026-03-05 12:00:00', 4)")
				.getAsJsonArray("Body").get(0).getAsJsonObject().getAsJsonArray("Items");
		// The first resource row is expected to be JONES and the second WILSON.
		JsonObject jones = rows.get(0).getAsJsonObject(), wilson = rows.get(1).getAsJsonObject();
		// A right-only resource carries the right colour and, under "__scenarioname", the name of
		// its scenario.
		assertEquals("JONES_EAGLENA.2 #B4FFB4 Two shifts", jones.get("id").getAsString() + " " + jones.get("Color").getAsString()
				+ " " + jones.get("__scenarioname").getAsString());
		// WILSON is in both scenarios, so its row ends in .0 and has no Color.
		assertEquals("WILSON_EAGLENA.0 false", wilson.get("id").getAsString() + " " + wilson.has("Color"));
		// Each project day has an "avail" and a "load" member keyed by the day as yyyyMMdd; the
		// first and last days are checked.
		for (String day : new String[] { "20260302", "20260306" })
			assertEquals(day, true, wilson.has("avail" + day) && wilson.has("load" + day));
		// WILSON's 8 hours on 2001 load 3 March (in minutes)
		assertEquals("0.0 480.0", wilson.get("load20260302").getAsDouble() + " " + wilson.get("load20260303").getAsDouble());
	}
}
