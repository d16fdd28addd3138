/*
 * Tests the book set-up app, APPTBKMGR over APPTBOOK, through a web client session on the
 * appointment seed data. Setup binds the beans for the window range, availability editing,
 * communication groups, group picking and window history, and then takes the server journal. The
 * tests apply windows over a range of days, change window totals, pick groups and job plans,
 * duplicate a book for another work zone and list history and availability. Results are checked by
 * querying rows directly.
 */
package com.ibm.tivoli.maximo.appt.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Appointment management (book set-up, app APPTBKMGR over APPTBOOK) as the start runs it on stubs/data/appt.sql. */
public class ApptBookMgrJobsTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void openBook() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		session = new WebClientSession();
		app = new AppInstance(session, "APPTBKMGR", "APPTBOOK", ApptBookMgrAppBean.class.getName());
		app.bind("applywins", ApptWindowRangeBean.class.getName(), ":APPTWINDOWSRANGE");
		app.bind("v2-apptbookavail_modify", ApptBookWindowAvailabilityDialogBean.class.getName(), "APPTBKWINDOWAVAIL");
		app.bind("mancomm_group_table", DataBean.class.getName(), ":APPTBOOKCOMMGROUP");
		app.bind("selectgroups", ApptBookCommGroupBean.class.getName(), "PERSONGROUP");
		app.bind("history", ApptWindowHistoryBean.class.getName(), null);
		MXServer.getMXServer().takeJournal();
	}

	/**
	 * Builds a where clause by binding each value, as its String.valueOf text, to :1, :2 and so on
	 * in order, and returns the unfetched set.
	 */
	private static MboSetRemote rows(String object, String where, Object... values) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		SqlFormat sql = new SqlFormat(where);
		for (int i = 0; i < values.length; i++)
			sql.setObject(i + 1, object, null, String.valueOf(values[i]));
		set.setWhere(sql.format());
		return set;
	}

	@Test
	public void applyingWindowsAddsTheMissingDaysAndNamesThoseAlreadyThere() throws Exception {
		assertEquals(4, rows("APPTBKWINDOWAVAIL", "1=1").count());
		// APPLYWINS is expected to return 2 here, not the 1 that other handled events return; the
		// range dialog is then opened and executed.
		assertEquals(2, session.fireEvent("APPLYWINS"));
		session.fireEvent("applywins");
		assertEquals(1, session.fireEvent("execute"));
		// tomorrow's AM and PM were there; the day after and the one after that get both
		assertEquals(8, rows("APPTBKWINDOWAVAIL", "1=1").count());
		// The shown messages must report that the existing windows were skipped, naming each one
		// by window name and work date.
		List<String> shown = session.takeShown();
		assertTrue(shown.toString(), shown.toString().contains("Windows already there were left as they are"));
		assertTrue(shown.toString(), shown.toString().contains("Window Name: PM - Work Date: "));
	}

	@Test
	public void windowsAppliedForABookWithoutWorkZoneAreListedWithItsOthers() throws Exception {
		// NORTH is cleared from the book and its windows and saved. After applying, the edit list
		// must hold all 8 windows: the 4 that lost their zone and the 4 created without one.
		for (String object : new String[] { "APPTBOOK", "APPTBKWINDOWAVAIL" }) {
			MboSetRemote north = rows(object, "workzone = 'NORTH'");
			for (int i = 0; north.getMbo(i) != null; i++)
				north.getMbo(i).setValueNull("WORKZONE");
			north.save();
		}
		session.fireEvent("APPLYWINS");
		session.fireEvent("applywins");
		session.fireEvent("execute");
		session.fireEvent("v2-apptbookavail_modify");
		assertEquals(8, app.getDataBean("v2-apptbookavail_modify").getMboSet().count());
	}

	@Test
	public void aBookWithoutWindowsInForceAppliesNone() throws Exception {
		// With the AM and PM definitions deleted, applying returns 1 and only reports that the
		// book has no windows.
		MboSetRemote windows = rows("APPTBKWINDOWS", "windowname in ('AM', 'PM')");
		windows.deleteAll();
		windows.save();
		assertEquals(1, session.fireEvent("APPLYWINS"));
		assertTrue(session.takeShown().toString().contains("Book BOOK1 of work zone NORTH has no appointment windows."));
	}

	@Test
	public void changedTotalsMoveTheFreeAppointmentsAndNoTotalGoesBelowTheBooked() throws Exception {
		session.fireEvent("v2-apptbookavail_modify");
		MboSetRemote windows = app.getDataBean("v2-apptbookavail_modify").getMboSet();
		MboRemote tomorrow = null;
		for (int i = 0; windows.getMbo(i) != null; i++)
			if (windows.getMbo(i).getString("WINDOWNAME").equals("AM") && windows.getMbo(i).getInt("APPTAVAIL") == 1)
				tomorrow = windows.getMbo(i);
		// Free places follow the total less the bookings: raising the total to 4 with 1 booked
		// gives 4 - 1 = 3.
		tomorrow.setValue("DEFAULTAPPAVAIL", "4");
		session.fireEvent("dialogok");
		MboRemote saved = rows("APPTBKWINDOWAVAIL", "apptbkwindowavailid = :1", tomorrow.getUniqueIDValue()).getMbo(0);
		assertEquals(4, saved.getInt("DEFAULTAPPAVAIL"));
		assertEquals(3, saved.getInt("APPTAVAIL"));

		session.fireEvent("v2-apptbookavail_modify");
		windows = app.getDataBean("v2-apptbookavail_modify").getMboSet();
		for (int i = 0; windows.getMbo(i) != null; i++)
			if (windows.getMbo(i).getUniqueIDValue() == tomorrow.getUniqueIDValue())
				windows.getMbo(i).setValue("DEFAULTAPPAVAIL", "0");
		try {
			session.fireEvent("dialogok");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("totalbelowbooked", e.getErrorKey());
		}
	}

	@Test
	public void chosenGroupsAreNotifiedOnce() throws Exception {
		app.getDataBean("mancomm_group_table").getMboSet();
		session.fireEvent("selectgroups");
		MboSetRemote groups = app.getDataBean("selectgroups").getMboSet();
		groups.getMbo(0).select();
		groups.getMbo(1).select();
		session.fireEvent("dialogok");
		MboSetRemote notified = rows("APPTBOOKCOMMGROUP", "apptbookname = 'BOOK1'");
		assertEquals(2, notified.count());
		session.fireEvent("selectgroups");
		app.getDataBean("selectgroups").getMboSet().getMbo(0).select();
		session.fireEvent("dialogok");
		assertEquals(2, rows("APPTBOOKCOMMGROUP", "apptbookname = 'BOOK1'").count());
	}

	@Test
	public void historyShowsTheWindowsThatHaveEnded() throws Exception {
		// On BOOK2, history must list its single ended window, EVE.
		app.getAppBean().moveTo(1); // BOOK2, not the first book
		session.fireEvent("history");
		MboSetRemote ended = app.getDataBean("history").getMboSet();
		assertEquals(1, ended.count());
		assertEquals("EVE", ended.getMbo(0).getString("WINDOWNAME"));
	}

	@Test
	public void theBookIsDuplicatedForAnotherWorkZone() throws Exception {
		// The duplicate is saved with work zone SOUTH and must keep BOOK1's name and its
		// America/New_York zone. Applying windows for it then creates 6 windows, 3 days times AM
		// and PM, because none of NORTH's windows count as its own.
		assertEquals(1, session.fireEvent("DUPLICATEWORKZONE"));
		app.getAppBean().getMbo().setValue("WORKZONE", "SOUTH");
		session.fireEvent("SAVE");
		assertEquals(1, rows("APPTBOOK", "apptbookname = 'BOOK1' and workzone = 'SOUTH' and timezone = 'America/New_York'").count());
		session.fireEvent("APPLYWINS"); // its own windows: every day of the range, those of NORTH are not its
		session.fireEvent("applywins");
		assertEquals(1, session.fireEvent("execute"));
		assertEquals(6, rows("APPTBKWINDOWAVAIL", "workzone = 'SOUTH'").count());
	}

	@Test
	public void jobPlansOfferedHaveLaborAndTheStatusChangeIsSaved() throws Exception {
		app.bind("selectjp", ApptBookSelectJobPlansBean.class.getName(), "JOBPLAN");
		// Only plans that have labor are offered, so 2 are offered with JP10 first.
		session.fireEvent("selectjp");
		MboSetRemote offered = app.getDataBean("selectjp").getMboSet();
		assertEquals("JP20 has no labor", 2, offered.count());
		assertEquals("JP10", offered.getMbo(0).getString("JPNUM"));
		session.fireEvent("dialogcancel");
		app.bind("status", ApptBookChangeStatusBean.class.getName(), ":APPTBOOKSTATUSCHG");
		// Cancel runs first, so its count of 0 cannot be hidden by an earlier OK; only the OK must
		// save INACTIVE.
		for (String event : new String[] { "dialogcancel", "dialogok" }) {
			session.fireEvent("status");
			app.getDataBean("status").getMbo().setValue("STATUS", "INACTIVE");
			assertEquals(1, session.fireEvent(event));
			assertEquals(event, event.equals("dialogok") ? 1 : 0, rows("APPTBOOK", "apptbookname = 'BOOK1' and status = 'INACTIVE'").count());
		}
	}

	@Test
	public void jobPlansPickedJoinTheBook() throws Exception {
		app.getAppBean().moveTo(1); // BOOK2
		app.bind("jobplans", DataBean.class.getName(), ":APPTBOOKJOBPLAN");
		app.bind("selectjp", ApptBookSelectJobPlansBean.class.getName(), "JOBPLAN");
		session.fireEvent("jobplans", "selectjp", java.util.Collections.emptyMap());
		app.getDataBean("selectjp").getMboSet().getMbo(0).select();
		app.getDataBean("selectjp").getMboSet().getMbo(1).select();
		session.fireEvent("dialogok");
		MboSetRemote picked = rows("APPTBOOKJOBPLAN", "apptbookname = 'BOOK2' and orgid = 'EAGLENA'");
		picked.setOrderBy("JOBPLAN");
		assertEquals(2, picked.count());
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0 ? "JP10" : "JP30", picked.getMbo(i).getString("JOBPLAN"));
			assertEquals("the book's work zone", "SOUTH", picked.getMbo(i).getString("WORKZONE"));
			assertEquals(1, picked.getMbo(i).getInt("APPTNUMREQUIRED"));
		}
	}

	@Test
	public void aPickOfACancelledDialogIsNotJoinedByTheNextOk() throws Exception {
		app.getAppBean().moveTo(1); // BOOK2
		app.bind("jobplans", DataBean.class.getName(), ":APPTBOOKJOBPLAN");
		app.bind("selectjp", ApptBookSelectJobPlansBean.class.getName(), "JOBPLAN");
		session.fireEvent("jobplans", "selectjp", java.util.Collections.emptyMap());
		session.fireEvent("selectjp", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		session.fireEvent("dialogcancel");
		session.fireEvent("jobplans", "selectjp", java.util.Collections.emptyMap());
		session.fireEvent("selectjp", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		session.fireEvent("dialogok");
		MboSetRemote picked = rows("APPTBOOKJOBPLAN", "apptbookname = 'BOOK2'");
		assertEquals(1, picked.count());
		assertEquals("JP30", picked.getMbo(0).getString("JOBPLAN"));
	}

	@Test
	public void availabilityIsShownFromTodayForABookAndForANewOne() throws Exception {
		app.getAppBean().moveTo(1); // BOOK2: its only window ended last week
		app.bind("availtable", ApptBookWindowAvailabilityBean.class.getName(), ":APPTBKWINDOWAVAIL");
		assertEquals(0, app.getDataBean("availtable").getMboSet().count());
		app.getAppBean().moveTo(0); // BOOK1: today and six days on, so tomorrow's AM and PM
		assertEquals(2, app.getDataBean("availtable").getMboSet().count());
		session.fireEvent("INSERT");
		assertEquals(0, app.getDataBean("availtable").getMboSet().count());
	}
}
