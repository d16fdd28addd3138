/*
 * Tests the graphical-assignment work view of project 7 as its grid calls it. Before each test the
 * data is reloaded and the scheduler service's model of project 7 is cleared, so it is rebuilt
 * from the fresh rows. An app with ASNProjectAppBean then gets GAWorkViewBean under "wv" and the
 * control "gv". Tests call the grid's async events through ClientCall, including one after a row
 * is inserted straight into the database.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.ASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The graphical-assignment work view of project 7 (stubs/data/sched.sql) as the grid calls it. */
public class WorkViewTest {

	private WebClientSession session;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("7");
		session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", ASNProjectAppBean.class.getName());
		app.bind("wv", GAWorkViewBean.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "wv");
		props.put("appid", "scheduler");
		// No options are given, so no tab gating applies to this control.
		app.addControl("gv", MiniAppControl.class.getName(), props);
	}

	private JsonObject call(String event, String... params) throws Exception {
		return ClientCall.json(session, "gv", event, params);
	}

	@Test
	public void layoutRowsFilterAndAutoRefresh() throws Exception {
		// The layout call names the app and the project; the toolbar's cells are a comma-separated
		// list ending with RUNEMRG.
		JsonObject ui = call("async_load_gantt_project_ui", "appname", "SCHEDACM", "projectid", "7");
		assertTrue(ui.getAsJsonObject("Toolbar").get("Cells").getAsString().endsWith(",RUNEMRG"));
		JsonObject rows = call("async_load_gantt_project");
		// The project's model yields four rows in Body; the second is activity SKDA_21.
		assertEquals(4, rows.getAsJsonArray("Body").size());
		assertEquals("SKDA_21 Replace heat exchanger", rows.getAsJsonArray("Body").get(1).getAsJsonObject().get("id").getAsString()
				+ " " + rows.getAsJsonArray("Body").get(1).getAsJsonObject().get("name").getAsString());

		// The filter is kept in the HTTP session attribute "sch_assign_filter", as a map holding
		// the raw JSON text under "filter".
		call("async_set_filtered_assignments", "filter", "[\"WILSON\"]");
		assertEquals("[\"WILSON\"]", String.valueOf(((Map<?, ?>) session.getHttpSession().getAttribute("sch_assign_filter")).get("filter")));

		// Written behind the model's back, so only the auto refresh can notice the new assignment.
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO ASSIGNMENT (ASSIGNMENTID, WONUM, SITEID, ORGID, LABORCODE, AMCREW, CRAFT, STATUS, SCHEDULEDATE, FINISHDATE, LABORHRS) VALUES (900, '2001', 'BEDFORD', 'EAGLENA', 'WILSON', NULL, 'MECH', 'ASSIGNED',"
					+ " TIMESTAMP '2026-03-03 08:00:00', TIMESTAMP '2026-03-03 12:00:00', 4)");
		}
		JsonObject refresh = call("async_auto_refresh_model", "projectid", "7");
		// the new assignment's work order (its top activity) is sent as changed
		assertEquals(1, refresh.getAsJsonArray("Changes").size());
		JsonObject changed = refresh.getAsJsonArray("Changes").get(0).getAsJsonObject();
		// The refresh reports that row with a Changed flag of 1.
		assertEquals("SKDA_21 1", changed.get("id").getAsString() + " " + changed.get("Changed").getAsInt());
	}

	@Test
	public void theTooltipTemplateResolvesTitlesDurationAndLicenceGates() throws Exception {
		// Asks for the tooltip of column G on row SKDA_21; the reply holds the HTML under
		// "htmlTip".
		String tip = call("async_get_tooltip", "projectid", "7", "col", "G", "id", "SKDA_21").get("htmlTip").getAsString();
		// tooltips/G.ftl: title: and label: texts, the working duration, the Scheduler Plus part hidden (no licence)
		assertTrue(tip, tip.startsWith("<b>2001 Replace heat exchanger</b><br/>Start: "));
		// The duration is written as hours:minutes, and the status text sits inside a hidden div.
		assertTrue(tip, tip.contains("Duration (hours): 32:00<div style=\"display:none\" >Status: APPR</div>"));
	}
}
