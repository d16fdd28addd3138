/*
 * Checks how edits to project 7's cached model are recorded. The @Before step reloads the fixture,
 * clears and reloads the model, creates a BatchChangesManager and adds an
 * SKDActivityChangeListener to the model. Every setTimeInterval then passes through the listener,
 * which either vetoes the move or records it in the batch. pushChanges writes the recorded moves
 * to the SKDACTIVITY rows.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;

/** Edits of a project's model recorded as a change batch, with the listener's vetoes (stubs/data/sched.sql). */
public class ChangeBatchTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long H = 3600000L;
	private MXGanttModel model;
	private BatchChangesManager batch;

	@Before
	public void load() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		service.clearModel("7");
		// Loaded after clearModel, so the listener below is attached to a fresh model built from
		// the reloaded rows.
		model = service.getFutureModel(MXServer.getMXServer().getSystemUserInfo(), "7").get();
		batch = new BatchChangesManager(service.getSKDAppServiceBean(MXServer.getMXServer().getSystemUserInfo()), "7", null);
		// The listener must be attached before any move, or the moves would go unrecorded and
		// unchecked.
		model.addActivityListener(new SKDActivityChangeListener(batch));
	}

	private MXActivity activity(String id) {
		return (MXActivity) model.getActivity(id);
	}

	/**
	 * Both ends shift by the same hours, so the duration is kept; each call is one setTimeInterval
	 * and so one change event.
	 */
	private static void later(MXActivity a, long hours) {
		a.setTimeInterval(new Date(a.getStartTime().getTime() + hours * H), new Date(a.getEndTime().getTime() + hours * H));
	}

	@Test
	public void movesAreRecordedAndPushedToTheRows() throws Exception {
		MXActivity a = activity("22");
		Date start = a.getStartTime();
		later(a, 24);
		later(a, 24);
		// each move is a change; the first move's old dates are kept
		assertEquals(2, batch.getModelChanges().getActivitiesChangedSize());
		assertEquals(start, a.getProperty("OLD_STARTTIME"));
		batch.pushChanges();
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT STARTTIME FROM SKDACTIVITY WHERE SKDACTIVITYID = 22")) {
			rs.next();
			// Both 24-hour moves reach the row, so the stored start is 48 hours after the
			// original.
			assertEquals(start.getTime() + 48 * H, rs.getTimestamp(1).getTime());
		}
	}

	@Test
	public void readOnlyCrewAndAppointmentActivitiesCannotBeMoved() {
		activity("20").setProperty("_READONLY", Boolean.TRUE, false);
		activity("21").setProperty("_OBJECTNAME", "AMCREW", false);
		activity("22").setProperty("MODAPPOINTMENT", Boolean.TRUE, false);
		// Each of the three flags vetoes the move: the start stays as it was and nothing is
		// recorded.
		for (String id : new String[] { "20", "21", "22" }) {
			Date start = activity(id).getStartTime();
			later(activity(id), 8);
			assertEquals(id, start, activity(id).getStartTime());
		}
		assertEquals(0, batch.getModelChanges().getActivitiesChangedSize());
		// Activity 23 has no flag, so its move is recorded, which shows the vetoes above came from
		// the flags.
		later(activity("23"), 8);
		assertEquals(1, batch.getModelChanges().getActivitiesChangedSize());
	}

	@Test
	public void movingPastTheFinishNoLaterThanDateFlagsTheActivity() {
		MXActivity a = activity("23");
		// The finish-no-later-than date is set 4 hours after the current end.
		a.setProperty("FNLCONSTRAINT", new Date(a.getEndTime().getTime() + 4 * H), false);
		later(a, 2);
		// After the 2-hour move the end is still 2 hours before that date, so the flag is false.
		assertEquals(Boolean.FALSE, a.getProperty("_SNEFLNCONSTRAINTVIOLATED"));
		later(a, 4);
		// After 4 more hours the end is 2 hours past that date, so the flag turns true and is
		// marked as modified.
		assertEquals(Boolean.TRUE, a.getProperty("_SNEFLNCONSTRAINTVIOLATED"));
		assertTrue(a.isPropertyModified("_SNEFLNCONSTRAINTVIOLATED"));
	}
}
