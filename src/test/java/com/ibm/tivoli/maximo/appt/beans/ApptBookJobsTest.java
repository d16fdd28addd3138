/*
 * Tests for the appointment book. Before each test, the rows of stubs/data/appt.sql are loaded and
 * a WebClientSession is opened on app APPTBOOK, with the beans of its dialogs and lookups bound. A
 * test drives the app with session.fireEvent, as a user would, and then reads the saved rows back
 * through rows() as the system user. The helpers window and free find a booking window by name and
 * day, and read its free places. From the tests' own assertions: HOUSE-7 is booked in BOOK1 of
 * work zone NORTH. Tomorrow's AM window holds 1001's booking. Tomorrow's PM window has one free
 * place, and next week's AM window has two.
 */
package com.ibm.tivoli.maximo.appt.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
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
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.session.WebClientSession;

/** The appointment book (app APPTBOOK over APPTBOOKASSIGNMENTS) as the start runs it on stubs/data/appt.sql. */
public class ApptBookJobsTest {

	/**
	 * The user's zone always differs from the JVM default zone, so
	 * theBookWorksInTheServerZoneUntilItIsLeft can tell the two zones apart.
	 */
	private static final TimeZone USER_ZONE = TimeZone.getTimeZone(
			TimeZone.getDefault().getID().equals("Asia/Tokyo") ? "Europe/Paris" : "Asia/Tokyo");

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void openBook() throws Exception {
		// The data is reloaded before each test, so bookings made by one test don't reach the
		// next.
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		session = new WebClientSession();
		session.setTimeZone(USER_ZONE);
		// The search form below is bound to search_assignments in query mode, so typing into
		// location or jpnum sets that bean's QBE and not a record value.
		app = new AppInstance(session, "APPTBOOK", "APPTBOOKASSIGNMENTS", ApptBookAppBean.class.getName());
		app.bind("search_assignments", ApptBookSearchDataBean.class.getName(), "APPTBOOKASSIGNMENTS");
		app.bind("otherworks_loclist", DataBean.class.getName(), "WORKORDER");
		app.bind("CREATEWOWITHAPPTWIN", "com.ibm.tivoli.maximo.appt.beans.CreateWorkOrderApptWindowBean", "WORKORDER");
		app.bind("windowlookup", ApptWindowLookupBean.class.getName(), ":APPTBKWINDOWAVAIL");
		Map<String, String> form = new HashMap<String, String>();
		form.put("datasrc", "search_assignments");
		form.put("inputmode", "query");
		ControlInstance searchForm = app.addControl("searchform", ControlInstance.class.getName(), form);
		for (String field : new String[] { "location", "jpnum" })
			app.getCurrentPage().addComponent(new BoundComponentInstance(field, searchForm, Collections.singletonMap("dataattribute", field)));
	}

	@After
	public void drop() {
		// Ends the test's journal on the server object, after the test has run.
		MXServer.getMXServer().takeJournal();
	}

	@Test
	public void aLocationOfTwoWorkZonesOffersTheChoiceThatClearTakesAway() throws Exception {
		// Textboxes of the search form, so tb_location can take a setvalue event as its own
		// component.
		for (String field : new String[] { "workzone", "apptbookname", "location" })
			app.addControl("tb_" + field, psdi.webclient.components.Textbox.class.getName(),
					Map.of("parent", "searchform", "dataattribute", field));
		// Setting SHOP-2 must throw: the test's name says that location lies in two work zones,
		// and the event stops at the choice between them.
		try {
			session.fireEvent("tb_location", "setvalue", Map.of("value", "SHOP-2"));
			fail("two work zones taken without a choice");
		} catch (psdi.webclient.system.controller.MXGenericException e) {
			// the event stops at the choice
		}
		// clearapptbk must take away the location that the refused choice left in the QBE.
		assertEquals(1, session.fireEvent("clearapptbk"));
		assertEquals("", app.getDataBean("search_assignments").getQbe("LOCATION"));
	}

