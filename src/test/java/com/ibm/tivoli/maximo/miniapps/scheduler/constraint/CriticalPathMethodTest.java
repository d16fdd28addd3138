package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;

/** The critical path method over the paged schedule of stubs/data/sched.sql. */
public class CriticalPathMethodTest {

	private Schedule schedule;

	@Before
	public void loadData() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		load();
	}

	private void load() throws Exception {
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		service.clearModel("7");
		schedule = service.loadScheduleMax("7", null).get();
	}

	private static String d(Date date) {
		return date == null ? "-" : new SimpleDateFormat("dd HH:mm").format(date);
	}

	private String dates(String id) {
		IMXActivity a = schedule.getActivityForId(id);
		return d(a.getEarlyStart()) + " " + d(a.getEarlyFinish()) + " " + d(a.getLateStart()) + " " + d(a.getLateFinish())
				+ " " + a.getFloat() + " " + a.isCritical();
	}

	private void computeSchedule() throws Exception {
		new SchedulerMaxCriticalPathMethod(schedule, MXServer.getMXServer().getSystemUserInfo()).computeSchedule();
	}

	@Test
	public void forwardAndBackwardPassGiveDatesFloatAndCriticalFlags() throws Exception {
		computeSchedule();
		// 20 (8 h) before 21 (16 h) and, 4 h later, 22 (8 h); both before 23 (8 h); shifts 08:00-16:00
		assertEquals("02 08:00 02 16:00 02 08:00 02 16:00 0.0 true", dates("20"));
		assertEquals("03 08:00 04 16:00 03 08:00 05 08:00 0.0 true", dates("21"));
		assertEquals("03 12:00 04 12:00 04 08:00 04 16:00 4.0 false", dates("22"));
		assertEquals("05 08:00 05 16:00 05 08:00 05 16:00 0.0 true", dates("23"));
		// the model's activities are moved to their early dates, to be saved with the schedule
		assertEquals("05 08:00", d(schedule.getActivity("23").getStartTime()));
		assertEquals(3, schedule.getChangedActivityCount()); // 20 stays
	}

	@Test
	public void aConstraintCycleIsReportedWithItsPath() throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO SKDCONSTRAINT (SKDPROJECTID, FROMACTIVITYID, TOACTIVITYID, CONSTRAINTTYPE, LEADLAGHOURS)"
					+ " VALUES (7, 23, 20, 'END_START', 0)");
		}
		load();
		try {
			computeSchedule();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Critical path method detects a cyclical constraint."));
		}
	}

	@Test
	public void startToStartLagAndFinishToStartLeadMoveTheSuccessors() throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("UPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'START_START', LEADLAGHOURS = 2 WHERE FROMACTIVITYID = 20 AND TOACTIVITYID = 22");
			st.executeUpdate("UPDATE SKDCONSTRAINT SET LEADLAGHOURS = -4 WHERE FROMACTIVITYID = 21 AND TOACTIVITYID = 23");
		}
		load();
		computeSchedule();
		// 22 starts 2 working hours after 20 starts (8 h: 6 h on the 2nd, 2 h on the 3rd)
		assertEquals("02 10:00 03 10:00", dates("22").substring(0, 17));
		// 23 may start 4 h before 21 ends; not interruptible, it takes the whole shift of that day
		assertEquals("04 08:00 04 16:00", dates("23").substring(0, 17));
	}

	@Test
	public void aStartToStartLeadLetsItsPredecessorStartLater() throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("UPDATE SKDCONSTRAINT SET CONSTRAINTTYPE = 'START_START', LEADLAGHOURS = -4 WHERE FROMACTIVITYID = 22 AND TOACTIVITYID = 23");
		}
		load();
		computeSchedule();
		// 22 may start until 4 h after 23's late start (04 08:00): only the project's end bounds it
		assertEquals("03 12:00 04 12:00 04 08:00 04 16:00 4.0 false", dates("22"));
	}
}
