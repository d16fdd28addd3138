/*
 * Exercises the large paged Gantt. open reloads the fixture, runs any extra SQL, clears the named
 * project's model and binds the given view class to a mini-app control; call then posts events
 * through ClientCall. Tests read the layout, the page list and page contents, a task's hierarchy
 * dialog, dependency tooltips and the Excel export. Rows load lazily with async_load_gantt_page,
 * whose Body id names either a page number or a parent row, so a row is in the client model only
 * after its page or parent has been asked for.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.beans.SKDShowActivityHierarchyBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The large paged Gantt of project 8 (stubs/data/sched.sql: 30 Drain tank, 31 Reline tank with its task 32, 30 -> 32). */
public class LargeGanttViewTest {

	private WebClientSession session;
	private AppInstance app;

	/**
	 * The extra statements run after the fixture load and before clearModel, so the model built
	 * afterwards includes their rows.
	 */
	private void open(String project, Class<?> view, String... sql) throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			for (String s : sql)
				st.executeUpdate(s);
		}
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel(project);
		session = new WebClientSession();
		app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
		app.getResultsBean().setQbe("SKDPROJECTID", project);
		app.getAppBean().reset();
		app.bind("gsmax", view.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "gsmax");
		props.put("appid", "scheduler");
		app.addControl("gantt", MiniAppControl.class.getName(), props);
	}

	private JsonObject call(String event, String... params) throws Exception {
		return ClientCall.json(session, "gantt", event, params);
	}

	/**
	 * Joins the rows' ids with single spaces and trims the trailing one; an empty array gives an
	 * empty string.
	 */
	private static String ids(JsonArray rows) {
		StringBuilder s = new StringBuilder();
		for (Object o : rows)
			s.append(((JsonObject) o).get("id").getAsString()).append(' ');
		return s.toString().trim();
	}

	/**
	 * Items of the first Body entry: the rows of a page, or the children of the row that was asked
	 * for.
	 */
	private static JsonArray items(JsonObject reply) {
		return reply.getAsJsonArray("Body").get(0).getAsJsonObject().getAsJsonArray("Items");
	}

	@Test
	public void layoutPagesAndChildrenOfTheSchedule() throws Exception {
		open("8", SchedulerMaxWorkView.class);
		JsonObject ui = call("async_load_gantt_project_ui", "appname", "SCHEDACM", "projectid", "8");
		assertEquals("name", ui.getAsJsonArray("Cols").get(0).getAsJsonObject().get("Name").getAsString());
		assertEquals("TURNAROUND-8", ui.getAsJsonObject("Cfg").get("Title").getAsString());
		JsonObject pages = call("async_load_gantt_project");
		// Project load returns the page list in Body, not the activities themselves.
		assertEquals("Page 1", pages.getAsJsonArray("Body").get(0).getAsJsonObject().get("Name").getAsString());
		// the info row counts the activities (two work orders, the task, the assignment) and pages
		assertTrue(pages.toString(), pages.getAsJsonArray("Changes").get(0).getAsJsonObject().get("INFO").getAsString()
				.endsWith(" / 4 Rows / 1 Pages / 500 Rows per Page "));
		// A Body id of "1" asks for page 1; only the two work orders are at its top level, and the
		// task waits under its parent.
		assertEquals("SKDA_30 SKDA_31", ids(items(call("async_load_gantt_page", "Data", "{\"Body\":[{\"id\":\"1\"}]}"))));
		// A Body id that names a row asks for that row's children instead of a page.
		JsonArray children = items(call("async_load_gantt_page", "Data", "{\"Body\":[{\"id\":\"SKDA_31\"}]}"));
		assertEquals("SKDA_32 Blast walls", ids(children) + " " + children.get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void pagesHoldFiveHundredRowsEach() throws Exception {
		// SYSTEM_RANGE adds 497 work orders with keys 1001 to 1497 to project 7. The test counts
		// 501 work orders in all, one more than a page holds.
		open("7", SchedulerMaxWorkView.class, "INSERT INTO SKDACTIVITY (SKDACTIVITYID, SKDPROJECTID, OBJECTNAME, NAME, STATUS, STARTTIME, ENDTIME, ID)"
				+ " SELECT 1000 + X, 7, 'WORKORDER', 'Inspect ' || X, 'APPR', TIMESTAMP '2026-03-04 08:00:00', TIMESTAMP '2026-03-04 09:00:00',"
				+ " CAST(1000 + X AS VARCHAR(20)) FROM SYSTEM_RANGE(1, 497)");
		JsonArray pages = call("async_load_gantt_project").getAsJsonArray("Body");
		assertEquals("1 2", ids(pages));
		// 501 work orders: the first 500 on page 1, the last (by its key's order) on page 2
		assertEquals(500, items(call("async_load_gantt_page", "Data", "{\"Body\":[{\"id\":\"1\"}]}")).size());
		// Page 2 holds only SKDA_1497, the highest inserted key, so rows are paged in key order.
		assertEquals("SKDA_1497", ids(items(call("async_load_gantt_page", "Data", "{\"Body\":[{\"id\":\"2\"}]}"))));
	}

	@Test
	public void hierarchyOfATaskShowsItUnderItsParent() throws Exception {
		open("8", ShowActivityHierarchyViewBean.class);
		// The dialog's bean is bound separately so that the event fired on the app below can reach
		// it.
		app.bind("hierarchy", SKDShowActivityHierarchyBean.class.getName(), null);
		// The same unique id is passed again with each call below, since the dialog's bean reads
		// the row from it on every request.
		session.fireEvent("SCHEDACM", "hierarchy", Map.of("uniqueid", "302"));
		// (the dialog's bean reads the row of the event's unique id again whenever the page asks it)
		JsonArray top = items(call("async_load_gantt_project", "uniqueid", "302"));
		assertEquals("SKDA_31", ids(top));
		assertEquals("SKDA_32", ids(top.get(0).getAsJsonObject().getAsJsonArray("Items")));
		JsonObject ui = call("async_load_gantt_project_ui", "appname", "SCHEDACM", "projectid", "8", "uniqueid", "302");
		// A value of 0 hides the filter toggle in the hierarchy's toolbar.
		assertEquals(0, ui.getAsJsonObject("Toolbar").get("FILTERTOGGLEVisible").getAsInt());
	}

	@Test
	public void tooltipsOfADependencyBeforeAndAfterItsRowIsLoaded() throws Exception {
		open("8", SchedulerMaxWorkView.class);
		// The row at the other end of the dependency is not loaded yet, so the tooltip is asked
		// for by one activity id and fromdependency false.
		String tip = call("async_get_tooltip_unloaded_cpm", "projectid", "8", "activityid", "SKDA_30", "fromdependency", "false")
				.get("htmlTip").getAsString();
		// the task at the other end, its parent work order, the type and lag, its dates
		assertTrue(tip, tip.startsWith("<b>3002 Blast walls</b> (3001 Reline tank)<br/>endtostart 1:00<br/>2026-03-03 08:00"));
		// once the task is loaded (its work order's children), the line between the two rows
		call("async_load_gantt_page", "Data", "{\"Body\":[{\"id\":\"SKDA_31\"}]}");
		// Once both ends are loaded, the tooltip is asked for by fromid and toid and names both
		// rows.
		assertEquals("<b>Drain tank</b> - <b>Blast walls</b><br/>endtostart 1:00",
				call("async_get_tooltip_cpm", "projectid", "8", "fromid", "SKDA_30", "toid", "SKDA_32").get("htmlTip").getAsString().trim());
	}

	@Test
	public void excelExportWritesTheActivitiesInTheGridsColumnsAndOrder() throws Exception {
		open("8", SchedulerMaxWorkView.class);
		// Clears earlier output so the reply filtered out below belongs to the export alone.
		session.takeShown();
		// Data mirrors the client grid: LeftCols then Cols give the column order, Visible 0 drops
		// STATUS, and Cfg.Sort "-name" sorts by name descending.
		session.fireEvent("gantt", "event_callbean", Map.of("mxeventname", "async_export_excel", "Data",
				"{\"LeftCols\":[{\"Name\":\"name\",\"Visible\":1}],\"Cols\":[{\"Name\":\"startTime\",\"Visible\":1},"
						+ "{\"Name\":\"WONUM\",\"Visible\":1},{\"Name\":\"STATUS\",\"Visible\":0}],\"Cfg\":{\"Sort\":\"-name\"}}"));
		// The reply is compared after the padding around each "|" is removed, so column widths do
		// not matter.
		String reply = session.takeShown().stream().filter(s -> s.startsWith("reply")).findFirst().get();
		// by name, descending; each work order with its task or assignment under it (level 2)
		assertTrue(reply, reply.replaceAll(" *\\| *", "|").endsWith("|Sheet 1|_LEVEL|name|startTime|WONUM\n|Sheet 1|1|Reline tank|2026/03/03 08:00|3001"
				+ "\n|Sheet 1|2|Blast walls|2026/03/03 08:00|3002\n|Sheet 1|1|Drain tank|2026/03/02 08:00|3000\n|Sheet 1|2|Drain tank|2026/03/02 08:00|3000"));
	}
}
