/*
 * Drives the crew assignment board of project 10 through the client calls it answers. It checks
 * both the JSON sent back and the ASSIGNMENT and SKDPROJECT rows in the database. Each test starts
 * from freshly loaded data and a cleared scheduler model, opens CGRPASSIGN on the project, binds a
 * board control to CrewAssignViewBean and loads it once. Helpers turn replies into short strings:
 * crew lists a crew row's items with their day and hours, and row joins the columns of a query's
 * first row. Some tests add a second control on CrewWorkViewBean to see assignments together with
 * their segments.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.CASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * The crew boards of project 10 (stubs/data/sched.sql): CREW1 on 5000 on 3 March 08:00-16:00 (810) and for
 * twenty minutes on 5001 (812), CREW2 on 5000 on 4 March (811); each crew assignment one segment a day.
 */
public class CrewAssignViewTest {

	private WebClientSession session;
	private AppInstance app;

	/**
	 * Order matters: the data is loaded and project 10's model cleared before the application
	 * opens and the board first loads.
	 */
	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("10");
		session = new WebClientSession();
		app = new AppInstance(session, "CGRPASSIGN", "SKDPROJECT", CASNProjectAppBean.class.getName());
		// The QBE and reset make project 10 the application's current record, which the board's
		// calls then work on.
		app.getResultsBean().setQbe("SKDPROJECTID", "10");
		app.getAppBean().reset();
		control("board", CrewAssignViewBean.class.getName());
		// The board is loaded once before any action, as the client does on opening.
		call("board", "async_load_gantt_project");
	}

	/**
	 * Binds a data source named id + "_ds" to the bean class and adds a MiniAppControl with that
	 * id reading from it. That control id is what call passes to reach the bean.
	 */
	private void control(String id, String bean) throws Exception {
		app.bind(id + "_ds", bean, null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", id + "_ds");
		props.put("appid", "scheduler");
		app.addControl(id, MiniAppControl.class.getName(), props);
	}

	/**
	 * Parameters go as name, value pairs in order. The reply string is parsed as JSON, so a reply
	 * that is not JSON throws here.
	 */
	private JsonElement call(String control, String event, String... params) throws Exception {
		return JsonParser.parseString(ClientCall.reply(session, control, event, params));
	}

	/** The rows of the crew's row on the board, as "id start-end" (hours of the day). */
	private List<String> crew(String crew) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Each call reloads the board, so the list reflects every change made before it. Rows
		// whose id is not the crew's are skipped, so an unknown crew gives an empty list.
		for (JsonElement r : call("board", "async_load_gantt_project").getAsJsonObject().getAsJsonArray("Body"))
			if (r.getAsJsonObject().get("id").getAsString().equals(crew))
				for (JsonElement i : r.getAsJsonObject().getAsJsonArray("Items"))
					rows.add(i.getAsJsonObject().get("id").getAsString() + " " + hours(i.getAsJsonObject()));
		return rows;
	}

	/**
	 * Both times are formatted in the JVM's default time zone; a segment from 3 March 08:00 to
	 * 12:00 gives "3 08-12".
	 */
	private static String hours(JsonObject row) {
		return new java.text.SimpleDateFormat("d HH").format(new java.util.Date(row.get("startTime").getAsLong())) + "-"
				+ new java.text.SimpleDateFormat("HH").format(new java.util.Date(row.get("endTime").getAsLong()));
	}

	/**
	 * Only the first row is read, with its columns joined by single spaces and a null column
	 * appended as "null". The query must return at least one row.
	 */
	private static String row(String sql) throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			StringBuilder b = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				b.append(i > 1 ? " " : "").append(rs.getString(i));
			return b.toString();
		}
	}

	@Test
	public void aSplitSegmentGivesItsSecondHalfToANewAssignmentOfTheCrew() throws Exception {
		call("board", "splitAction", "actionid", "split", "params", "{\"projectid\":\"10\",\"activityid\":\"ASSIGNMENT-810\","
				+ "\"segmentactivityid\":\"ASSIGNMENT-810-0\",\"resourceid\":\"CREW1_EAGLENA\"}");
		// The split cuts 810's 08:00-16:00 segment in half: 810 keeps 08-12 and a new assignment
		// on WONUM 5000 takes 12-16. The query on ASSIGNMENTID >= 2000 is expected to find only
		// rows the split inserted.
		assertEquals("[SKDA_ASSIGNMENT-810 3 08-12, SKDA_ASSIGNMENT-810_P_1 3 12-16]", crew("CREW1_EAGLENA").toString());
		assertEquals("2026-03-03 08:00:00 2026-03-03 12:00:00", row("SELECT SCHEDULEDATE, FINISHDATE FROM ASSIGNMENT WHERE ASSIGNMENTID = 810"));
		assertEquals("5000 2026-03-03 12:00:00 2026-03-03 16:00:00",
				row("SELECT WONUM, SCHEDULEDATE, FINISHDATE FROM ASSIGNMENT WHERE ASSIGNMENTID >= 2000"));
		// the new half split again: its row is the one the first split inserted, not a second copy
		call("board", "splitAction", "actionid", "split", "params", "{\"projectid\":\"10\",\"activityid\":\"ASSIGNMENT-810_P_1\","
				+ "\"segmentactivityid\":\"ASSIGNMENT-810_P_1-0\",\"resourceid\":\"CREW1_EAGLENA\"}");
		// Splitting the new half leaves two inserted rows. The lowest finish, 14:00, shows the
		// first inserted row was shortened to 12-14 rather than copied.
		assertEquals("2 2026-03-03 14:00:00", row("SELECT COUNT(*), MIN(FINISHDATE) FROM ASSIGNMENT WHERE ASSIGNMENTID >= 2000"));
	}

	@Test
	public void aReassignedSegmentJoinsTheAssignmentOfTheOtherCrew() throws Exception {
		call("board", "reassign", "actionid", "reassign", "params", "{\"projectid\":\"10\",\"activityid\":\"ASSIGNMENT-810\","
				+ "\"resourceid\":\"CREW2_EAGLENA\",\"selection\":\"ASSIGNMENT-810-0\"}");
		control("work", CrewWorkViewBean.class.getName());
		JsonObject wo = call("work", "async_load_gantt_project").getAsJsonObject().getAsJsonArray("Body").get(0).getAsJsonObject();
		List<String> segments = new ArrayList<String>();
		for (JsonElement a : wo.getAsJsonArray("Items"))
			if (a.getAsJsonObject().has("Items"))
				for (JsonElement s : a.getAsJsonObject().getAsJsonArray("Items"))
					segments.add(a.getAsJsonObject().get("id").getAsString() + ">" + s.getAsJsonObject().get("_NAMEWITHCREW").getAsString());
		// After the reassign, 810's segment shows under 811 beside CREW2's own, still named with
		// CREW1, so it joined the other crew's assignment.
		assertEquals("[SKDA_ASSIGNMENT-811>CREW2/PIPE, SKDA_ASSIGNMENT-811>CREW1/MECH]", segments.toString());
	}

	@Test
	public void theSegmentAndCrewMenusCarryTheirIdsAndNewWorkAddsAnAssignmentOnTheCrew() throws Exception {
		JsonObject item = call("board", "async_get_table_context_menu", "projectid", "10", "id", "ASSIGNMENT-810-0", "col", "name",
				"value", "CREW1_EAGLENA", "selection", "{}").getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		JsonObject values = item.getAsJsonObject("Values");
		assertEquals("Unassign ASSIGNMENT-810 ASSIGNMENT-810-0 CREW1_EAGLENA", item.get("Name").getAsString() + " "
				+ values.get("activityid").getAsString() + " " + values.get("segmentactivityid").getAsString() + " "
				+ values.get("resourceid").getAsString());
		// a crew row's menu: the crews' action and the link to the applications of crews
		JsonArray crewMenu = call("board", "async_get_table_context_menu", "projectid", "10", "id", "CREW1_EAGLENA", "col", "name",
				"value", "CREW1", "selection", "{}").getAsJsonObject().getAsJsonArray("Items");
		assertEquals("Crew details Go To Crews AMCREW 61", crewMenu.get(0).getAsJsonObject().get("Name").getAsString() + " "
				+ crewMenu.get(1).getAsJsonObject().get("Name").getAsString() + " "
				+ crewMenu.get(1).getAsJsonObject().getAsJsonObject("Values").get("linkedattribute").getAsString() + " "
				+ crewMenu.get(1).getAsJsonObject().getAsJsonObject("Values").get("uniqueid").getAsString());
		// The unassign item's values are reused for new work with only the resource switched to
		// CREW2, so the call carries 810's activity and segment ids.
		values.addProperty("resourceid", "CREW2_EAGLENA");
		call("board", "newWorkAction", "actionid", "newwork", "params", values.toString());
		// The new assignment appears as 810_P_1 for the whole day of the 3rd, beside 811 on the
		// 4th.
		assertEquals("[SKDA_ASSIGNMENT-811 4 08-16, SKDA_ASSIGNMENT-810_P_1 3 08-16]", crew("CREW2_EAGLENA").toString());
		assertEquals("CREW2 2026-03-03 08:00:00", row("SELECT AMCREW, SCHEDULEDATE FROM ASSIGNMENT WHERE ASSIGNMENTID >= 2000"));
	}

	@Test
	public void aRowDroppedOnAnotherCrewIsReservedThere() throws Exception {
		// The change sets only the row's Parent, which is how a drag onto another crew arrives.
		call("board", "async_upload_changes", "Data", "{\"Changes\":[{\"id\":\"SKDA_ASSIGNMENT-810\",\"Parent\":\"CREW2_EAGLENA\"}]}");
		assertEquals("[SKDA_ASSIGNMENT-811 4 08-16, SKDA_ASSIGNMENT-810 3 08-16]", crew("CREW2_EAGLENA").toString());
		assertEquals("CREW2", row("SELECT AMCREW FROM ASSIGNMENT WHERE ASSIGNMENTID = 810")); // the assignment is the crew's, also when read again
	}

	@Test
	public void aDeletedSegmentFlagsItsAssignmentDeleted() throws Exception {
		call("board", "async_upload_changes", "Data", "{\"Changes\":[{\"id\":\"SKDA_ASSIGNMENT-810-0\",\"Deleted\":1}]}");
		JsonObject crew1 = call("board", "async_load_gantt_project").getAsJsonObject().getAsJsonArray("Body").get(0).getAsJsonObject();
		// Before the changes are written, the board still lists 810 but flags it as deleted.
		assertEquals("_ASSIGNMENTDELETED", crew1.getAsJsonArray("Items").get(0).getAsJsonObject().get("_ASSIGNMENTFLAG").getAsString());
		assertEquals("0", row("SELECT COUNT(*) FROM ASSIGNMENT WHERE ASSIGNMENTID = 810")); // and it is gone once written
	}

	@Test
	public void theButtonsPageADayAndToggleToTheReadOnlyWeekThatPagesAWeek() throws Exception {
		call("board", "_next3wks");
		call("board", "_toggleview");
		JsonObject cfg = call("board", "async_load_gantt_project_ui", "appname", "CGRPASSIGN", "projectid", "10").getAsJsonObject()
				.getAsJsonObject("Cfg");
		// After the toggle the layout's configuration id ends in _W.
		assertEquals("CGRPASSIGN_SYSADMIN_CREWASSIGN_10_W", cfg.get("CfgId").getAsString());
		call("board", "_pre3wks");
		// The start date and view type are read back from the SKDPROJECT row, where the paging and
		// toggle buttons leave them.
		assertEquals("2026-02-24 08:00:00 0", row("SELECT STARTDATEACM, VIEWTYPE FROM SKDPROJECT WHERE SKDPROJECTID = 10"));
	}

	@Test
	public void theCrewWorkViewShowsEachCrewSegmentAndDropsRowsUnderHalfAnHour() throws Exception {
		control("work", CrewWorkViewBean.class.getName());
		com.google.gson.JsonArray body = call("work", "async_load_gantt_project").getAsJsonObject().getAsJsonArray("Body");
		// The body holds one row: 812's twenty minutes fall under half an hour, so it is dropped.
		assertEquals(1, body.size());
		JsonObject a810 = body.get(0).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		JsonObject segment = a810.getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("SKDA_ASSIGNMENT-810-0 MECH CREW1/MECH 3 08-16", segment.get("id").getAsString() + " " + segment.get("name").getAsString()
				+ " " + segment.get("_NAMEWITHCREW").getAsString() + " " + hours(segment));
	}
}
