/*
 * Runs the shift-log and run-log screens against a fixed data load and checks what they show and
 * write. Each test builds an AppInstance on the shared WebClientSession, binds dialog and table
 * beans to event ids, fires UI events, and asserts on the shown messages and the server journal of
 * inserted, changed and deleted rows. The helpers open and handover bind the beans most tests
 * need, and fire drains both the shown list and the journal for one event. Order matters: a
 * dialog's event must be fired before its execute, dialogok or dialogcancel, and each take empties
 * what an earlier step produced.
 */
package psdi.plusg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.plusg.webclient.beans.plusglog.PlusGApplyTemplateBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateBenefitBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateBypassBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateDefectBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateIncident4LogEntryBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateWorkOrderBean;
import psdi.plusg.webclient.beans.plusglog.PlusGGenerateTemplateBean;
import psdi.plusg.webclient.beans.plusglog.PlusGLogEntryBean;
import psdi.plusg.webclient.beans.plusglog.PlusGRunLogAppBean;
import psdi.plusg.webclient.beans.plusglog.PlusGShiftLogAppBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Shift-log and run-log lists, the buttons that a handed-over log refuses, templates, log entries
 * and the records made from the log, as the start runs them.
 */
public class PlusGShiftLogJobsTest {

	/**
	 * Recreated before every test, so no open dialog, pending question or binding carries over
	 * from one test to the next.
	 */
	private WebClientSession session;

	@Before
	public void loadData() throws Exception {
		// Reloads the same rows each time, which is why the ids and numbers asserted below (log id
		// 1 for S100, work order 1003, new records numbered 1001) hold in every test regardless of
		// order.
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		// Drains the rows the load itself journaled, so later substring and isEmpty checks see
		// only what the test changes.
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
	}

	/** Opens the log (row 0 of the list) of the app with the dialogs its jobs use. */
	private AppInstance open(String appName, String beanClass) throws Exception {
		// Both the shift-log and the run-log applications run on the PLUSGSHIFTLOG object, so the
		// appName and bean class decide which logs the list holds.
		AppInstance app = new AppInstance(session, appName, "PLUSGSHIFTLOG", beanClass);
		app.bind("shiftteam", null, ":PLUSGSHFTLOGENTRY");
		// The log-entry table is bound with its own bean because tests add rows to it, pick rows
		// in it and read its current record under the id "logentry".
		app.bind("logentry", PlusGLogEntryBean.class.getName(), ":PLUSGSHFTLOGENTRY");
		// Bound up front because two tests fire "plusgapptp", and the handed-over test expects it
		// to be refused before any dialog opens.
		app.bind("plusgapptp", PlusGApplyTemplateBean.class.getName(), "PLUSGSHLOGTEMPLATE");
		// Row 0 is S100 in the shift-log list and R100 in the run-log list, which the template and
		// related-record assertions rely on.
		app.getAppBean().moveTo(0);
		app.setListTab(false);
		return app;
	}

	/**
	 * Only for events that must return 1; events that return 0 after a refusal or 2 (as PLUSGCRSR
	 * and PLUSGMTRD do) are fired through session directly.
	 */
	private String fire(String event) throws Exception {
		assertEquals(1, session.fireEvent(event));
		// Shown messages come first and journal lines after, so one contains check can cover both
		// a message box and the row it reports.
		return String.join("\n", session.takeShown()) + "\n" + String.join("\n", MXServer.getMXServer().takeJournal());
	}

	@Test
	public void shiftLogAndRunLogListsAreApart() throws Exception {
		// The shift-log list holds three logs and the run-log list only R100, so neither
		// application lists the other's logs.
		AppInstance shift = new AppInstance(session, "PLUSGLOG", "PLUSGSHIFTLOG", PlusGShiftLogAppBean.class.getName());
		assertEquals(3, shift.getResultsBean().getMboSet().count());
		// A separate session keeps the run-log instance's beans from replacing the shift-log
		// instance's in the first session.
		AppInstance run = new AppInstance(new WebClientSession(), "PLUSGRLOG", "PLUSGSHIFTLOG", PlusGRunLogAppBean.class.getName());
		assertEquals(1, run.getResultsBean().getMboSet().count());
		assertEquals("R100", run.getResultsBean().getMboSet().getMbo(0).getString("SHIFTNUM"));
	}

