/*
 * Drives the labour and crew dispatch boards end to end. Each test reloads the SQL fixture,
 * inserts assignment 801 on work order 3001 and drops project 8's cached model. It then opens the
 * schedule app with the board's bean behind a mini-app control, fetches the rows and simulates a
 * drag by uploading a change set. The ASSIGNMENT row is then read back over JDBC to check what the
 * upload wrote. The session field joins open to call, so open must run first in every test.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.crews.CrewAssignViewBean;
import com.ibm.tivoli.maximo.skd.beans.ASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.beans.CASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The dispatch and crew assignment boards of project 8 (stubs/data/sched.sql, with JONES or crew CREW1 assigned to 3001 too). */
public class DispatchBoardTest {

	/**
	 * Created anew by open in each test, so no client state carries over from one test to the
	 * next.
	 */
	private WebClientSession session;

	/** Opens project 8 with one more assignment on 3001 (labour or crew) and the board's bean on a mini-app control. */
	private void open(String appBean, String bean, String laborcode, String amcrew) throws Exception {
		// Reloading the fixture first resets the tables, so inserting assignment 801 cannot
		// collide with a row left by an earlier test.
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		// Labour code and crew are bound as parameters so either can be null: the labour board
		// passes a labour code and no crew, the crew board the reverse.
		try (Connection c = MXServer.getMXServer().getDBConnection(); java.sql.PreparedStatement st = c.prepareStatement(
				"INSERT INTO ASSIGNMENT (ASSIGNMENTID, WONUM, SITEID, ORGID, LABORCODE, AMCREW, CRAFT, STATUS, SCHEDULEDATE,"
						+ " FINISHDATE, LABORHRS) VALUES (801, '3001', 'BEDFORD', 'EAGLENA', ?, ?, 'MECH', 'ASSIGNED',"
						+ " TIMESTAMP '2026-03-03 08:00:00', TIMESTAMP '2026-03-03 16:00:00', 8)")) {
			st.setString(1, laborcode);
			st.setString(2, amcrew);
			st.executeUpdate();
		}
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("8");
		// The model was cleared just before, so the beans built from here on load project 8 from
		// the rows that now include 801 rather than from a cached model.
		session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", appBean);
		// The QBE on SKDPROJECTID followed by reset makes project 8 the app bean's current record
		// before the board bean is bound.
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		// The bean is registered under "board_ds", the name that the control's datasrc property
		// points to below.
		app.bind("board_ds", bean, null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "board_ds");
		props.put("appid", "scheduler");
		// The control id "board" is the target that call passes to ClientCall for every event.
		app.addControl("board", MiniAppControl.class.getName(), props);
	}

	/**
	 * Params alternate name, value, name, value; the reply comes back parsed as a JSON object.
	 */
	private JsonObject call(String event, String... params) throws Exception {
		return ClientCall.json(session, "board", event, params);
	}

	@Test
	public void theBoardShowsTheCrewsInTheirColoursAndAMovedAssignmentIsReassigned() throws Exception {
		// Labour board, with the extra labour code on 3001, so the body has two resource rows.
		open(ASNProjectAppBean.class.getName(), DispatchViewBean.class.getName(), "JONES", null);
		JsonArray body = call("async_load_gantt_project").getAsJsonArray("Body");
		assertEquals(2, body.size());
		JsonObject wilson = body.get(0).getAsJsonObject();
		// A row id is the labour code and organisation joined by an underscore, the same form the
		// upload's Parent uses below.
		assertEquals("WILSON_EAGLENA #FF0000 #FFFFFF", wilson.get("id").getAsString() + " " + wilson.get("ACTIVITY_RENDER_COLOR").getAsString()
				+ " " + wilson.get("ACTIVITY_FONT_COLOR").getAsString());
		assertEquals("#00AA00", body.get(1).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject()
				.get("ACTIVITY_RENDER_COLOR").getAsString());

		// WILSON's assignment is dropped on JONES's row, on 3 March from 08:00 to 12:00
		long start = GanttUtil.toTreeGridUTCDate(Timestamp.valueOf("2026-03-03 08:00:00"));
		// The uploaded times are values of GanttUtil.toTreeGridUTCDate, and the row is expected to
		// read back the same wall-clock times, so the upload must undo that conversion.
		long end = GanttUtil.toTreeGridUTCDate(Timestamp.valueOf("2026-03-03 12:00:00"));
		// The change names the assignment as SKDA_ASSIGNMENT- plus its ASSIGNMENTID; Parent
		// carries the target row's id, so one change both reassigns and reschedules.
		call("async_upload_changes", "Data", "{\"Changes\":[{\"id\":\"SKDA_ASSIGNMENT-800\",\"Parent\":\"JONES_EAGLENA\",\"startTime\":"
				+ start + ",\"endTime\":" + end + "}]}");
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT LABORCODE, STATUS, SCHEDULEDATE, FINISHDATE, LABORHRS FROM ASSIGNMENT WHERE ASSIGNMENTID = 800")) {
			rs.next();
			// LABORHRS is expected to be 4.0, the length of the new span from 08:00 to 12:00, so
			// the upload recomputes hours from the moved times.
			assertEquals("JONES ASSIGNED 2026-03-03 08:00:00.0 2026-03-03 12:00:00.0 4.0", rs.getString(1) + " " + rs.getString(2) + " "
					+ rs.getTimestamp(3) + " " + rs.getTimestamp(4) + " " + rs.getDouble(5));
		}
	}

	@Test
	public void theCrewBoardShowsTheCrewWithItsAssignmentAndAMovedAssignmentIsRescheduled() throws Exception {
		// Crew board: no labour code, crew set, so the extra row is a crew assignment.
		open(CASNProjectAppBean.class.getName(), CrewAssignViewBean.class.getName(), null, "CREW1");
		JsonArray body = call("async_load_gantt_project").getAsJsonArray("Body");
		assertEquals(2, body.size());
		JsonObject crew = body.get(1).getAsJsonObject();
		// The crew is the second body row, its object name is AMCREW, and its first item is
		// assignment 801.
		assertEquals("CREW1_EAGLENA AMCREW SKDA_ASSIGNMENT-801", crew.get("id").getAsString() + " " + crew.get("_OBJECTNAME").getAsString()
				+ " " + crew.getAsJsonArray("Items").get(0).getAsJsonObject().get("id").getAsString());

		// the crew's assignment is moved to 4 March from 08:00 to 12:00
		long start = GanttUtil.toTreeGridUTCDate(Timestamp.valueOf("2026-03-04 08:00:00"));
		long end = GanttUtil.toTreeGridUTCDate(Timestamp.valueOf("2026-03-04 12:00:00"));
		// This change has no Parent, so only the times move and the crew must stay as it was.
		call("async_upload_changes", "Data", "{\"Changes\":[{\"id\":\"SKDA_ASSIGNMENT-801\",\"startTime\":" + start + ",\"endTime\":" + end + "}]}");
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT AMCREW, SCHEDULEDATE, FINISHDATE FROM ASSIGNMENT WHERE ASSIGNMENTID = 801")) {
			rs.next();
			// The crew is unchanged and both times are one day later with the same hours.
			assertEquals("CREW1 2026-03-04 08:00:00.0 2026-03-04 12:00:00.0", rs.getString(1) + " " + rs.getTimestamp(2) + " " + rs.getTimestamp(3));
		}
	}
}
