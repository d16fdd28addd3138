package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.beans.CASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The crew assignment board of project 8 (stubs/data/sched.sql, with crew CREW1 assigned to 3001 too). */
public class CrewBoardTest {

	private WebClientSession session;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO ASSIGNMENT (ASSIGNMENTID, WONUM, SITEID, ORGID, LABORCODE, AMCREW, CRAFT, STATUS, SCHEDULEDATE,"
					+ " FINISHDATE, LABORHRS) VALUES (801, '3001', 'BEDFORD', 'EAGLENA', NULL, 'CREW1', 'MECH', 'ASSIGNED',"
					+ " TIMESTAMP '2026-03-03 08:00:00', TIMESTAMP '2026-03-03 16:00:00', 8)");
		}
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("8");
		session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", CASNProjectAppBean.class.getName());
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		app.bind("crews", CrewAssignViewBean.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "crews");
		props.put("appid", "scheduler");
		app.addControl("board", MiniAppControl.class.getName(), props);
	}

	private JsonObject call(String event, String... params) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("mxeventname", event);
		for (int i = 0; i < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		session.takeShown();
		session.fireEvent("board", "event_callbean", p);
		String reply = session.takeShown().stream().filter(s -> s.startsWith("reply")).findFirst().orElse("reply: {}");
		return JsonParser.parseString(reply.substring(reply.indexOf('{'))).getAsJsonObject();
	}

	@Test
	public void theBoardShowsTheCrewWithItsAssignmentAndAMovedAssignmentIsRescheduled() throws Exception {
		JsonArray body = call("async_load_gantt_project").getAsJsonArray("Body");
		assertEquals(2, body.size());
		JsonObject crew = body.get(1).getAsJsonObject();
		assertEquals("CREW1_EAGLENA AMCREW SKDA_ASSIGNMENT-801", crew.get("id").getAsString() + " " + crew.get("_OBJECTNAME").getAsString()
				+ " " + crew.getAsJsonArray("Items").get(0).getAsJsonObject().get("id").getAsString());

		// the crew's assignment is moved to 4 March from 08:00 to 12:00
		long start = GanttUtil.toTreeGridUTCDate(Timestamp.valueOf("2026-03-04 08:00:00"));
		long end = GanttUtil.toTreeGridUTCDate(Timestamp.valueOf("2026-03-04 12:00:00"));
		call("async_upload_changes", "Data", "{\"Changes\":[{\"id\":\"SKDA_ASSIGNMENT-801\",\"startTime\":" + start + ",\"endTime\":" + end + "}]}");
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT AMCREW, SCHEDULEDATE, FINISHDATE FROM ASSIGNMENT WHERE ASSIGNMENTID = 801")) {
			rs.next();
			assertEquals("CREW1 2026-03-04 08:00:00.0 2026-03-04 12:00:00.0", rs.getString(1) + " " + rs.getTimestamp(2) + " " + rs.getTimestamp(3));
		}
	}
}