	/**
	 * Values are bound to :1, :2 and so on as strings, and SqlFormat counts those positions from
	 * 1, hence i + 1.
	 */
	private static MboSetRemote rows(String object, String where, Object... values) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		SqlFormat sql = new SqlFormat(where);
		for (int i = 0; i < values.length; i++)
			sql.setObject(i + 1, object, null, String.valueOf(values[i]));
		set.setWhere(sql.format());
		return set;
	}

	/** Unique id of BOOK1's window of that name, days from today. */
	private static long window(String name, int days) throws Exception {
		// Today plus the offset, in the JVM default zone; a negative offset gives a day in the
		// past.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		MboSetRemote windows = rows("APPTBKWINDOWAVAIL", "windowname = :1", name);
		for (int i = 0; windows.getMbo(i) != null; i++) {
			Calendar d = Calendar.getInstance();
			d.setTime(windows.getMbo(i).getDate("WORKDATE"));
			// The day is matched on year and day of year only, so the window's time of day doesn't
			// matter.
			if (d.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) && d.get(Calendar.YEAR) == day.get(Calendar.YEAR))
				return windows.getMbo(i).getUniqueIDValue();
		}
		// A missing window fails the test at once, instead of sending a bad id to the app.
		throw new AssertionError("no window " + name + " " + days);
	}

	/**
	 * Reads APPTAVAIL fresh from the database, so the count includes what the app has saved.
	 */
	private static int free(long windowId) throws Exception {
		return rows("APPTBKWINDOWAVAIL", "apptbkwindowavailid = :1", windowId).getMbo(0).getInt("APPTAVAIL");
	}

	private Object fire(String event, long windowId) throws Exception {
		Map<String, String> selection = new HashMap<String, String>();
		// The selection parameter is a bracketed list of window ids, as the page sends it; this
		// sends one id, aimed at the current page.
		selection.put("selection", "[" + windowId + "]");
		return session.fireEvent(app.getCurrentPageId(), event, selection);
	}

	/** The user types into a field of the search form. */
	private void type(String field, String value) throws Exception {
		session.fireEvent(field, "setvalue", Collections.singletonMap("value", value));
	}

	private void search(String location) throws Exception {
		type("location", location);
		// The search event itself must succeed; what it finds is checked by the caller.
		assertEquals(1, session.fireEvent("searchapptbk"));
	}

	/**
	 * Marks the chosen work orders as selected in the other-work list, which BKAPPTFORSELECTEDWOS
	 * books.
	 */
	private void selectOtherWork(String... wonums) throws Exception {
		MboSetRemote other = app.getDataBean("otherworks_loclist").getMboSet();
		for (int i = 0; other.getMbo(i) != null; i++)
			for (String wonum : wonums)
				if (other.getMbo(i).getString("WONUM").equals(wonum))
					other.getMbo(i).select();
	}

	/**
	 * The row parameter of list and dialog events, counted from 0.
	 */
	private static Map<String, String> row(int row) {
		return Collections.singletonMap("row", Integer.toString(row));
	}

	@Test
	public void theBookWorksInTheServerZoneUntilItIsLeft() throws Exception {
		// Opening the book switches the session to the server zone, and canExit puts the user's
		// zone back.
		assertEquals(TimeZone.getDefault().getID(), session.getTimeZone().getID());
		assertTrue(((ApptBookAppBean) app.getAppBean()).canExit());
		assertEquals(USER_ZONE.getID(), session.getTimeZone().getID());
	}

	@Test
	public void searchFindsTheLocationsBookItsAppointmentsAndItsOtherOpenWork() throws Exception {
		search("HOUSE-7");
		ApptBookAppBean book = (ApptBookAppBean) app.getAppBean();
		assertEquals("BOOK1", book.getApptBook().getString("APPTBOOKNAME"));
		assertEquals("HOUSE-7", book.getLocationMbo().getString("LOCATION"));
		// The search fills the work zone from the location's book.
		assertEquals("NORTH", app.getDataBean("search_assignments").getQbe("WORKZONE"));
		MboSetRemote booked = app.getResultsBean().getMboSet();
		assertEquals(1, booked.count());
		assertEquals("1001", booked.getMbo(0).getString("WONUM"));
		MboSetRemote other = app.getDataBean("otherworks_loclist").getMboSet();
		// Both 1002 and 1003 are other open work of HOUSE-7, and 1003 is expected second in the
		// list.
		assertEquals(2, other.count());
		assertEquals("in-progress work is other work too", "1003", other.getMbo(1).getString("WONUM"));
	}

	@Test
	public void searchWithoutLocationIsRefused() throws Exception {
		try {
			session.fireEvent("searchapptbk");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("locationmustbeselectedforappt", e.getErrorKey());
		}
	}

	@Test
	public void bookingSelectedWorkTakesTheWindowAndDatesTheWorkOrder() throws Exception {
		search("HOUSE-7");
		long nextWeek = window("AM", 7);
		selectOtherWork("1002");
		// Booking 1002 next week takes one of the window's two places, sets the work order's
		// dates, and adds a second row to the results.
		assertEquals(1, fire("BKAPPTFORSELECTEDWOS", nextWeek));
		assertEquals(1, free(nextWeek));
		MboRemote wo = rows("WORKORDER", "wonum = '1002'").getMbo(0);
		assertEquals("APPR", wo.getString("STATUS"));
		assertNotNull(wo.getDate("TARGSTARTDATE"));
		assertNotNull(wo.getDate("SNECONSTRAINT"));
		MboRemote booked = rows("APPTBOOKASSIGNMENTS", "wonum = '1002'").getMbo(0);
		assertEquals("AM", booked.getString("WINDOWNAME"));
		assertEquals(2, app.getResultsBean().getMboSet().count());
	}

	@Test
	public void aWindowTakesNoMoreAppointmentsThanItHasFree() throws Exception {
		search("HOUSE-7");
		long tomorrowPm = window("PM", 1);
		selectOtherWork("1002", "1003");
		try {
			// Two work orders can't fit in tomorrow's PM window, which has one place. The whole
			// booking is refused, so the count and the assignments stay as they were.
			fire("BKAPPTFORSELECTEDWOS", tomorrowPm);
			fail();
		} catch (MXApplicationException e) {
			assertEquals("noapptsavailable", e.getErrorKey());
		}
		assertEquals(1, free(tomorrowPm));
		assertTrue(rows("APPTBOOKASSIGNMENTS", "wonum in ('1002', '1003')").isEmpty());
	}

	@Test
	public void aWindowInThePastIsRefused() throws Exception {
		search("HOUSE-7");
		selectOtherWork("1002");
		// Each of the three events refuses yesterday's window with the same error key.
		for (String event : new String[] { "BKAPPTFORSELECTEDWOS", "RESCHEDEXISTWOS", "CREATEWOWITHAPPTWIN" }) {
			try {
				fire(event, window("AM", -1));
				fail(event);
			} catch (MXApplicationException e) {
				assertEquals("apptwinwinpast", e.getErrorKey());
			}
		}
	}

	@Test
	public void anEmptyWindowSelectionIsRefused() throws Exception {
		search("HOUSE-7");
		for (String event : new String[] { "BKAPPTFORSELECTEDWOS", "RESCHEDEXISTWOS", "CREATEWOWITHAPPTWIN" }) {
			try {
				// An empty list is refused with a message text, not with an error key.
				session.fireEvent(app.getCurrentPageId(), event, Collections.singletonMap("selection", "[]"));
				fail(event);
			} catch (MXApplicationException e) {
				assertEquals("Select an appointment window first.", e.getMessage());
			}
		}
	}

	@Test
	public void reschedulingMovesTheAppointmentAndFreesItsOldWindow() throws Exception {
		search("HOUSE-7");
		long tomorrowAm = window("AM", 1);
		long nextWeek = window("AM", 7);
		Date before = rows("WORKORDER", "wonum = '1001'").getMbo(0).getDate("SNECONSTRAINT");
		app.getResultsBean().getMboSet().getMbo(0).select();
		assertEquals(1, fire("RESCHEDEXISTWOS", nextWeek));
		// Moving 1001 from tomorrow's AM window gives that window its place back (1 to 2) and
		// takes one of next week's (2 to 1).
		assertEquals(2, free(tomorrowAm));
		assertEquals(1, free(nextWeek));
		MboRemote moved = rows("APPTBOOKASSIGNMENTS", "wonum = '1001'").getMbo(0);
		MboRemote wo = rows("WORKORDER", "wonum = '1001'").getMbo(0);
		// The new start constraint must lie more than five days ahead, and it must differ from the
		// old one when there was one.
		assertTrue(wo.getDate("SNECONSTRAINT").after(new Date(System.currentTimeMillis() + 5 * 86400000L)));
		assertTrue(before == null || !before.equals(wo.getDate("SNECONSTRAINT")));
		// The booking is moved rather than copied: 1001 still has exactly one assignment row.
		assertEquals(1, rows("APPTBOOKASSIGNMENTS", "wonum = '1001'").count());
		assertNotNull(moved);
		// booked into tomorrow's afternoon, then moved to the morning window: it starts when that window does
		selectOtherWork("1002");
		fire("BKAPPTFORSELECTEDWOS", window("PM", 1));
		// Only 1002's booking stays selected, so RESCHEDEXISTWOS moves it alone.
		MboSetRemote results = app.getResultsBean().getMboSet();
		for (int i = 0; results.getMbo(i) != null; i++)
			if (results.getMbo(i).getString("WONUM").equals("1002"))
				results.getMbo(i).select();
			else
				results.getMbo(i).unselect();
		assertEquals(1, fire("RESCHEDEXISTWOS", nextWeek));
		wo = rows("WORKORDER", "wonum = '1002'").getMbo(0);
		// After the move into the morning window, the start constraint and the target start hold
		// the same time.
		assertEquals(wo.getDate("SNECONSTRAINT"), wo.getDate("TARGSTARTDATE"));
	}

	@Test
	public void reschedulingIntoAFullWindowIsRefusedBeforeTheCustomerIsTold() throws Exception {
		search("HOUSE-7");
		long tomorrowPm = window("PM", 1);
		selectOtherWork("1002");
		assertEquals(1, fire("BKAPPTFORSELECTEDWOS", tomorrowPm)); // its one appointment taken
		// The COMMLOG rows are counted before the refused move, so it can be checked that no
		// message was logged for it.
		int messages = rows("COMMLOG", "ownertable = 'APPTBOOKASSIGNMENTS'").count();
		MboSetRemote results = app.getResultsBean().getMboSet();
		for (int i = 0; results.getMbo(i) != null; i++)
			if (results.getMbo(i).getString("WONUM").equals("1001"))
				results.getMbo(i).select();
			else
				results.getMbo(i).unselect();
		try {
			fire("RESCHEDEXISTWOS", tomorrowPm);
			fail();
		} catch (MXApplicationException e) {
			assertEquals("noapptsavailable", e.getErrorKey());
		}
		// The refused move leaves 1001 in its AM window.
		assertEquals("no reschedule message for a move that did not happen", messages,
				rows("COMMLOG", "ownertable = 'APPTBOOKASSIGNMENTS'").count());
		assertEquals("AM", rows("APPTBOOKASSIGNMENTS", "wonum = '1001'").getMbo(0).getString("WINDOWNAME"));
	}

	@Test
	public void reschedulingIntoTheSameWindowIsRefused() throws Exception {
		search("HOUSE-7");
		// 1001's booking is already in tomorrow's AM window, so the same window is refused.
		app.getResultsBean().getMboSet().getMbo(0).select();
		try {
			fire("RESCHEDEXISTWOS", window("AM", 1));
			fail();
		} catch (MXApplicationException e) {
			assertEquals("apptbookedforthisdate", e.getErrorKey());
		}
	}

	@Test
	public void cancellingTheWindowLookupReleasesTheWindowsItLocked() throws Exception {
		// The data has one window locked by '1'. Opening the lookup and then cancelling it must
		// leave no window locked.
		assertEquals(1, rows("APPTBKWINDOWAVAIL", "lockedby = '1'").count());
		session.fireEvent("windowlookup");
		assertEquals(1, session.fireEvent("cancelDialog"));
		assertTrue(rows("APPTBKWINDOWAVAIL", "lockedby = '1'").isEmpty());
	}

	@Test
	public void anAppointmentNoteIsLoggedOnItsWorkOrder() throws Exception {
		search("HOUSE-7");
		app.bind("apptwolog", ApptWOLogBean.class.getName(), null);
		app.bind("apptwolog_table", ApptWOLogTableBean.class.getName(), ":WORKLOG");
		// Opens the work-log dialog on the results row of 1001's booking.
		session.fireEvent("results_showlist", "apptwolog", row(0));
		session.fireEvent("apptwolog_table", "addrow", row(0));
		app.getDataBean("apptwolog_table").getMbo().setValue("DESCRIPTION", "Call before coming");
		// The note is saved on work order 1001 with log type APPTNOTE.
		assertEquals(1, session.fireEvent("execute"));
		MboRemote note = rows("WORKLOG", "recordkey = '1001'").getMbo(0);
		assertEquals("APPTNOTE", note.getString("LOGTYPE"));
		assertEquals("Call before coming", note.getString("DESCRIPTION"));
	}

	@Test
	public void theJobPlanLookupOffersTheBooksPlansAndFillsTheSearch() throws Exception {
		search("HOUSE-7");
		app.bind("jplookup", ApptBookJobPlanLookupBean.class.getName(), null);
		session.fireEvent("jplookup");
		// BOOK1 offers the single job plan JP10. Picking it fills the QBE and the number of
		// appointments it needs.
		assertEquals(1, app.getDataBean("jplookup").getMboSet().count());
		session.fireEvent("jplookup", "selectrecord", row(0));
		assertEquals("JP10", app.getDataBean("search_assignments").getQbe("JPNUM"));
		assertEquals("1", app.getDataBean("search_assignments").getString("APPTNUMREQUIRED"));
	}

	@Test
	public void theChildWorkOfABookedOrderIsAssignedFromTheBook() throws Exception {
		search("HOUSE-7");
		app.bind("assignappt", ApptBookAssignAppoitmentDialogBean.class.getName(), null);
		session.fireEvent("results_showlist", "assignappt", row(0));
		DataBean dialog = app.getDataBean("assignappt");
		// The dialog lists 1004 as the child work of 1001.
		assertEquals("1004", dialog.getMbo(0).getString("WONUM"));
		session.fireEvent("assignappt", "addrow", row(0));
		dialog.getMbo().setValue("AMCREWTYPE", "PIPE");
		// Empties what the session has shown so far, so the check after dialogok sees only what
		// that event showed.
		session.takeShown();
		assertEquals(1, session.fireEvent("dialogok"));
		assertEquals(1, rows("ASSIGNMENT", "wonum = '1001' and amcrewtype = 'PIPE'").count());
		// After the assignment, the app is told to refresh the book.
		assertTrue(session.takeShown().contains("client event: miniapp.apptbook.refresh"));
	}

	@Test
	public void cancellingTheAssignDialogRemovesTheBookingItWasOpenedOn() throws Exception {
		search("HOUSE-7");
		selectOtherWork("1002");
		assertEquals(1, fire("BKAPPTFORSELECTEDWOS", window("AM", 1))); // beside 1001's booking
		app.bind("assignappt", ApptBookAssignAppoitmentDialogBean.class.getName(), null);
		session.fireEvent("results_showlist", "assignappt", row(1)); // 1002's booking, the second of the window
		session.fireEvent("assignappt", "cancelDialog", row(1));
		// Cancelling removes only the booking that the dialog was opened on; 1001's booking in the
		// same window stays.
		assertEquals(0, rows("APPTBOOKASSIGNMENTS", "wonum = '1002'").count());
		assertEquals(1, rows("APPTBOOKASSIGNMENTS", "wonum = '1001'").count());
	}

	@Test
	public void theAssignDialogGivesTheBookingItWasOpenedOnTheJobPlanPicked() throws Exception {
		search("HOUSE-7");
		selectOtherWork("1002");
		assertEquals(1, fire("BKAPPTFORSELECTEDWOS", window("AM", 1)));
		app.bind("assignappt", ApptBookAssignAppoitmentDialogBean.class.getName(), null);
		session.fireEvent("results_showlist", "assignappt", row(1));
		// The job plan is set on results row 1, 1002's booking, before the dialog is confirmed.
		app.getResultsBean().getMbo(1).setValue("JPNUM", "JP10");
		assertEquals(1, session.fireEvent("assignappt", "dialogok", row(1)));
		assertEquals("JP10", rows("APPTBOOKASSIGNMENTS", "wonum = '1002'").getMbo(0).getString("JPNUM"));
	}

	@Test
	public void createWorkOrderWithAnAppointmentInAWindow() throws Exception {
		search("HOUSE-7");
		type("jpnum", "JP10");
		long nextWeek = window("AM", 7);
		// The event below is fired without a page id, so the window selection comes from the
		// request parameter.
		session.setRequestParameter("selection", "[" + nextWeek + "]");
		assertEquals(1, session.fireEvent("CREATEWOWITHAPPTWIN"));
		assertEquals(1, session.fireEvent("dialogok"));
		// The new work order takes one of the window's two places.
		assertEquals(1, free(nextWeek));
		// The new booking is the AM booking of JP10 at HOUSE-7 that is not 1001's.
		MboSetRemote booked = rows("APPTBOOKASSIGNMENTS", "windowname = 'AM' and jpnum = 'JP10' and wonum <> '1001'");
		assertEquals(1, booked.count());
		assertEquals("HOUSE-7", booked.getMbo(0).getString("LOCATION"));
		assertEquals("ELM-7", booked.getMbo(0).getString("SADDRESSCODE"));
		MboRemote wo = rows("WORKORDER", "wonum = :1 and siteid = 'BEDFORD'", booked.getMbo(0).getString("WONUM")).getMbo(0);
		assertEquals("JP10", wo.getString("JPNUM"));
		assertEquals("APPR", wo.getString("STATUS"));
		// The estimated duration of 1.5 comes from JP10, and the status APPR comes from the book.
		assertEquals(1.5, wo.getDouble("ESTDUR"), 0);
		assertFalse(wo.getString("WONUM").isEmpty());
		// Creating the work order logs one message on its booking.
		assertEquals(1, rows("COMMLOG", "ownertable = 'APPTBOOKASSIGNMENTS'").count());
		assertEquals("the list shows it at once", wo.getString("WONUM"), app.getResultsBean().getMbo(1).getString("WONUM"));
		selectOtherWork("1002"); // a booking after it takes the next id
		assertEquals(1, fire("BKAPPTFORSELECTEDWOS", window("PM", 1)));
		assertEquals(1, rows("APPTBOOKASSIGNMENTS", "wonum = '1002'").count());
	}

	@Test
	public void aWorkOrderIsNotMadeWithAJobPlanThatIsNotActive() throws Exception {
		MboSetRemote plan = rows("JOBPLAN", "jpnum = 'JP10'");
		plan.getMbo(0).setValue("STATUS", "DRAFT");
		plan.save();
		search("HOUSE-7");
		type("jpnum", "JP10");
		long nextWeek = window("AM", 7);
		session.setRequestParameter("selection", "[" + nextWeek + "]");
		try {
			session.fireEvent("CREATEWOWITHAPPTWIN");
			fail("made with a draft job plan");
		} catch (MXApplicationException e) {
			assertEquals("jobplanmustbeselectedforappt", e.getErrorKey());
		}
		// The refused creation holds no place and adds no booking.
		assertEquals(2, free(nextWeek));
		assertTrue(rows("APPTBOOKASSIGNMENTS", "wonum <> '1001'").isEmpty());
	}

	@Test
	public void aSecondWorkOrderMadeWithAnAppointmentLeavesTheFirstOnesDates() throws Exception {
		search("HOUSE-7");
		// Without a job plan in the search, creation is refused with a message text.
		session.setRequestParameter("selection", "[" + window("PM", 1) + "]");
		try {
			session.fireEvent("CREATEWOWITHAPPTWIN");
			fail("made without a job plan");
		} catch (psdi.util.MXException e) {
			assertEquals("Select a job plan first.", e.getMessage());
		}
		type("jpnum", "JP10");
		assertEquals(1, session.fireEvent("CREATEWOWITHAPPTWIN"));
		assertEquals(1, session.fireEvent("dialogok"));
		// 1005 is the first work order number made here, and 1006 is the second.
		Date pm = rows("WORKORDER", "wonum = '1005'").getMbo(0).getDate("SNECONSTRAINT");
		session.setRequestParameter("selection", "[" + window("AM", 1) + "]");
		assertEquals(1, session.fireEvent("CREATEWOWITHAPPTWIN"));
		assertEquals(1, session.fireEvent("dialogok"));
		assertEquals("the shown dates are not saved", pm, rows("WORKORDER", "wonum = '1005'").getMbo(0).getDate("SNECONSTRAINT"));
		// The PM start constraint lies 5 hours (5 * 3600000 ms) after the AM one. The first work
		// order keeps its saved date even though the second dialog showed other dates.
		assertEquals(5 * 3600000L, pm.getTime() - rows("WORKORDER", "wonum = '1006'").getMbo(0).getDate("SNECONSTRAINT").getTime());
	}

	@Test
	public void aNewWorkOrderInAWindowOfABookWithoutWorkZoneFindsItsBook() throws Exception {
		// Clears NORTH from the book, its windows, its job plans and the location's zone, so the
		// book has no work zone left to be matched on.
		for (String object : new String[] { "APPTBOOK", "APPTBKWINDOWAVAIL", "APPTBOOKJOBPLAN", "LOCATIONWORKZONE" }) {
			MboSetRemote north = rows(object, "workzone = 'NORTH'");
			for (int i = 0; north.getMbo(i) != null; i++)
				north.getMbo(i).setValueNull("WORKZONE");
			north.save();
		}
		search("HOUSE-7");
		type("jpnum", "JP10");
		long nextWeek = window("AM", 7);
		// Two windows are selected; the test checks only that next week's AM window lost one
		// place.
		session.setRequestParameter("selection", "[" + nextWeek + "," + window("PM", 1) + "]");
		assertEquals(1, session.fireEvent("CREATEWOWITHAPPTWIN"));
		assertEquals(1, session.fireEvent("dialogok"));
		assertEquals(1, free(nextWeek));
		assertEquals("the book's status for new work", 1, rows("WORKORDER", "jpnum = 'JP10' and wonum <> '1001' and status = 'APPR'").count());
	}

	@Test
	public void aPlanPickedForTheBookAndSetToNeedTwoAppointmentsTakesTwo() throws Exception {
		// A second app, the book manager, on the same session. Its events go to it until
		// setCurrentApp switches back.
		AppInstance manager = new AppInstance(session, "APPTBKMGR", "APPTBOOK", ApptBookMgrAppBean.class.getName());
		manager.bind("jobplans", DataBean.class.getName(), ":APPTBOOKJOBPLAN");
		manager.bind("selectjp", ApptBookSelectJobPlansBean.class.getName(), "JOBPLAN");
		session.fireEvent("jobplans", "selectjp", Collections.emptyMap());
		manager.getDataBean("selectjp").getMboSet().getMbo(1).select(); // JP30
		session.fireEvent("dialogok");
		MboSetRemote plans = manager.getDataBean("jobplans").getMboSet();
		for (int i = 0; plans.getMbo(i) != null; i++)
			if (plans.getMbo(i).getString("JOBPLAN").equals("JP30"))
				plans.getMbo(i).setValue("APPTNUMREQUIRED", "2");
		session.fireEvent("SAVE");
		// The following events go to the appointment book again.
		session.setCurrentApp(app);
		search("HOUSE-7");
		type("jpnum", "JP30");
		long nextWeek = window("AM", 7);
		session.setRequestParameter("selection", "[" + nextWeek + "]");
		session.fireEvent("CREATEWOWITHAPPTWIN");
		assertEquals(1, session.fireEvent("dialogok"));
		// Two appointments take both of the window's places, 2 to 0.
		assertEquals(0, free(nextWeek));
	}

	@Test
	public void cancellingTheNewWorkOrderGivesTheWindowBack() throws Exception {
		search("HOUSE-7");
		type("jpnum", "JP10");
		long nextWeek = window("AM", 7);
		session.setRequestParameter("selection", "[" + nextWeek + "]");
		session.fireEvent("CREATEWOWITHAPPTWIN");
		app.getDataBean("CREATEWOWITHAPPTWIN").getMboSet();
		// While the dialog is open, one place is already held, and cancelling gives it back.
		assertEquals(1, free(nextWeek));
		session.fireEvent("cancelDialog");
		assertEquals(2, free(nextWeek));
	}

	@Test
	public void fromTheWorkOrderListAWorkOrderIsBookedForTheWholeWindow() throws Exception {
		workOrderList();
		long nextWeek = window("AM", 7);
		session.setRequestParameter("selection", "[" + nextWeek + "]");
		session.fireEvent("createwoappt");
		DataBean dialog = app.getDataBean("createwoappt");
		// Expected 4 here, where JP10 gave 1.5 when the order was created from the book.
		assertEquals(4, dialog.getMbo().getDouble("ESTDUR"), 0);
		assertEquals(1, free(nextWeek));
		session.takeShown();
		assertEquals(1, session.fireEvent("dialogok"));
		assertTrue(session.takeShown().contains("client event: miniapp.apptbook.refresh"));
		// 1001 now has two bookings: its existing one and the one made from the list.
		assertEquals(2, rows("APPTBOOKASSIGNMENTS", "wonum = '1001' and jpnum = 'JP10' and location = 'HOUSE-7'").count());
	}

	/** The work order list searched for JP10 at HOUSE-7, on the record tab, with its dialog bound. */
	private void workOrderList() throws Exception {
		// Replaces the book app with the work order list, filtered through the related booking
		// rows to JP10 at HOUSE-7.
		app = new AppInstance(session, "WOTRACK", "WORKORDER", psdi.webclient.system.beans.AppBean.class.getName());
		app.getResultsBean().setQbe("apptbookassignments.jpnum", "JP10");
		app.getResultsBean().setQbe("apptbookassignments.location", "HOUSE-7");
		app.getAppBean().reset();
		app.setListTab(false);
		app.bind("createwoappt", CreateWorkOrderApptWindowDialogBean.class.getName(), "WORKORDER");
	}

	/** Opens the work order list's dialog on next week's AM window beside 1002's booking, which is then cancelled. */
	private long bookBesideABookingThatIsThenCancelled() throws Exception {
		long nextWeek = window("AM", 7);
		// The 1002 booking is added straight to next week's AM window, through the window's
		// assignment relationship, without the app.
		MboSetRemote other = rows("APPTBKWINDOWAVAIL", "apptbkwindowavailid = :1", nextWeek).getMbo(0).getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
		other.add().setValue("WONUM", "1002");
		other.save();
		workOrderList();
		session.setRequestParameter("selection", "[" + nextWeek + "]");
		session.fireEvent("createwoappt");
		MboSetRemote cancelled = rows("APPTBOOKASSIGNMENTS", "wonum = '1002'");
		// 1002's booking is deleted while the dialog is still open on the same window.
		cancelled.getMbo(0).delete();
		cancelled.save();
		return nextWeek;
	}

	@Test
	public void theWorkOrderListDialogCompletesItsOwnBookingAfterAnotherOfTheWindowIsCancelled() throws Exception {
		bookBesideABookingThatIsThenCancelled();
		assertEquals(1, session.fireEvent("dialogok"));
		// The dialog still adds its own booking for 1001 after the other booking was deleted.
		assertEquals(2, rows("APPTBOOKASSIGNMENTS", "wonum = '1001' and jpnum = 'JP10' and location = 'HOUSE-7'").count());
	}

	@Test
	public void theWorkOrderListDialogCancelsItsOwnBookingAfterAnotherOfTheWindowIsCancelled() throws Exception {
		long nextWeek = bookBesideABookingThatIsThenCancelled();
		session.fireEvent("cancelDialog");
		// Cancelling drops only the dialog's booking: 1001 keeps its earlier one.
		assertEquals(1, rows("APPTBOOKASSIGNMENTS", "wonum = '1001'").count());
		// Next week's AM window has both places free again.
		assertEquals(2, free(nextWeek));
	}

	@Test
	public void theNewWorkOrdersAssetIsPickedFromTheAssetsOfItsLocation() throws Exception {
		search("HOUSE-7");
		type("jpnum", "JP10");
		session.setRequestParameter("selection", "[" + window("AM", 7) + "]");
		session.fireEvent("CREATEWOWITHAPPTWIN");
		app.bind("assetlookup", ApptBookAssetLookupBean.class.getName(), null);
		session.fireEvent("CREATEWOWITHAPPTWIN", "assetlookup", Collections.emptyMap());
		// The lookup lists only the two assets at HOUSE-7.
		assertEquals("HOUSE-7's assets only", 2, app.getDataBean("assetlookup").getMboSet().count());
		session.fireEvent("assetlookup", "selectrecord", row(0));
		session.fireEvent("CREATEWOWITHAPPTWIN", "assetlookup", Collections.emptyMap()); // picked again: the other one
		session.fireEvent("assetlookup", "selectrecord", row(1));
		assertEquals(1, session.fireEvent("dialogok"));
		// The second pick replaces the first, and picking an asset leaves the assets' own
		// descriptions unchanged.
		assertEquals("PR-7", rows("WORKORDER", "wonum = '1005'").getMbo(0).getString("ASSETNUM"));
		assertEquals("Gas meter at 7 Elm Street", rows("ASSET", "assetnum = 'GM-7'").getMbo(0).getString("DESCRIPTION"));
	}

	@Test
	public void theWorkZoneLookupListsTheZonesOfTheLocationSearched() throws Exception {
		type("location", "HOUSE-7");
		// The work zone is emptied first, so the pick from the lookup is what sets NORTH again.
		app.getDataBean("search_assignments").setQbe("WORKZONE", "");
		app.bind("wzlookup", ApptBookWorkZoneLookupBean.class.getName(), null);
		session.fireEvent("search_assignments", "wzlookup", Collections.emptyMap());
		assertEquals(2, app.getDataBean("wzlookup").getMboSet().count()); // the zone NORTH, of HOUSE-7 and SHOP-2
		// Row 1 of the lookup must set the QBE to NORTH.
		session.fireEvent("wzlookup", "selectrecord", row(1));
		assertEquals("NORTH", app.getDataBean("search_assignments").getQbe("WORKZONE"));
	}
}
