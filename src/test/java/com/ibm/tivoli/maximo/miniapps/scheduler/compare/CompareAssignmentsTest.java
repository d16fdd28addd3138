/*
 * Runs the whole assignments comparison of crew scenarios 10 and 11 in one test. After reloading
 * data and clearing both models, the app is queried for projects used with CGRPASSIGN.
 * CompareAssignmentsBean and the scenario picker are bound, and nested tab groups are built so
 * that the control "cmp" sits on the current "cmpassign" tab. The second scenario is picked
 * through the dialog, then the layout, the merged crew rows and a shift tooltip are fetched
 * through ClientCall.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.beans.SKDSelectScenarioBeanTG;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.controls.Tab;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The crews' assignments of two scenarios (stubs/data/sched.sql: 10 Baseline, 11 Night crew: 5001 left out, 5002 added). */
public class CompareAssignmentsTest {

	private WebClientSession session;

	private JsonObject call(String event, String... params) throws Exception {
		return ClientCall.json(session, "cmp", event, params);
	}

	/**
	 * Names and values in turn; with no arguments it returns an empty map.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void twoScenariosPickedInTheDialogShowTheCrewsAssignmentsOfEitherSideInTheirColours() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		service.clearModel("10");
		service.clearModel("11");
		session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
		// Limits the app's query to projects used with CGRPASSIGN before the beans are bound.
		app.getResultsBean().setQbe("USEWITH", "CGRPASSIGN");
		app.getAppBean().reset();
		app.bind("cmpds", CompareAssignmentsBean.class.getName(), null);
		app.bind("selectcomparescenarios", SKDSelectScenarioBeanTG.class.getName(), ":SCENARIOS");
		// Both tab groups default to the tab leading to the compare control, so it is on its
		// current tab from the start.
		app.addControl("maintabs", TabGroup.class.getName(), map("default", "viewercompareng"));
		app.addControl("viewercompareng", Tab.class.getName(), map("parent", "maintabs"));
		app.addControl("viewercompareng_tabs", TabGroup.class.getName(), map("default", "cmpassign"));
		app.addControl("cmpassign", Tab.class.getName(), map("parent", "viewercompareng_tabs"));
		app.addControl("cmp", MiniAppControl.class.getName(), map("datasrc", "cmpds", "appid", "scheduler"));
		// the user picks the other scenario beside the current one
		session.fireEvent("cmpds", "COMPARE", map());
		// Selects row 1 of the scenario list; the next event confirms the choice.
		session.fireEvent("selectcomparescenarios", "toggleselectrow", map("row", "1"));
		session.fireEvent("selectcomparescenarios", "skdcomparescenario", map());

		// The layout's configuration id ends with the project id passed.
		assertEquals("SCHEDACM_SYSADMIN_SCHCVWORK_10", call("async_load_project_ui", "appname", "SCHEDACM", "projectid", "10")
				.getAsJsonObject("Cfg").get("CfgId").getAsString());
		List<String> rows = new ArrayList<String>();
		// Walks the crews under the first Body row, listing each crew with its colour and then its
		// assignments indented by one space.
		for (JsonElement crew : call("async_load_compare_data", "compare", "{\"compare\":[{\"skdprojectid\":\"10\"},{\"skdprojectid\":\"11\"}]}")
				.getAsJsonArray("Body").get(0).getAsJsonObject().getAsJsonArray("Items")) {
			JsonObject c = crew.getAsJsonObject();
			// Rows present in both scenarios carry no Color member.
			rows.add(c.get("name").getAsString() + (c.has("Color") ? " " + c.get("Color").getAsString() : ""));
			if (c.has("Items"))
				for (JsonElement a : c.getAsJsonArray("Items"))
					rows.add(" " + a.getAsJsonObject().get("id").getAsString()
							+ (a.getAsJsonObject().has("Color") ? " " + a.getAsJsonObject().get("Color").getAsString() : ""));
		}
		// Suffix .1 marks a left-only row (#FFA0B4) and .2 a right-only one (#B4FFB4); CREW3 is
		// coloured as right-only and holds no assignments.
		assertEquals("[CREW1,  SKDA_ASSIGNMENT-810.0,  SKDA_ASSIGNMENT-812.1 #FFA0B4, CREW2,  SKDA_ASSIGNMENT-811.0, CREW3 #B4FFB4]",
				rows.toString());
		// CREW3 works only in the right scenario: its day shift is read there
		String tip = call("async_get_tooltip_for_date", "projectid", "10", "col", "G", "id", "CREW3_EAGLENA.2", "date",
				String.valueOf(Timestamp.valueOf("2026-03-06 10:00:00").getTime())).get("htmlTip").getAsString();
		// The tip names the shift and its start and end, followed by the length as hours:minutes,
		// here 8:00.
		assertEquals("<b>DAY</b><br/>2026-03-06 08:00:00 - 2026-03-06 16:00:00 (8:00)", tip.trim());
	}
}
