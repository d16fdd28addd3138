/*
 * Covers the resource-hours view of the large Gantt. The @Before step reloads the fixture, adds
 * the labour action and two application rows that the context menu draws on, clears project 8's
 * model and binds ResourceMaxHoursView behind "hours". Tests load per-day load columns for a range
 * and replay the last range, read a shift tooltip and the context menu, and switch the display
 * mode. pmLoad adds PM reservations with overlapping segments to the model the service returns
 * before calling the view, so what the view shows depends on that same cached model.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import ilog.views.gantt.IlvTimeInterval;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The resource hours of project 8 (stubs/data/sched.sql: WILSON on 3000 on 2 March 2026, 08:00-16:00). */
public class ResourceMaxHoursViewTest {

	/**
	 * Replaced by open before each test.
	 */
	private WebClientSession session;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// This SKDACTION row gives the context menu its labour action entry.
			st.executeUpdate("INSERT INTO SKDACTION VALUES ('SKDACTIVITY', 'LABORDETAIL', 'Labour details', 'LABORDETAIL', 'LABOR', FALSE, NULL)");
			// Two MAXAPPS rows, each of which becomes a "Go To" entry in the context menu.
			st.executeUpdate("INSERT INTO MAXAPPS VALUES ('LABOR', 'Labor', 'LABOR'), ('SCHOVAVAIL', 'Override availability', 'SKDOVERRIDEAVAIL')");
		}
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("8");
		session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		app.bind("rh", ResourceMaxHoursView.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "rh");
		props.put("appid", "scheduler");
		app.addControl("hours", MiniAppControl.class.getName(), props);
	}

	private JsonObject call(String event, String... params) throws Exception {
		return ClientCall.json(session, "hours", event, params);
	}

	/**
	 * Milliseconds since the epoch of a local timestamp string, the form the view's start, end and
	 * date parameters take.
	 */
	private static String ms(String time) {
		return String.valueOf(Timestamp.valueOf(time).getTime());
	}

	@Test
	public void layoutHoursOfARangeAndTheLastRangeAgain() throws Exception {
		JsonObject ui = call("async_load_project_ui", "appname", "SCHEDACM", "projectid", "8");
		assertTrue(ui.toString(), ui.getAsJsonObject("Toolbar").get("Cells").getAsString().contains("RESOURCEDISPLAY,REFRESH_RESOURCES"));
		// The range runs from midnight to midnight two days later, so there are two day columns
		// named load plus yyyyMMdd.
		JsonObject root = call("async_load_project_data", "start", ms("2026-03-02 00:00:00"), "end", ms("2026-03-04 00:00:00"))
				.getAsJsonArray("Body").get(0).getAsJsonObject();
		JsonObject wilson = root.getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("WILSON CRAFT", wilson.get("name").getAsString() + " " + wilson.get("Def").getAsString());
		// Load is above zero on the fixture assignment's day and exactly zero on the following
		// day.
		assertTrue(wilson.toString(), wilson.get("load20260302").getAsDouble() > 0 && wilson.get("load20260303").getAsDouble() == 0);
		// no range: the last one again
		JsonObject again = call("async_load_project_data", "start", "-1", "end", "-1").getAsJsonArray("Body").get(0).getAsJsonObject();
		assertEquals(root.get("_start"), again.get("_start"));
		assertEquals(1, again.getAsJsonArray("Items").size());
	}

	@Test
	public void shiftTooltipMenuAndDisplayMode() throws Exception {
		// The date lies at 10:00, inside the shift that starts at 08:00, so the tooltip names that
		// shift.
		String tip = call("async_get_tooltip_for_date", "projectid", "8", "col", "G", "id", "WILSON_EAGLENA", "date",
				ms("2026-03-02 10:00:00")).get("htmlTip").getAsString();
		assertTrue(tip, tip.startsWith("<b>DAY</b><br/>2026-03-02 08:00"));
		JsonArray menu = call("async_get_table_context_menu", "projectid", "8", "id", "WILSON_EAGLENA", "col", "name", "value", "WILSON",
				"selection", "{}").getAsJsonArray("Items");
		StringBuilder titles = new StringBuilder();
		for (Object item : menu)
			titles.append(((JsonObject) item).get("Name").getAsString()).append("; ");
		// the labour's action, the applications of labour, and the availability's
		assertEquals("Labour details; Go To Labor; Go To Override availability; ", titles.toString());
		// The chosen mode is saved on the SKDPROJECT row, not only in the session.
		call("async_change_resource_display_mode", "display", "PERCENT");
		assertEquals("PERCENT", MXServer.getMXServer().lookupValue("SELECT RESOURCEDISPLAY FROM SKDPROJECT WHERE SKDPROJECTID = 8"));
	}

	@Test
	public void overlappingSegmentsOfAPreventiveMaintenanceAddTheirHours() throws Exception {
		// three nested segments: 8-10 at 1 h, 10-11 at 3, 11-12 at 7, 12-14 at 3 and 14-16 at 1 (15 h, in minutes)
		assertEquals(900, pmLoad("PM9", new String[][] { { "08", "16", "1" }, { "10", "14", "2" }, { "11", "12", "4" } }), 0.001);
	}

	@Test
	public void segmentsThatStartTogetherLeaveNoEmptyPiece() throws Exception {
		// 9-11 at 3 and 11-12 at 2 (5 h)
		assertEquals(300, pmLoad("PM1", new String[][] { { "09", "12", "2" }, { "09", "11", "1" } }), 0.001);
		// and 9-11 at 2, 11-12 at 3, 12-13 at 6, 13-14 at 4 and 14-15 at 1 (16 h more)
		assertEquals(300 + 960, pmLoad("PM2", new String[][] { { "12", "14", "3" }, { "09", "13", "2" }, { "11", "15", "1" } }), 0.001);
	}

	/** WILSON's load of 3 March (minutes) once a PM of those segments (start, end, hours) is added. */
	private double pmLoad(String id, String[][] times) throws Exception {
		// Uses the service's cached model for project 8, which is the one the view reads when it
		// is called below.
		MXGanttModel model = ((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).loadScheduleMax("8", null).get();
		// The PM activity spans the whole 08:00 to 16:00 day; its segments carry the load.
		MXActivity pm = new MXActivity(id, id, new IlvTimeInterval(Timestamp.valueOf("2026-03-03 08:00:00"),
				Timestamp.valueOf("2026-03-03 16:00:00")));
		pm.setProperty("_OBJECTNAME", "PM");
		model.addActivity(pm, model.getRootActivity());
		// Ties the labour resource's row to the new PM activity.
		MXReservation reservation = new MXReservation((MXResource) model.getResource("WILSON_EAGLENA"), pm);
		ArrayList<SKDPMResourceInfo> segments = new ArrayList<SKDPMResourceInfo>();
		for (String[] t : times) {
			SKDPMResourceInfo segment = new SKDPMResourceInfo();
			segment.setStartTime(Timestamp.valueOf("2026-03-03 " + t[0] + ":00:00"));
			segment.setEndTime(Timestamp.valueOf("2026-03-03 " + t[1] + ":00:00"));
			segment.setCraftLoadHrs(Double.parseDouble(t[2]));
			segments.add(segment);
		}
		// The segment list is stored on the reservation under pmloadDataValue, from which the
		// day's load is computed.
		reservation.setProperty("pmloadDataValue", segments);
		model.addReservation(reservation);
		// Reloads the same two-day range so the new reservation is counted; the first item is the
		// labour resource.
		JsonObject wilson = call("async_load_project_data", "start", ms("2026-03-02 00:00:00"), "end", ms("2026-03-04 00:00:00"))
				.getAsJsonArray("Body").get(0).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		// Only the day of the PM's segments is returned, in minutes.
		return wilson.get("load20260303").getAsDouble();
	}
}