	@Test
	public void handedOverLogRefusesNewRecords() throws Exception {
		AppInstance app = new AppInstance(session, "PLUSGLOG", "PLUSGSHIFTLOG", PlusGShiftLogAppBean.class.getName());
		app.setListTab(false);
		app.getAppBean().moveTo(0);
		// On the first log (S100) this event is not refused; the 2 is asserted as the value it
		// returns there.
		assertEquals(2, session.fireEvent("PLUSGCRSR"));
		// Row 1 is S090, the log in status HANDED, against which every later event is tried.
		app.getAppBean().moveTo(1);
		app.bind("plusgcrben", PlusGCreateBenefitBean.class.getName(), ":PLUSGBENEFIT");
		try {
			session.fireEvent("plusgcrben"); // a handed-over log is read-only: no loss is recorded on it
			fail();
		} catch (psdi.util.MXException e) {
			assertEquals("cannotRecordLoss", e.getErrorKey());
		}
		// Each of these returns 0 instead of throwing, and the refusal reaches the user only as a
		// message box naming the status.
		for (String event : new String[] { "PLUSGCRINC", "PLUSGCRDEF", "CREATECOMM", "PLUSGMTRD", "PLUSGAPPTP" }) {
			assertEquals(event, 0, session.fireEvent(event));
			assertTrue(session.takeShown().contains("message box: The record cannot be changed in status 'HANDED'."));
		}
	}

