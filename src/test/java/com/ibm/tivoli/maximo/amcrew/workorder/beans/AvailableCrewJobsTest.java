/*
 * JUnit test that loads the appointment seed data and opens a work-order application in a new web
 * session. It binds an assignment bean, an available-crew bean and a crew list in order, and opens
 * each one by firing its event. It then checks that the listed crews are ordered by the time each
 * becomes free. Selecting a row must write that crew and its free-from time onto work order 1001's
 * assignment.
 */
package com.ibm.tivoli.maximo.amcrew.workorder.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Picking an available crew for a work order's assignment (stubs/data/appt.sql: CREW-A is busy until tomorrow 11:00). */
public class AvailableCrewJobsTest {

	private WebClientSession session;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		session = new WebClientSession();
		AppInstance app = new AppInstance(session, "WOTRACK", "WORKORDER", AppBean.class.getName());
		app.bind("assign", DataBean.class.getName(), ":ASSIGNMENT");
		app.bind("availcrew", AvailableCrewBean.class.getName(), ":ASSIGNCREW");
		app.bind("availcrewlist", AvailableCrewListBean.class.getName(), null);
		// The events fire in the same order as the bindings, so each relationship-bound bean opens
		// after the bean bound before it.
		session.fireEvent("assign");
		session.fireEvent("availcrew");
		session.fireEvent("availcrewlist");
	}

	@Test
	public void theCrewsOfTheTypeAreListedWithWhenTheyAreFreeAndThePickedOneIsAssigned() throws Exception {
		MboSetRemote crews = session.getCurrentApp().getDataBean("availcrewlist").getMboSet();
		assertEquals(2, crews.count());
		assertEquals("CREW-A", crews.getMbo(0).getString("AMCREW"));
		Date busyUntil = crews.getMbo(0).getDate("STARTTIME");
		// 3600000 ms is one hour, so STARTTIME must lie more than an hour ahead; for the busy crew
		// it is the time it becomes free, not the current time.
		assertTrue(busyUntil.after(new Date(System.currentTimeMillis() + 3600000L)));
		assertTrue(crews.getMbo(1).getDate("STARTTIME").before(busyUntil));

		session.getCurrentApp().getDataBean("availcrewlist").moveTo(0);
		// As in the other tests, a return of 1 is taken to mean the event was handled.
		assertEquals(1, session.fireEvent("availcrewlist", "selectrecord", new java.util.HashMap<String, String>()));
		MboSetRemote assignments = MXServer.getMXServer().getMboSet("ASSIGNMENT", MXServer.getMXServer().getSystemUserInfo());
		assignments.setWhere("wonum = '1001'");
		MboRemote assignment = assignments.getMbo(0);
		assertEquals("CREW-A", assignment.getString("AMCREW"));
		// Both times are cut to whole seconds (millis / 1000) before comparing, so a difference
		// below one second between the listed time and the stored date does not fail the check.
		assertEquals(busyUntil.getTime() / 1000, assignment.getDate("SCHEDULEDATE").getTime() / 1000);
	}
}