	@Test
	public void templateIsAppliedAndReplacingOneIsAskedFirst() throws Exception {
		open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		// Opens the template picker; the following selectrecord picks the template and applies it
		// in the same step.
		fire("plusgapptp");
		String shown = fire("selectrecord");
		assertTrue(shown, shown.contains("message box: Template T10 was applied."));
		// The template's lines become entries keyed to the log through both SHIFTNUM and RECORDKEY
		// and marked with the log's class.
		assertTrue(shown, shown.contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=S100, RECORDKEY=S100, CLASS=PLUSGSHIFTLOG, DESCRIPTION=Check the seal of P-100"));
		fire("plusgapptp"); // the log has that template now
		assertTrue(fire("selectrecord").contains("message box: The log already has template T10. Replace it?"));

		// R100 already holds T10 in the loaded data, so its first apply asks about replacing at
		// once.
		open("PLUSGRLOG", PlusGRunLogAppBean.class.getName());
		fire("plusgapptp");
		assertTrue(fire("selectrecord").contains("message box: The log already has template T10. Replace it?"));
		// Answering NO ends the event with 1 and writes nothing, as the empty journal on the next
		// line checks.
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.NO));
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).isEmpty());
		// The question has to be raised again before it can be answered YES, which then inserts
		// the template's entries under R100.
		fire("selectrecord");
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.YES));
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=R100"));
	}

	@Test
	public void templateIsGeneratedFromTheLog() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusggentp", PlusGGenerateTemplateBean.class.getName(), "PLUSGSHLOGTEMPLATE");
		// The generated template takes its description from the current log S100, and its number
		// comes from the template sequence (1001 on a fresh load).
		fire("plusggentp");
		String shown = fire("execute");
		assertTrue(shown, shown.contains("message box: Template 1001 was created."));
		assertTrue(shown, shown.contains("inserted PLUSGSHLOGTEMPLATE {DESCRIPTION=Day shift, pump house"));
		app = open("PLUSGRLOG", PlusGRunLogAppBean.class.getName()); // R100 keeps template T10
		// The edit dialog works on the run log's own template T10 through a relationship, so the
		// change is an update, not an insert.
		app.bind("edittemp", psdi.plusg.webclient.beans.plusglog.PlusGEditTemplateBean.class.getName(), ":PLUSGSHLOGTEMPLATE");
		fire("edittemp");
		app.getDataBean("edittemp").getMbo().setValue("DESCRIPTION", "Pump house round, twice");
		shown = fire("dialogok");
		// An update is journaled as the row's old values followed by "-> {changed fields}", which
		// is the form checked here.
		assertTrue(shown, shown.contains("message box: The template was saved.") && shown.contains("-> {DESCRIPTION=Pump house round, twice}"));
	}

	@Test
	public void recordsMadeFromTheLogAreSavedAndRelated() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusgcrdef", PlusGCreateDefectBean.class.getName(), "TICKET");
		app.bind("plusgcrwo", PlusGCreateWorkOrderBean.class.getName(), "WORKORDER");
		app.bind("plusgcrbyp", PlusGCreateBypassBean.class.getName(), "PLUSGBYPASS");
		app.bind("plusgcrben", PlusGCreateBenefitBean.class.getName(), ":PLUSGBENEFIT");
		fire("plusgcrdef");
		// A defect is a TICKET row of class DEFECT that points back to the log through
		// ORIGRECORDID and ORIGRECORDCLASS.
		assertTrue(fire("dialogok").contains("CLASS=DEFECT, ORIGRECORDID=S100, ORIGRECORDCLASS=PLUSGSHIFTLOG"));
		fire("plusgcrwo");
		String shown = fire("dialogok");
		// A work order is tied to the log by a separate PLUSGRELATEDREC row, owned by S100's id 1
		// under the log's object name.
		assertTrue(shown, shown.contains("inserted PLUSGRELATEDREC {OWNERID=1, OWNERNAME=PLUSGSHIFTLOG, RELATEDRECCLASS=WORKORDER, RELATEDRECKEY=1003"));
		fire("plusgcrbyp");
		shown = fire("dialogok");
		// A bypass is written as a work order of class BYPASS, yet the relation row records it as
		// PLUSGBYPASS with the bypass number.
		assertTrue(shown, shown.contains("message box: Bypass 1001 was created.") && shown.contains("WOCLASS=BYPASS"));
		assertTrue(shown, shown.contains("RELATEDRECCLASS=PLUSGBYPASS, RELATEDRECKEY=1001"));
		fire("plusgcrben");
		shown = fire("dialogok");
		assertTrue(shown, shown.contains("message box: Loss 1001 was recorded."));
		// Recording a loss also adds a log entry that carries the log's description and the new
		// BENNUM, so the loss shows in the log.
		assertTrue(shown, shown.contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=S100, RECORDKEY=S100, CLASS=PLUSGSHIFTLOG, DESCRIPTION=Day shift, pump house, BENNUM=1001"));
	}

	@Test
	public void entriesAreKeyedToTheLogAndGiveTickets() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusgcrinc", PlusGCreateIncident4LogEntryBean.class.getName(), "TICKET");
		// addrow returns 1 here, and the new entry holds no key fields until SAVE fills them from
		// the log.
		assertEquals(1, session.fireEvent("logentry", "addrow", java.util.Collections.emptyMap()));
		app.getDataBean("logentry").getMbo().setValue("DESCRIPTION", "Seal leaks");
		// The entry inherits SHIFTNUM, RECORDKEY, class, site and org from the current log; only
		// DESCRIPTION is set by the test.
		assertTrue(fire("SAVE").contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=S100, RECORDKEY=S100, CLASS=PLUSGSHIFTLOG, DESCRIPTION=Seal leaks, SITEID=BEDFORD, ORGID=EAGLENA"));
		fire("plusgcrinc");
		String shown = fire("dialogok");
		// The incident copies the current entry's description along with its org and site.
		assertTrue(shown, shown.contains("DESCRIPTION=Seal leaks, ORGID=EAGLENA, SITEID=BEDFORD, CLASS=INCIDENT"));
	}

	@Test
	public void aWorkOrderMadeFromAnEntryIsRelatedToThatEntry() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusgcrwo", psdi.plusg.webclient.beans.plusglog.PlusGCreateWorkOrder4LogEntryBean.class.getName(), "WORKORDER");
		// Row 1 of S100's entry table is entry id 2, "Round done", so the work order below is made
		// from that entry rather than from the log.
		session.fireEvent("logentry", "selectrecord", java.util.Collections.singletonMap("row", "1"));
		fire("plusgcrwo");
		String shown = fire("execute");
		assertTrue(shown, shown.contains("inserted WORKORDER {WONUM=1003, SITEID=BEDFORD, DESCRIPTION=Round done"));
		// The relation owner is the entry table and the entry's id 2, unlike the log-level work
		// order, which is owned by PLUSGSHIFTLOG.
		assertTrue(shown, shown.contains("inserted PLUSGRELATEDREC {OWNERID=2, OWNERNAME=PLUSGSHFTLOGENTRY, RELATEDRECCLASS=WORKORDER, RELATEDRECKEY=1003"));
	}

	@Test
	public void incidentIsMadeForThePickedAssetOfTheLogsSite() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.getAppBean().moveTo(1); // S090, not the first log
		// The asset picker is bound on a relationship from the current log, so its rows depend on
		// which log is current.
		app.bind("plusgcrinc", psdi.plusg.webclient.beans.plusglog.PlusGIncidentBean.class.getName(), ":PLUSGQRYASSETLOC");
		// A plain table with the default bean; rows are added to it only through the event
		// "newinc".
		app.bind("newinc", null, ":PLUSGCRINC");
		fire("plusgcrinc");
		// Only one asset or location is listed for S090, so assets of other sites are kept out.
		assertEquals(1, app.getDataBean("plusgcrinc").getMboSet().count()); // not the compressor at Nashua
		session.fireEvent("newinc", "addrow", java.util.Collections.emptyMap());
		// Cancel drops the incident row added on the previous line, so the page SAVE after it has
		// no TICKET to insert.
		fire("dialogcancel");
		String saved = fire("SAVE");
		assertFalse(saved, saved.contains("inserted TICKET")); // a cancelled incident is not made
		fire("plusgcrinc");
		session.fireEvent("newinc", "addrow", java.util.Collections.emptyMap());
		app.getDataBean("newinc").getMbo().setValue("DESCRIPTION", "Seal leaks");
		String shown = fire("execute");
		assertTrue(shown, shown.contains("message box: Incident 1001 was created."));
		// The new incident takes P-100 and its location from the picked row and the site from the
		// log, while its description comes from the dialog.
		assertTrue(shown, shown.contains("CLASS=INCIDENT") && shown.contains("DESCRIPTION=Seal leaks, ASSETNUM=P-100, LOCATION=PUMPHOUSE, SITEID=BEDFORD"));
		// Owner id 2 is S090, the log moved to above, not the first log that open selected.
		assertTrue(shown, shown.contains("inserted PLUSGRELATEDREC {OWNERID=2, OWNERNAME=PLUSGSHIFTLOG, RELATEDRECCLASS=TICKET, RELATEDRECKEY=1001"));
	}

	@Test
	public void investigationAndServiceRequestAreRelatedToTheLogTheUserIsOn() throws Exception {
		// Each triple is the bean class, the relationship of the ticket table and the class the
		// new ticket must carry.
		String[][] tickets = { { "PlusGInvestigationBean", "PLUSGCRINV", "CLASS=PROBLEM" }, { "PlusGSRBean", "PLUSGCRSR", "CLASS=SR" } };
		for (String[] t : tickets) {
			// The app is reopened on each pass, so the second pass rebinds "make" and "ticket" to
			// the other bean and relationship on the same session.
			AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
			app.getAppBean().moveTo(1);
			app.bind("make", "psdi.plusg.webclient.beans.plusglog." + t[0], ":PLUSGQRYASSETLOC");
			app.bind("ticket", null, ":" + t[1]);
			fire("make");
			session.fireEvent("ticket", "addrow", java.util.Collections.emptyMap());
			String shown = fire("execute");
			assertTrue(shown, shown.contains(t[2]) && shown.contains("inserted PLUSGRELATEDREC {OWNERID=2, OWNERNAME=PLUSGSHIFTLOG"));
		}
	}

	@Test
	public void meterReadingsGenerateWorkForTheAsset() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusgmtrd", psdi.plusg.webclient.beans.plusglog.PlusGEnterMeterReadingsBean.class.getName(), ":PLUSGQRYASSETLOC");
		// The meter-readings button is not refused on the open log S100; its direct return of 2 is
		// checked, then the dialog is opened through its own id.
		assertEquals(2, session.fireEvent("PLUSGMTRD"));
		fire("plusgmtrd");
		// Saving the readings yields a work order for asset P-100 at the log's site, numbered from
		// the work order sequence.
		assertTrue(fire("execute").contains("inserted WORKORDER {WONUM=1003, SITEID=BEDFORD, ASSETNUM=P-100"));
	}

	/** The handover dialog over the log: the next shift's log, and the entries carried over or to review. */
	private AppInstance handover(int row) throws Exception {
		// Shared by the handover tests that start from a row of the list; tests that must change
		// the log first call the other overload.
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.getAppBean().moveTo(row);
		return handover(app);
	}

	private AppInstance handover(AppInstance app) throws Exception {
		String b = "psdi.plusg.webclient.beans.plusglog.";
		// The dialog bean holds the next shift log, which the tests fill with SHIFTNUM and dates
		// before execute.
		app.bind("PLUSGHNDOV", b + "PlusGHandOverBean", ":PLUSGNEXTSHIFTLOG");
		// Carried-over entries and entries to review are separate tables, each with its own bean
		// reached by its id.
		app.bind("logentrycarryover", b + "PlusGHandOverCarryOverBean", ":PLUSGCARRYENTRY");
		app.bind("logentryreview", b + "PlusGHandOverLogEntryBean", ":PLUSGREVIEWENTRY");
		fire("PLUSGHNDOV"); // the page's tables are reached first while the dialog is open
		return app;
	}

	@Test
	public void handoverClosesTheLogAndCarriesEntriesOverToTheNextOne() throws Exception {
		// On S100 the carry-over table starts with the entry about P-100 vibrating and the review
		// table with "Round done".
		AppInstance app = handover(0);
		assertEquals("P-100 vibrates, watch it", app.getDataBean("logentrycarryover").getMbo(0).getString("DESCRIPTION"));
		assertEquals("Round done", app.getDataBean("logentryreview").getMbo(0).getString("DESCRIPTION"));
		app.getDataBean("PLUSGHNDOV").getMbo().setValue("SHIFTNUM", "S110");
		String shown = fire("execute");
		// The new log points back through PREVSHIFTLOGID to S100's id 1, and its own id 5 was read
		// by the dialog before the insert.
		assertTrue(shown, shown.contains("inserted PLUSGSHIFTLOG {PREVSHIFTLOGID=1, PLUSGSHIFTLOGID=5, SHIFTNUM=S110")); // its id read by the dialog
		// The entry's existing revision is flagged CARRYOVER=1 rather than copied.
		assertTrue(shown, shown.contains("DESCRIPTION=Still vibrating at 18:00} -> {CARRYOVER=1}"));
		// The carried entry is inserted again under the new log, with RECORDKEY set to S110.
		assertTrue(shown, shown.contains("DESCRIPTION=P-100 vibrates, watch it") && shown.contains("RECORDKEY=S110"));
		// The old log S100 is set INACTIVE in the same execute.
		assertTrue(shown, shown.contains("SHIFTNUM=S100") && shown.contains("-> {STATUS=INACTIVE}"));
	}

	@Test
	public void handoverIsRefusedWhileAnEntryHasNoRevisionAndGoesThroughOnceItHasOne() throws Exception {
		// S090's carried-over entry has no revision, so the handover must refuse until one is
		// made.
		AppInstance app = handover(1); // S090: its carried-over entry has no revision
		psdi.mbo.MboRemote next = app.getDataBean("PLUSGHNDOV").getMbo();
		next.setValue("SHIFTNUM", "S095");
		try {
			session.fireEvent("execute");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("noRevCreated", e.getErrorKey());
		}
		// The refusal leaves the old log active: no INACTIVE change reaches the journal.
		assertTrue(!String.join("\n", MXServer.getMXServer().takeJournal()).contains("STATUS=INACTIVE"));
		// The next log needs start and finish before revisions can be made for it, as the last
		// handover test also shows.
		next.setValue("STARTDATE", "2026-12-14 18:00:00");
		next.setValue("FINISHDATE", "2026-12-15 06:00:00");
		app.bind("multirev", "psdi.plusg.webclient.beans.plusglog.PlusGCreateMultiCarryoverRevBean", ":PLUSGSHLGENTRYREVNEW");
		session.fireEvent("logentrycarryover", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		session.fireEvent("logentrycarryover", "multirev", java.util.Collections.emptyMap());
		app.getDataBean("multirev").getMbo().setValue("DESCRIPTION", "Watch the valve");
		// createMultiRev4Carryover returns 2 here, so it is fired directly rather than through
		// fire.
		assertEquals(2, session.fireEvent("createMultiRev4Carryover"));
		fire("dialogok");
		// Only the second OK's journal is kept in shown; it holds both the new revision flagged
		// CARRYOVER=1 and the old log going INACTIVE.
		String shown = fire("dialogok");
		assertTrue(shown, shown.contains("DESCRIPTION=Watch the valve} -> {CARRYOVER=1}") && shown.contains("-> {STATUS=INACTIVE}"));
	}

	@Test
	public void aRefusedHandoverThatIsCancelledLeavesTheRevisionsUnflagged() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		// The new entry is given no revision, so the handover below has an entry to refuse on.
		session.fireEvent("logentry", "addrow", java.util.Collections.emptyMap()); // an entry without a revision
		app.getDataBean("logentry").getMbo().setValue("DESCRIPTION", "Valve V3 leaks");
		fire("SAVE");
		// An unsaved change on the page, used to check that the final SAVE still writes it after
		// the handover is cancelled.
		app.getAppBean().getMbo().setValue("DESCRIPTION", "Page edit");
		handover(app); // the tables are made while the dialog is open
		app.getDataBean("PLUSGHNDOV").getMbo().setValue("SHIFTNUM", "S110");
		try {
			session.fireEvent("execute");
			fail();
		} catch (MXApplicationException e) {
			// The refusal comes after S100's entry that has a revision was already flagged, so
			// that flag must be undone by the cancel.
			assertEquals("noRevCreated", e.getErrorKey()); // after the entry with a revision was flagged
		}
		app.getDataBean("PLUSGHNDOV").getMbo().setValue("STARTDATE", "2026-12-16 18:00:00");
		app.getDataBean("PLUSGHNDOV").getMbo().setValue("FINISHDATE", "2026-12-17 06:00:00");
		app.bind("multirev", "psdi.plusg.webclient.beans.plusglog.PlusGCreateMultiLogentryRevBean", ":PLUSGSHLGENTRYREVNEW");
		// Review row 1 is the entry added above, the one still missing a revision.
		session.fireEvent("logentryreview", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		session.fireEvent("logentryreview", "multirev", java.util.Collections.emptyMap());
		app.getDataBean("multirev").getMbo().setValue("DESCRIPTION", "Valve V3 tightened");
		assertEquals(2, session.fireEvent("createMultiRev4Logentry")); // the missing revision, saved with the dialog's OK
		// OK saves the revision, cancel closes the handover, and SAVE writes the page; the three
		// outputs are joined for the checks below.
		String shown = fire("dialogok") + fire("dialogcancel") + fire("SAVE");
		assertTrue(shown, shown.contains("-> {DESCRIPTION=Page edit}"));
		// No CARRYOVER=1 anywhere shows that cancelling the handover cleared the flag set before
		// the refusal, even though the page was saved afterwards.
		assertFalse(shown, shown.contains("CARRYOVER=1"));
	}

	@Test
	public void entriesAreDeletedOnlyWhileTheLogIsOpen() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("moddel", psdi.plusg.webclient.beans.plusglog.PlusGModifyDeleteLogEntryBean.class.getName(), ":PLUSGSHFTLOGENTRY");
		fire("moddel");
		// Row 1 of S100's entries is entry id 2, "Round done", which OK then deletes.
		session.fireEvent("moddel", "toggledeleterow", java.util.Collections.singletonMap("row", "1"));
		assertTrue(fire("dialogok").contains("deleted PLUSGSHFTLOGENTRY {PLUSGSHFTLOGENTRYID=2, SHIFTNUM=S100, DESCRIPTION=Round done"));
		app.getAppBean().moveTo(1); // S090, handed over
		fire("moddel");
		try {
			// On the handed-over log S090 the refusal comes at the delete toggle itself, not at
			// OK.
			session.fireEvent("moddel", "toggledeleterow", java.util.Collections.singletonMap("row", "0"));
			fail();
		} catch (MXApplicationException e) {
			assertEquals("Entries of a log in status HANDED cannot be deleted.", e.getMessage());
		}
	}

	@Test
	public void entriesAddedOnThePageAreSavedAfterTheModifyDialogIsCancelled() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.getAppBean().moveTo(2); // S120
		app.bind("moddel", psdi.plusg.webclient.beans.plusglog.PlusGModifyDeleteLogEntryBean.class.getName(), ":PLUSGSHFTLOGENTRY");
		for (String entry : new String[] { "Gate checked", "Lights on" }) {
			// These two entries are added on the page, outside the modify dialog, and must survive
			// its cancel.
			session.fireEvent("logentry", "addrow", java.util.Collections.emptyMap());
			app.getDataBean("logentry").getMbo().setValue("DESCRIPTION", entry);
		}
		fire("moddel");
		session.fireEvent("moddel", "addrow", java.util.Collections.emptyMap()); // added in the dialog: cancel takes it out
		String shown = fire("dialogcancel") + fire("SAVE");
		assertTrue(shown, shown.contains("SHIFTNUM=S120, RECORDKEY=S120, CLASS=PLUSGSHIFTLOG, DESCRIPTION=Gate checked"));
		// Splitting on the insert pattern gives one more piece than there are matches, so 3 pieces
		// mean exactly two entries were saved under S120.
		assertEquals(shown, 2, shown.split("inserted PLUSGSHFTLOGENTRY \\{SHIFTNUM=S120, RECORDKEY=S120").length - 1);
	}

	@Test
	public void revisionIsMadeForTheSelectedCarriedOverEntriesOfACompleteHandover() throws Exception {
		AppInstance app = handover(0);
		app.bind("multirev", "psdi.plusg.webclient.beans.plusglog.PlusGCreateMultiCarryoverRevBean", ":PLUSGSHLGENTRYREVNEW");
		psdi.mbo.MboRemote next = app.getDataBean("PLUSGHNDOV").getMbo();
		// Each pass makes the revision dialog refuse for the first missing field, then fills
		// SHIFTNUM so the next pass is refused for the start date.
		for (String[] field : new String[][] { { "SHIFTNUM", "Shift" }, { "STARTDATE", "Start" } }) {
			session.fireEvent("logentrycarryover", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
			try {
				session.fireEvent("logentrycarryover", "multirev", java.util.Collections.emptyMap());
				fail();
			} catch (psdi.util.MXException e) {
				assertEquals(field[1] + " of Shift Log is required.", e.getMessage()); // the next log needs its number, start and finish first
			}
			if (field[0].equals("SHIFTNUM"))
				next.setValue("SHIFTNUM", "S110");
		}
		next.setValue("STARTDATE", "2026-12-14 18:00:00");
		next.setValue("FINISHDATE", "2026-12-15 06:00:00");
		// The row is selected again because the refused attempts reloaded the carry-over table and
		// dropped the selection.
		session.fireEvent("logentrycarryover", "toggleselectrow", java.util.Collections.singletonMap("row", "0")); // the refusal reloaded the table
		session.fireEvent("logentrycarryover", "multirev", java.util.Collections.emptyMap());
		app.getDataBean("multirev").getMbo().setValue("DESCRIPTION", "Watch P-100");
		assertEquals(2, session.fireEvent("createMultiRev4Carryover"));
		String rows = String.join("\n", MXServer.getMXServer().takeJournal());
		// The revision is written for entry id 1, the carried-over one, with the dialog's
		// description.
		assertTrue(rows, rows.contains("inserted PLUSGSHFTLOGENTRYREV {PLUSGSHFTLOGENTRYID=1") && rows.contains("DESCRIPTION=Watch P-100"));

		// undo: no answer yet cancels, "no" keeps all, "yes" drops this handover's revision and the next log
		try {
			// deleteall asks before undoing; the question comes back as an MXApplicationException
			// with key handoverCancel.
			session.fireEvent("PLUSGHNDOV", "deleteall", java.util.Collections.emptyMap());
			fail();
		} catch (MXApplicationException e) {
			assertEquals("handoverCancel", e.getErrorKey());
		}
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.NO));
		// NO keeps the revision and writes nothing.
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).isEmpty());
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.YES));
		rows = String.join("\n", MXServer.getMXServer().takeJournal());
		assertTrue(rows, rows.contains("deleted PLUSGSHFTLOGENTRYREV") && rows.contains("DESCRIPTION=Watch P-100"));
		// Only this handover's revision is deleted; "Round checked" survives, and the trailing
		// space matches the log table's own name, so no next log was inserted.
		assertTrue(rows, !rows.contains("Round checked") && !rows.contains("inserted PLUSGSHIFTLOG "));
		assertTrue(rows, !rows.contains("Oil topped up")); // the run log's revision
	}

	@Test
	public void permitPickListOffersNoTemplateAndHandsItsButtonToTheLog() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("selptw", psdi.plusg.webclient.beans.plusgptw.PlusGSelectPTWBean.class.getName(), "PLUSGPERMITWORK");
		fire("selptw");
		// The permit picker lists three permits and leaves templates out.
		assertEquals(3, app.getDataBean("selptw").getMboSet().count()); // P100, P200, P300: not the templates
		// callmethod passes the log's own event through the picker, which opens the log's
		// PLUSGVWDET dialog.
		session.fireEvent("selptw", "callmethod", java.util.Collections.singletonMap("value", "PLUSGVWDET"));
		assertTrue(session.takeShown().contains("dialog: PLUSGVWDET")); // the log's own event, which goes on to its dialog
	}

	@Test
	public void investigationForAnEntrysAssetIsFlaggedAnnouncedAndRelatedToTheEntry() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.getAppBean().moveTo(1); // S090
		app.bind("make", psdi.plusg.webclient.beans.plusglog.PlusGInvestigation4LogEntryBean.class.getName(), ":PLUSGQRYASSETLOC");
		app.bind("ticket", null, ":PLUSGCRINV");
		// Row 0 of S090's entries is entry id 3, whose asset the investigation is made for.
		session.fireEvent("logentry", "selectrecord", java.util.Collections.singletonMap("row", "0"));
		fire("make");
		session.fireEvent("ticket", "addrow", java.util.Collections.emptyMap());
		String shown = fire("execute");
		// An investigation is a PROBLEM ticket flagged PLUSGISINVESTIG=1.
		assertTrue(shown, shown.contains("message box: Investigation 1001 was created.") && shown.contains("CLASS=PROBLEM, PLUSGISINVESTIG=1"));
		assertTrue(shown, shown.contains("inserted PLUSGRELATEDREC {OWNERID=3, OWNERNAME=PLUSGSHFTLOGENTRY, RELATEDRECCLASS=TICKET, RELATEDRECKEY=1001"));
	}

	@Test
	public void logBookListsTheEntriesOfTheShiftLogsPickedInIt() throws Exception {
		AppInstance books = new AppInstance(session, "PLUSGLGBK", "PLUSGLOGBOOK", psdi.plusg.webclient.beans.plusglgbk.PlusGLogBookAppBean.class.getName());
		books.getAppBean().moveTo(0);
		books.setListTab(false);
		books.bind("shiftlog", null, ":PLUSGSHIFTLOG");
		books.bind("selshiftlog", psdi.plusg.webclient.beans.plusglgbk.PlusGLogBookSelectShiftLogBean.class.getName(), "PLUSGSHIFTLOG");
		books.bind("logentry", psdi.plusg.webclient.beans.plusglgbk.PlusGLogBookShiftLogBean.class.getName(), "PLUSGSHFTLOGENTRY");
		// The book's shift-log table is reached before the picker fires, as the handover helper
		// does for its tables.
		books.getDataBean("shiftlog");
		fire("selshiftlog");
		for (String row : new String[] { "0", "1" }) // S100 and S090
			session.fireEvent("selshiftlog", "toggleselectrow", java.util.Collections.singletonMap("row", row));
		// Associating both picked logs puts them in the book's shift-log table.
		fire("associateShiftLog");
		session.fireEvent("shiftlog", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		// Rendering the entry table reloads it for the selected log, which gives the single entry
		// checked next.
		session.fireEvent("logentry", "render", java.util.Collections.emptyMap());
		assertEquals(1, books.getDataBean("logentry").getMboSet().count());
		assertEquals("Valve V-7 sticks", books.getDataBean("logentry").getMbo(0).getString("DESCRIPTION"));
	}

	@Test
	public void entryPickListShowsEachLogsEntriesNewestFirstAndHandsItsButtonToTheLog() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("sellog", psdi.plusg.webclient.beans.plusglog.PlusGSelectLogEntryBean.class.getName(), "PLUSGSHFTLOGENTRY");
		fire("sellog");
		// The picker lists the entries of all logs together, four on a fresh load.
		assertEquals(4, app.getDataBean("sellog").getMboSet().count());
		// Within S100, "Round done" is its later entry and comes before its earlier one.
		assertEquals("Round done", app.getDataBean("sellog").getMbo(2).getString("DESCRIPTION")); // S100's later entry first
		session.fireEvent("sellog", "callmethod", java.util.Collections.singletonMap("value", "PLUSGVWDET"));
		assertTrue(session.takeShown().contains("dialog: PLUSGVWDET"));
	}
}
