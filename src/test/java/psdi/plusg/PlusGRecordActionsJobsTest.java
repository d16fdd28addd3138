/*
 * Drives the PlusG web client beans through an in-memory session, against rows loaded from a SQL
 * script, and checks which records each action creates and which status, ownership or site rules
 * refuse it. Each test opens an AppInstance for one application, binds dialog and table beans
 * under ids, and fires events through the shared WebClientSession. It then asserts on the text
 * those events report: the messages, dialogs and app changes shown, followed by the server's
 * journal of inserted and updated rows. Setup reloads the data and drains the journal before every
 * test. Expected keys such as 1001 therefore hold only because every test starts from the same
 * rows.
 */
package psdi.plusg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.plusg.webclient.beans.asset.PlusGAssetAppBean;
import psdi.plusg.webclient.beans.jobplan.PlusGJobPlanAppBean;
import psdi.plusg.webclient.beans.plusgaudit.PlusGAuditAppBean;
import psdi.plusg.webclient.beans.plusgben.PlusGBenefitAppBean;
import psdi.plusg.webclient.beans.plusgben.PlusGSelectRelatedRecordsBean;
import psdi.plusg.webclient.beans.plusgcert.PlusGCertAppBean;
import psdi.plusg.webclient.beans.plusgcert.PlusGSelectCertBean;
import psdi.plusg.webclient.beans.plusglgbk.PlusGLogBookAppBean;
import psdi.plusg.webclient.beans.solution.PlusGSolutionAppBean;
import psdi.plusg.webclient.beans.plusgptw.PlusGCreateLOTOBean;
import psdi.plusg.webclient.beans.plusgptw.PlusGPerWorkCFWSelectConditionBean;
import psdi.plusg.webclient.beans.plusgptw.PlusGPermitWorkAppBean;
import psdi.plusg.webclient.beans.servicedesk.PlusGIncPersonDataBean;
import psdi.plusg.webclient.beans.servicedesk.PlusGIncPersonSelectPeopleBean;
import psdi.plusg.webclient.beans.servicedesk.PlusGIncidentAppBean;
import psdi.plusg.webclient.beans.servicedesk.PlusGSRAppBean;
import psdi.plusg.webclient.beans.servicedesk.PlusGSelectAuditBean;
import psdi.plusg.webclient.beans.servicedesk.PlusGWorkLogBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Records made from audits, permits to work and incidents, and the status gates before them, as the start runs them. */
public class PlusGRecordActionsJobsTest {

	/**
	 * Session shared by the helpers and the test body. A new one is made for every test, after the
	 * data load, so no current app, open dialog or pending message carries over from an earlier
	 * test.
	 */
	private WebClientSession session;

	/**
	 * Runs before each test, in this order: load the rows, discard the journal the load produced,
	 * then build the session.
	 */
	@Before
	public void loadData() throws Exception {
		// Every count, key and record position the tests assert is written against the rows of
		// this script.
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		// The journal is taken and dropped here so that the first fire() of a test reports only
		// that test's own writes, not the inserts made by loading.
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
	}

	/**
	 * Builds an app instance from the app name, its main object and the app bean's class name,
	 * then makes the first record current on the main tab. Tests that need another record call
	 * moveTo afterwards. Tests that must filter the list first build the instance themselves.
	 */
	private AppInstance open(String app, String object, Class<?> bean) throws Exception {
		// Building an instance makes it the session's current app, so events fired after each open
		// go to this app until another instance is built or setCurrentApp is called.
		AppInstance instance = new AppInstance(session, app, object, bean.getName());
		// Row positions in the tests count from here: moveTo(0), moveTo(1) and moveTo(2) are the
		// first, second and third record of the app's set.
		instance.getAppBean().moveTo(0);
		// Leaves the list tab so that actions work on the current record. The hazard owner test
		// switches back to the list tab to act on selected rows instead.
		instance.setListTab(false);
		return instance;
	}

	/**
	 * Fires an event that must return 1 and gives back what it produced. Events expected to return
	 * 2 or 0 are fired through session.fireEvent directly, because this helper would fail on them.
	 */
	private String fire(String event) throws Exception {
		assertEquals(1, session.fireEvent(event));
		// takeShown and takeJournal both drain what they return, so each call reports only what
		// happened since the previous one. Shown lines come first, then journal lines. Tests
		// concatenate several fire() results to check a whole sequence of events at once.
		return String.join("\n", session.takeShown()) + "\n" + String.join("\n", MXServer.getMXServer().takeJournal());
	}

	/** The event's save is refused by the database, and nothing is written. */
	private void refused(String event) throws Exception {
		// Expects the event to end in an MXSystemException. Any other exception escapes and fails
		// the test. The AssertionError from fail() is not caught here either, because it is not an
		// MXSystemException.
		try {
			session.fireEvent(event);
			fail(event);
		} catch (psdi.util.MXSystemException e) {
			// Drains the journal of the failed event, so that the next fire() in the test starts
			// clean.
			String journal = String.join("\n", MXServer.getMXServer().takeJournal());
			// (?s) lets the dot match newlines, so the whole multi-line journal is searched. For
			// example, a journal holding "inserted WORKLOG {...}" matches, and the assertion fails
			// with that journal as its message.
			assertTrue(journal, !journal.matches("(?s).*(inserted|updated|deleted) .*"));
		}
	}

	/**
	 * Fires five creation events on the first audit, A100, and checks that each new row carries
	 * fields copied from the audit and a link back to it.
	 */
	@Test
	public void auditMakesTicketsWorkOrdersAndTemplates() throws Exception {
		AppInstance app = open("PLUSGAUDIT", "PLUSGAUDIT", PlusGAuditAppBean.class);
		// ORIGRECORDID and ORIGRECORDCLASS name the source audit, so the defect can be traced to
		// A100.
		assertTrue(fire("createDefect").contains("CLASS=DEFECT, ORIGRECORDID=A100, ORIGRECORDCLASS=PLUSGAUDIT"));
		assertTrue(fire("createServiceRequest").contains("CLASS=SR"));
		// The work order takes its site, organisation, description and location from the audit.
		assertTrue(fire("createWorkOrder").contains("SITEID=BEDFORD, DESCRIPTION=Tank farm audit, ORGID=EAGLENA, LOCATION=TANKFARM, WOCLASS=WORKORDER"));
		assertTrue(fire("createMOC").contains("inserted PLUSGMOC {"));
		// The template is a new PLUSGAUDIT row. Its description and its DRAFT status are checked
		// as two separate fragments of the same text.
		String shown = fire("createTemplate");
		assertTrue(shown, shown.contains("inserted PLUSGAUDIT {DESCRIPTION=Tank farm audit") && shown.contains("STATUS=DRAFT"));
		// Binds the apply-template dialog under the id applytemp with PLUSGAUDIT as its object.
		// Firing that id below opens it.
		app.bind("applytemp", "psdi.plusg.webclient.beans.plusgaudit.PlusGApplyTemplateBean", "PLUSGAUDIT");
		fire("applytemp");
		// The count is read after createTemplate, so the template inserted by that event is
		// already offered in the dialog's set.
		assertEquals(2, app.getDataBean("applytemp").getMboSet().count()); // AT1 and the template just made
	}

	/**
	 * Covers three things on the permit list: creation from the request P100, the status check on
	 * EXTEND, and the issuing-authority check on another user's closed permit.
	 */
	@Test
	public void permitRequestBecomesPermitOrIsolationAndOnlyTheIssuingAuthorityExtends() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		// The permit is numbered 1001, starts in DRAFT, and points back to the request through
		// ORIGRECORDID.
		assertTrue(fire("PLUSGCRPTW").contains("PERMITWORKNUM=1001, PTWCLASS=PERMIT, STATUS=DRAFT, ORIGRECORDID=P100"));
		assertTrue(fire("PLUSGCRISO").contains("PTWCLASS=ISOLATION"));
		assertTrue(fire("PLUSGCRBYP").contains("message box: Bypass 1001 was created."));
		app.getAppBean().moveTo(0); // the request again (each new permit became the current record)
		// EXTEND on the request is refused by its status. The error key, not the message text, is
		// compared.
		try {
			session.fireEvent("EXTEND");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("actionNotAllowedStatuses", e.getErrorKey());
		}
		app.getAppBean().moveTo(1); // closed, and someone else's permit
		// Both events run against the same closed record. A fail() inside the try throws an
		// AssertionError, which the MXApplicationException catch does not swallow.
		for (String event : new String[] { "createIncident", "EXTEND" })
			try {
				session.fireEvent(event);
				fail(event);
			} catch (MXApplicationException e) {
				// The expected key differs by event: EXTEND on this record gives
				// issuingAuthorityRequired, while createIncident gives actionNotAllowedStatuses.
				assertEquals(event.equals("EXTEND") ? "issuingAuthorityRequired" : "actionNotAllowedStatuses", e.getErrorKey());
			}
	}

	/**
	 * Creates three kinds of record from incident 900 and checks both the message shown and the
	 * row written.
	 */
	@Test
	public void incidentMakesInvestigationMocAndRiskAssessment() throws Exception {
		open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		// One event both shows the message box and writes the row, so both are read from the same
		// returned text.
		String shown = fire("PLUSGCRINV");
		assertTrue(shown, shown.contains("message box: Investigation 1001 was created."));
		assertTrue(shown, shown.contains("CLASS=PROBLEM, ORIGRECORDID=900"));
		// The MOC is also 1001, although investigation 1001 was just made, so each kind of record
		// is numbered on its own here.
		assertTrue(fire("PLUSGCRMOC").contains("message box: MOC 1001 was created."));
		assertTrue(fire("PLUSGCRRSK").contains("inserted PLUSGRISKASSESS {"));
	}

	/**
	 * Checks the history count saved for the first asset and the app change that goToEvent
	 * reports.
	 */
	@Test
	public void assetHistoryCountsTheChangesOfTheHistoryPeriod() throws Exception {
		open("PLUSGASSET", "ASSET", PlusGAssetAppBean.class);
		// PLUSGVFDH returns 2, not 1, so it is fired directly rather than through fire().
		assertEquals(2, session.fireEvent("PLUSGVFDH"));
		String shown = fire("SAVE");
		assertTrue(shown, shown.contains("-> {PLUSGHISTCOUNT=1}")); // M50 of today, not M10 of 400 days ago
		// goToEvent is reported as a change of app to plusgopact.
		assertTrue(fire("goToEvent").contains("changeapp: plusgopact"));
	}

	/**
	 * Opens three apps in turn. Each open makes its instance current, so every event goes to the
	 * app opened just before it.
	 */
	@Test
	public void certificationBenefitAndActiveJobPlanMakeRecords() throws Exception {
		open("PLUSGCERT", "PLUSGCERT", PlusGCertAppBean.class);
		// The work order records certification C100 as its source.
		assertTrue(fire("createWorkOrder").contains("ORIGRECORDID=C100, ORIGRECORDCLASS=PLUSGCERT"));
		assertTrue(fire("createCertification").contains("inserted PLUSGCERT {DESCRIPTION=Pressure vessel certificate"));
		open("PLUSGBEN", "PLUSGBENEFIT", PlusGBenefitAppBean.class);
		// The benefit app reports investigation 1001 too, since the data is reloaded before each
		// test.
		assertTrue(fire("CREATEPROB").contains("message box: Investigation 1001 was created."));
		AppInstance plans = open("PLUSGJP", "JOBPLAN", PlusGJobPlanAppBean.class);
		// The first job plan, JP10, is allowed to make a risk assessment linked back to it.
		assertTrue(fire("PLUSGCRRSK").contains("ORIGRECORDID=JP10, ORIGRECORDCLASS=JOBPLAN"));
		// The second job plan is refused with statusRequiredCreateRisk instead.
		plans.getAppBean().moveTo(1);
		try {
			session.fireEvent("PLUSGCRRSK");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("statusRequiredCreateRisk", e.getErrorKey());
		}
	}

	/**
	 * Checks ownership in two apps, where the owner is written to differently named attributes,
	 * and then associates a shift log with a log book.
	 */
	@Test
	public void solutionAndLogBookOwnership() throws Exception {
		open("PLUSGSOL", "SOLUTION", PlusGSolutionAppBean.class);
		// On a solution, ownership writes PLUSGOWNER.
		assertTrue(fire("PLUSGOWSHP").contains("-> {PLUSGOWNER=SYSADMIN}"));
		AppInstance books = open("PLUSGLGBK", "PLUSGLOGBOOK", PlusGLogBookAppBean.class);
		// On the log book list, ownership applies to the selected row and writes OWNER.
		books.setListTab(true);
		books.getResultsBean().getMboSet().getMbo(0).select();
		assertTrue(fire("PLUSGOWSHP").contains("-> {OWNER=SYSADMIN}"));
		books.setListTab(false);
		books.getAppBean().moveTo(0);
		// The page's shift-log table, with no bean class of its own, is bound as a table of the
		// current book.
		books.bind("shiftlog", null, ":PLUSGSHIFTLOG");
		books.bind("selshiftlog", psdi.plusg.webclient.beans.plusglgbk.PlusGLogBookSelectShiftLogBean.class.getName(), "PLUSGSHIFTLOG");
		// Builds the page table bean before the dialog opens. The final assertion reads row 0 of
		// this bean.
		books.getDataBean("shiftlog");
		fire("selshiftlog");
		assertEquals(3, books.getDataBean("selshiftlog").getMboSet().count()); // the logs of the site in no book
		// toggleselectrow with row 0 picks the first offered log, which is then associated as
		// S100.
		session.fireEvent("selshiftlog", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		assertTrue(fire("associateShiftLog").contains("SHIFTNUM=S100") );
		// Besides the journal update, the book's own table now shows S100 as its first row.
		assertEquals("S100", books.getDataBean("shiftlog").getMbo(0).getString("SHIFTNUM"));
	}

	/**
	 * Rows added under an incident and under a solution must be saved with the key of their parent
	 * record.
	 */
	@Test
	public void incidentPeopleAndSolutionWorkLogRowsAreKeyedToTheirRecord() throws Exception {
		AppInstance incident = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		incident.bind("incperson", PlusGIncPersonDataBean.class.getName(), ":PLUSGINCPERSON");
		incident.bind("selpeople", PlusGIncPersonSelectPeopleBean.class.getName(), "PERSON");
		// addrow on the person table returns 1 and makes the new row current for setValue.
		assertEquals(1, session.fireEvent("incperson", "addrow", java.util.Collections.emptyMap()));
		incident.getDataBean("incperson").getMbo().setValue("PERSONID", "WILSON");
		// The saved row takes TICKETID 900 from the incident without the test setting it.
		assertTrue(fire("SAVE").contains("inserted PLUSGINCPERSON {TICKETID=900, PERSONID=WILSON"));
		// The people picker is opened from the person table. Its result is not asserted, only the
		// count of the dialog's set.
		session.fireEvent("incperson", "selpeople", java.util.Collections.emptyMap());
		assertEquals(2, incident.getDataBean("selpeople").getMboSet().count()); // the inactive person is not offered
		// Picks the second offered person, row 1.
		session.fireEvent("selpeople", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		String picked = fire("dialogok") + fire("SAVE");
		// The picked person becomes a new row with PLUSGINCPERSONID 2, following the row saved
		// before it.
		assertTrue(picked, picked.contains("inserted PLUSGINCPERSON {TICKETID=900, PERSONID=WILSON, PLUSGINCPERSONID=2}")); // the one picked

		AppInstance solution = open("PLUSGSOL", "SOLUTION", PlusGSolutionAppBean.class);
		solution.bind("worklog", PlusGWorkLogBean.class.getName(), "WORKLOG");
		// The solution's work log row is keyed RECORDKEY SOL1 with CLASS SOLUTION.
		assertEquals(1, session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap()));
		assertTrue(fire("SAVE").contains("inserted WORKLOG {RECORDKEY=SOL1, CLASS=SOLUTION"));
	}

	/**
	 * Opens each pick dialog of the permit in turn and checks which records it offers. Each dialog
	 * is closed with dialogcancel before the next one opens.
	 */
	@Test
	public void permitIsOfferedActiveConditionsOfItsSiteForPermits() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.bind("selcfw", PlusGPerWorkCFWSelectConditionBean.class.getName(), "PLUSGCFW");
		fire("selcfw");
		psdi.mbo.MboSetRemote offered = app.getDataBean("selcfw").getMboSet();
		assertEquals(2, offered.count());
		// The two conditions are offered in key order, CFW1 before CFW2.
		assertEquals("CFW1", offered.getMbo(0).getString("CFWNUM"));
		assertEquals("CFW2", offered.getMbo(1).getString("CFWNUM"));
		fire("dialogcancel");
		app.bind("selhazmat", psdi.plusg.webclient.beans.plusgptw.PlusGPerWorkHazMatSelectHazardBean.class.getName(), "HAZARD");
		fire("selhazmat");
		assertEquals(1, app.getDataBean("selhazmat").getMboSet().count()); // H2S: not the other org's noise, nor the spill (no hazmat)
		fire("dialogcancel");
		app.bind("selproc", psdi.plusg.webclient.beans.plusgptw.PlusGPerWorkProcSelectOperProcBean.class.getName(), "PLUSGPROCEDURE");
		fire("selproc");
		assertEquals(1, app.getDataBean("selproc").getMboSet().count()); // the active procedure of the site
		fire("dialogcancel");
		// The description is changed before the lock-out dialog opens, so the permit's own update
		// is the one expected at the end of the text.
		app.getAppBean().setValue("DESCRIPTION", "Hot work, east side");
		app.bind("selloto", psdi.plusg.webclient.beans.plusgptw.PlusGSelectActiveLockOutTagOut.class.getName(), "PLUSGTAGOUT");
		fire("selloto");
		psdi.mbo.MboSetRemote tagouts = app.getDataBean("selloto").getMboSet();
		assertEquals(2, tagouts.count()); // TO100 and TO101: not the released one, nor the other site's
		assertEquals("TO100", tagouts.getMbo(0).getString("TAGOUTID"));
		// Picks row 1, the second active tag-out.
		session.fireEvent("selloto", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		String shown = fire("dialogok"); // opened from the permit: OK makes no permit of the pick
		// endsWith requires the permit's description update to be the last journal line, so
		// nothing is written after it.
		assertTrue(shown, shown.contains("dialog closed: selloto") && shown.endsWith("-> {DESCRIPTION=Hot work, east side}"));
		assertTrue(shown, !shown.contains("inserted"));
	}

	/**
	 * A lock-out tag-out is refused on a request and made on an active permit with a lock tag. The
	 * new tag-out is saved only once TAGOUTID is given.
	 */
	@Test
	public void lockoutTagoutIsMadeForTheLockTagOfAnActivePermitOnly() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.bind("plusgloto", PlusGCreateLOTOBean.class.getName(), ":PLUSGTAGOUT");
		try {
			session.fireEvent("plusgloto"); // P100 is a request
			fail();
		} catch (psdi.util.MXException e) {
			// Compared by message text, which names the refused status.
			assertEquals("The action is not allowed in status REQUEST.", e.getMessage());
		}
		app.getAppBean().moveTo(2); // P300, active, lock tag LT1
		// Opens the create dialog on P300. This returns 1, unlike the refused attempt on P100.
		fire("plusgloto");
		try {
			// Saving the dialog's row without TAGOUTID is refused with a required-field message.
			session.fireEvent("saveTagOut");
			fail();
		} catch (psdi.util.MXException e) {
			assertEquals("TAGOUTID of PLUSGTAGOUT is required.", e.getMessage());
		}
		app.getDataBean("plusgloto").getMbo().setValue("TAGOUTID", "TO1");
		String shown = fire("saveTagOut");
		assertTrue(shown, shown.contains("message box: Tag-out TO1 was created."));
		// The tag-out takes the permit number and the permit's lock tag LT1, next to the id the
		// test typed.
		assertTrue(shown, shown.contains("inserted PLUSGTAGOUT {PERMITWORKNUM=P300, ") && shown.contains("LOCKTAGNUM=LT1") && shown.contains("TAGOUTID=TO1"));
	}

	/**
	 * Rows typed into the page table must survive the lock-out dialog being cancelled, while the
	 * dialog's own row does not.
	 */
	@Test
	public void tagoutsAddedOnThePageAreSavedAfterTheLockoutDialogIsCancelled() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.getAppBean().moveTo(2); // P300
		// The page table and the dialog are bound to the same child object, PLUSGTAGOUT.
		app.bind("tagout_t", null, ":PLUSGTAGOUT");
		app.bind("plusgloto", PlusGCreateLOTOBean.class.getName(), ":PLUSGTAGOUT");
		// Adds two rows through the page table, with ids TO8 and TO9.
		for (String tagout : new String[] { "TO8", "TO9" }) {
			session.fireEvent("tagout_t", "addrow", java.util.Collections.emptyMap());
			app.getDataBean("tagout_t").getMbo().setValue("TAGOUTID", tagout);
		}
		fire("plusgloto"); // its own new row goes on cancel
		String shown = fire("dialogcancel") + fire("SAVE");
		assertTrue(shown, shown.contains("inserted PLUSGTAGOUT {PERMITWORKNUM=P300, TAGOUTID=TO8"));
		// Splitting on the marker and subtracting 1 counts its occurrences: two inserts give three
		// pieces, and 3 - 1 = 2. That third row from the cancelled dialog would make it 3.
		assertEquals(shown, 2, shown.split("inserted PLUSGTAGOUT").length - 1);
	}

	/**
	 * Relates a picked certification to the current one through a PLUSGRELATEDREC row.
	 */
	@Test
	public void pickedCertificationsAreRelated() throws Exception {
		AppInstance app = open("PLUSGCERT", "PLUSGCERT", PlusGCertAppBean.class);
		app.bind("selcert", PlusGSelectCertBean.class.getName(), "PLUSGCERT");
		app.bind("relatedrec_related_cert", null, ":PLUSGRELATEDREC");
		fire("selcert");
		// Picks row 1, which is written as RELATEDRECKEY 2 under owner 1.
		session.fireEvent("selcert", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		String shown = fire("copyCertToRelatedRecSet");
		assertTrue(shown, shown.contains("inserted PLUSGRELATEDREC {OWNERID=1, OWNERNAME=PLUSGCERT, RELATEDRECCLASS=PLUSGCERT, RELATEDRECKEY=2"));
	}

	/**
	 * Each row of kinds holds a dialog suffix, the object offered, the copy event, and the
	 * fragment the related row must contain.
	 */
	@Test
	public void pickedTicketsAndWorkOrdersAreRelatedToTheBenefit() throws Exception {
		AppInstance app = open("PLUSGBEN", "PLUSGBENEFIT", PlusGBenefitAppBean.class);
		String[][] kinds = { { "ticket", "TICKET", "copyTicketToRelatedRecSet", "RELATEDRECCLASS=TICKET, RELATEDRECKEY=900" },
				{ "wo", "WORKORDER", "copyWOToRelatedRecSet", "RELATEDRECCLASS=WORKORDER, RELATEDRECKEY=1001" } };
		for (String[] kind : kinds) {
			// The picker and the related-record table are bound under ids built from the suffix,
			// such as selticket and relatedrec_related_ticket.
			app.bind("sel" + kind[0], PlusGSelectRelatedRecordsBean.class.getName(), kind[1]);
			app.bind("relatedrec_related_" + kind[0], null, "PLUSGRELATEDREC");
			fire("sel" + kind[0]);
			// Picks the first offered record of each kind.
			session.fireEvent("sel" + kind[0], "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
			assertTrue(kind[2], fire(kind[2]).contains(kind[3]));
		}
		AppInstance risk = open("PLUSGRSK", "PLUSGRISKASSESS", psdi.plusg.webclient.beans.plusgrsk.PlusGRiskAssessAppBean.class); // a risk assessment's too
		risk.bind("selticket", psdi.plusg.webclient.beans.plusgrsk.PlusGSelectRelatedRecordsBean.class.getName(), "TICKET");
		risk.bind("relatedrec_related_ticket", null, "PLUSGRELATEDREC");
		fire("selticket");
		// In the risk assessment's ticket list the third row is picked, and it is ticket 960.
		session.fireEvent("selticket", "toggleselectrow", java.util.Collections.singletonMap("row", "2"));
		assertTrue(fire("copyTicketToRelatedRecSet").contains("OWNERNAME=PLUSGRISKASSESS, RELATEDRECCLASS=TICKET, RELATEDRECKEY=960"));
	}

	/**
	 * The ticket list is filtered to service requests before moving, so the record used is a
	 * service request rather than the first ticket of any class.
	 */
	@Test
	public void serviceRequestMakesInvestigationAndAuditAndRelatesPickedAudits() throws Exception {
		AppInstance app = new AppInstance(session, "PLUSGSR", "TICKET", PlusGSRAppBean.class.getName());
		// setQbe alone does not change the set. reset re-reads it with the filter, and only then
		// does moveTo(0) pick the first service request.
		app.getResultsBean().setQbe("CLASS", "SR");
		app.getResultsBean().reset();
		app.getAppBean().moveTo(0);
		app.setListTab(false);
		// The first service request is 950, which the investigation names as its source.
		assertTrue(fire("PLUSGCRINV").contains("CLASS=PROBLEM, ORIGRECORDID=950"));
		assertTrue(fire("PLUSGCRAUD").contains("message box: Audit 1001 was created."));
		app.bind("selaudit", PlusGSelectAuditBean.class.getName(), "PLUSGAUDIT");
		app.bind("relatedrec_related_audit", null, "PLUSGRELATEDREC");
		fire("selaudit");
		session.fireEvent("selaudit", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		// The picked audit, key 1, is related under the ticket.
		assertTrue(fire("copyAuditToRelatedRecSet").contains("OWNERNAME=TICKET, RELATEDRECCLASS=PLUSGAUDIT, RELATEDRECKEY=1"));
	}

	/**
	 * Each row names an app, its main object, its app bean, its apply-template bean and the
	 * template id that the new record must carry.
	 */
	@Test
	public void templatesOfferedByEachAppBecomeNewRecords() throws Exception {
		// Class names in the table are written relative to this package prefix.
		String b = "psdi.plusg.webclient.beans.";
		String[][] apps = { { "PLUSGAUDIT", "PLUSGAUDIT", "plusgaudit.PlusGAuditAppBean", "plusgaudit.PlusGApplyTemplateBean", "PLUSGTEMPLATE=AT1" },
				{ "PLUSGCERT", "PLUSGCERT", "plusgcert.PlusGCertAppBean", "plusgcert.PlusGApplyTemplateBean", "PLUSGTEMPLATE=CT1" },
				{ "PLUSGPTW", "PLUSGPERMITWORK", "plusgptw.PlusGPermitWorkAppBean", "plusgptw.PlusGApplyTemplateBean", "PLUSGTEMPLATE=PT1" },
				{ "PLUSGRSK", "PLUSGRISKASSESS", "plusgrsk.PlusGRiskAssessAppBean", "plusgrsk.PlusGApplyTemplateBean", "PLUSGTEMPLATE=RT1" },
				{ "PLUSGBYP", "PLUSGBYPASS", "workorder.PlusGByPassAppBean", "workorder.PlusGBypApplyTemplateBean", "PLUSGTEMPLATE=BT1" },
				{ "PLUSGMOC", "PLUSGMOC", "workorder.PlusGMOCAppBean", "workorder.PlusGMOCApplyTemplateBean", "PLUSGTEMPLATE=MT1" } };
		for (String[] a : apps) {
			// The app bean class is loaded by name with Class.forName.
			AppInstance app = open(a[0], a[1], Class.forName(b + a[2]));
			app.bind("applytemp", b + a[3], a[1]);
			fire("applytemp");
			assertEquals(a[0], 1, app.getDataBean("applytemp").getMboSet().count()); // the permit list offers no isolation template
			// selectrecord applies the offered template and closes the dialog.
			String shown = fire("selectrecord");
			// TEMPLATE=0 in the output means the record made from a template is not itself written
			// as a template.
			assertTrue(shown, shown.contains("dialog closed: applytemp") && shown.contains(a[4]) && shown.contains(", TEMPLATE=0"));
		}
	}

	/**
	 * Flag 7 of the meter grid's set is clear for the first audit and set once the completed
	 * audit's meter table bean is built.
	 */
	@Test
	public void meterReadingsOfADoneAuditAreReadOnly() throws Exception {
		AppInstance app = open("PLUSGAUDIT", "PLUSGAUDIT", PlusGAuditAppBean.class);
		// The grid is bound with no bean class of its own. Its set is the one whose flag is read.
		app.bind("assetmeterread_grid_outer_1_1_meter_read", null, "ASSETMETER");
		String meters = psdi.plusg.webclient.beans.plusgaudit.PlusGAuditAssetMeterTableBean.class.getName();
		app.bind("meters", meters, "ASSETMETER");
		// Building the table bean is what the flag check follows; the grid bean is read only after
		// it.
		app.getDataBean("meters");
		assertTrue(!app.getDataBean("assetmeterread_grid_outer_1_1_meter_read").getMboSet().isFlagSet(7L));
		app.getAppBean().moveTo(2); // A200, completed
		// A new id is used so that a fresh table bean is built for A200 rather than the one
		// already built for the first audit.
		app.bind("meters_done", meters, "ASSETMETER");
		app.getDataBean("meters_done");
		assertTrue(app.getDataBean("assetmeterread_grid_outer_1_1_meter_read").getMboSet().isFlagSet(7L));
	}

	/**
	 * An audit made from certification C200 points back to it, and the certification is updated
	 * with the new audit's number.
	 */
	@Test
	public void certificationMakesAnAuditAndKeepsItsNumber() throws Exception {
		AppInstance app = open("PLUSGCERT", "PLUSGCERT", PlusGCertAppBean.class);
		app.getAppBean().moveTo(1); // C200, not the first certification
		app.bind("plusgcraud", psdi.plusg.webclient.beans.plusgcert.PlusGCreateAuditBean.class.getName(), "PLUSGAUDIT");
		// Opens the create-audit dialog. Its row takes the description typed next.
		fire("plusgcraud");
		app.getDataBean("plusgcraud").getMbo().setValue("DESCRIPTION", "Vessel check");
		String shown = fire("execute");
		assertTrue(shown, shown.contains("message box: Audit 1001 was created."));
		assertTrue(shown, shown.contains("DESCRIPTION=Vessel check") && shown.contains("ORIGRECORDID=C200, ORIGRECORDCLASS=PLUSGCERT"));
		// The certification's update sets AUDITNUM 1001 and the new audit's id.
		assertTrue(shown, shown.contains("CERTNUM=C200") && shown.contains("-> {AUDITNUM=1001, PLUSGAUDITID="));
	}

	/**
	 * On an inactive benefit, comment and work-log actions return 0 and show a status message
	 * instead of opening.
	 */
	@Test
	public void inactiveBenefitTakesNoCommentsNorWorkLogEdits() throws Exception {
		AppInstance app = open("PLUSGBEN", "PLUSGBENEFIT", PlusGBenefitAppBean.class);
		// On the first, active benefit the event returns 2.
		assertEquals(2, session.fireEvent("CREATECOMM"));
		app.getAppBean().moveTo(1); // B200, inactive
		for (String event : new String[] { "CREATECOMM", "MODDELWL" }) {
			assertEquals(0, session.fireEvent(event));
			// takeShown returns the shown lines, and contains must match one whole line exactly.
			assertTrue(session.takeShown().contains("message box: The record cannot be changed in status 'INACTIVE'."));
		}
	}

	/**
	 * Work log rows of a benefit are saved as class IMPACT under the benefit's key, and are
	 * refused on the inactive one.
	 */
	@Test
	public void benefitWorkLogRowsAreImpactsOfTheBenefit() throws Exception {
		AppInstance app = open("PLUSGBEN", "PLUSGBENEFIT", PlusGBenefitAppBean.class);
		app.bind("worklog", psdi.plusg.webclient.beans.plusgben.PlusGWorkLogBean.class.getName(), ":WORKLOG");
		assertEquals(1, session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap()));
		assertTrue(fire("SAVE").contains("inserted WORKLOG {RECORDKEY=B100, CLASS=IMPACT"));
		assertEquals(2, session.fireEvent("worklog", "servicelog", java.util.Collections.emptyMap())); // the benefit's own log entry
		assertTrue(fire("SAVE").contains("inserted WORKLOG {RECORDKEY=B100"));
		// selectlog returns 1 and shows the viewservicelog dialog.
		assertEquals(1, session.fireEvent("worklog", "selectlog", java.util.Collections.emptyMap()));
		assertTrue(session.takeShown().contains("dialog: viewservicelog"));
		// Adding a row on B200, which is inactive, is refused with cannotAddStatus.
		app.getAppBean().moveTo(1);
		try {
			session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap());
			fail();
		} catch (MXApplicationException e) {
			assertEquals("cannotAddStatus", e.getErrorKey());
		}
	}

	/**
	 * On the third benefit, B300, the service log row is also written as an IMPACT under B300.
	 */
	@Test
	public void serviceLogOfABenefitIsOneOfItsImpacts() throws Exception {
		AppInstance app = open("PLUSGBEN", "PLUSGBENEFIT", PlusGBenefitAppBean.class);
		app.getAppBean().moveTo(2);
		app.bind("worklog", psdi.plusg.webclient.beans.plusgben.PlusGWorkLogBean.class.getName(), ":WORKLOG");
		assertEquals(2, session.fireEvent("worklog", "servicelog", java.util.Collections.emptyMap()));
		assertTrue(fire("SAVE").contains("inserted WORKLOG {RECORDKEY=B300, CLASS=IMPACT"));
	}

	@Test
	public void improvementIsOfferedTheActiveBenefitsOfItsSite() throws Exception {
		AppInstance app = open("PLUSGIMP", "PLUSGIMPROVEMENT", psdi.plusg.webclient.beans.workorder.PlusGImprovementAppBean.class);
		app.bind("selben", psdi.plusg.webclient.beans.plusgimp.PlusGSelectBenefitsBean.class.getName(), "PLUSGBENEFIT");
		fire("selben");
		psdi.mbo.MboSetRemote offered = app.getDataBean("selben").getMboSet();
		// Only one benefit is offered, and its key is read to confirm which one it is.
		assertEquals(1, offered.count()); // not B200 (inactive) nor B300 (Nashua)
		assertEquals("B100", offered.getMbo(0).getString("BENNUM"));
	}

	/**
	 * Running a report shows a message until the report's dialog is bound. The consequence's work
	 * log rows are keyed to it.
	 */
	@Test
	public void consequenceReportNeedsARegisteredReportAndItsWorkLogIsKeyed() throws Exception {
		AppInstance app = open("PLUSGCON", "PLUSGCONSQ", psdi.plusg.webclient.beans.plusgcon.PlusGConsqAppBean.class);
		// With no reportd7 dialog bound, the run only shows a message.
		assertTrue(fire("REPORTRUN").contains("message box: The report reportd7 is not set up."));
		app.bind("reportd7", null, null); // the report's dialog, once the app defines it
		assertTrue(fire("REPORTRUN").contains("dialog: reportd7"));
		fire("dialogcancel");
		// Building the RFW instance makes it current, so the next REPORTRUN asks for that app's
		// report.
		new AppInstance(session, "PLUSGRFW", "PLUSGRFW", psdi.plusg.webclient.beans.plusgrfw.PlusGRFWAppBean.class.getName());
		assertTrue(fire("REPORTRUN").contains("message box: The report plusg_priority_matrix.rptdesign is not set up."));
		// The consequence app is made current again, so that the work log events reach it.
		session.setCurrentApp(app);
		app.bind("worklog", psdi.plusg.webclient.beans.plusgcon.PlusGConsqWorkLogBean.class.getName(), ":WORKLOG");
		assertEquals(1, session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap()));
		// The row is keyed CQ1 with class PLUSGCONSQ.
		assertTrue(fire("SAVE").contains("inserted WORKLOG {RECORDKEY=CQ1, CLASS=PLUSGCONSQ"));
	}

	/**
	 * Precautions can only be picked once a hazard row exists, and hazards are filtered by aspect
	 * and organisation.
	 */
	@Test
	public void riskAssessmentIsOfferedHazardsOfItsAspectAndPrecautionsOnceAHazardIsPicked() throws Exception {
		AppInstance app = open("PLUSGRSK", "PLUSGRISKASSESS", psdi.plusg.webclient.beans.plusgrsk.PlusGRiskAssessAppBean.class);
		app.bind("main_risk", psdi.plusg.webclient.beans.plusgrsk.PlusGHazardRiskDataBean.class.getName(), ":PLUSGHAZARDRISK");
		app.bind("selhaz", psdi.plusg.webclient.beans.plusgrsk.PlusGHazardRiskSelectHazardBean.class.getName(), "HAZARD");
		app.bind("selprec", psdi.plusg.webclient.beans.plusgrsk.PlusGHazardRiskPrecautionSelectPrecautionBean.class.getName(), "PRECAUTION");
		try {
			session.fireEvent("selprec");
			fail();
		} catch (psdi.util.MXException e) {
			// Opening the precaution picker with no hazard row is refused by message text.
			assertEquals("Select a hazard first.", e.getMessage());
		}
		fire("selhaz");
		assertEquals(1, app.getDataBean("selhaz").getMboSet().count()); // H2S: not the spill (other aspect) nor the other org's noise
		fire("dialogcancel");
		// A hazard row is added and set to H2S, so the precaution picker has a hazard to filter
		// by.
		session.fireEvent("main_risk", "addrow", java.util.Collections.emptyMap());
		app.getDataBean("main_risk").getMbo().setValue("HAZARDID", "H2S");
		fire("selprec");
		assertEquals(1, app.getDataBean("selprec").getMboSet().count());
		// GASTEST is the only precaution offered for H2S.
		assertEquals("GASTEST", app.getDataBean("selprec").getMbo(0).getString("PRECAUTIONID"));
	}

	/**
	 * An edit to a hazard reached through the assessment must still be written after the ownership
	 * action refreshes the page.
	 */
	@Test
	public void aHazardEditedUnderTheAssessmentIsSavedAfterTheOwnershipRefreshedThePage() throws Exception {
		AppInstance app = open("PLUSGRSK", "PLUSGRISKASSESS", psdi.plusg.webclient.beans.plusgrsk.PlusGRiskAssessAppBean.class);
		app.bind("main_risk", psdi.plusg.webclient.beans.plusgrsk.PlusGHazardRiskDataBean.class.getName(), ":PLUSGHAZARDRISK");
		session.fireEvent("main_risk", "addrow", java.util.Collections.emptyMap());
		app.getDataBean("main_risk").getMbo().setValue("HAZARDID", "H2S");
		// Saving first gives the hazard row a stored parent, which the haz binding then reads.
		fire("SAVE");
		// haz is bound as a child of the main_risk bean, so its set is the hazard of the risk row.
		app.bind("haz", null, "main_risk:PLUSGHAZ");
		app.getDataBean("haz").getMboSet().getMbo(0).setValue("DESCRIPTION", "Hydrogen sulphide gas");
		// Ownership fires between the edit and the save. Both the owner update and the description
		// update must then appear.
		String saved = fire("PLUSGOWSHP") + fire("SAVE");
		assertTrue(saved, saved.contains("-> {OWNER=SYSADMIN}") && saved.contains("-> {DESCRIPTION=Hydrogen sulphide gas}"));
	}

	/**
	 * The simultaneous-operations action needs an area or unit on the permit, and the view needs
	 * one chosen.
	 */
	@Test
	public void simultaneousOperationsNeedAnAreaOrUnit() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		assertEquals(2, session.fireEvent("PLUSGSIMOP")); // P100 at the pump house, area NORTH
		// The second permit has neither an area nor a unit.
		app.getAppBean().moveTo(1);
		try {
			session.fireEvent("PLUSGSIMOP");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("simopNoAreaOrUnit", e.getErrorKey());
		}
		app.bind("simops", psdi.plusg.webclient.beans.plusgptw.PlusGPerWorkViewSimopsBean.class.getName(), "PLUSGSIMOPS");
		// Opening the view returns 1. Only rendering it without a choice is refused.
		fire("simops"); // the view asks by area or by unit
		try {
			session.fireEvent("simops", "render", java.util.Collections.emptyMap());
			fail();
		} catch (MXApplicationException e) {
			assertEquals("simopNoParameterSelected", e.getErrorKey());
		}
		// With AREA set, render returns without an exception.
		app.getDataBean("simops").getMbo().setValue("AREA", "1");
		session.fireEvent("simops", "render", java.util.Collections.emptyMap());
	}

	/**
	 * A too-long value on another permit makes the whole save fail with nothing written. Once that
	 * is undone, P100's work log is saved. A closed permit refuses the work log action.
	 */
	@Test
	public void closedPermitRefusesWorkLogEditsAndOthersKeyTheirLog() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.bind("worklog", psdi.plusg.webclient.beans.plusgptw.PlusGPermitWorkWorkLogBean.class.getName(), ":WORKLOG");
		// PLUSGMODWL returns 2 on the request.
		assertEquals(2, session.fireEvent("PLUSGMODWL"));
		// The row is added under P100, the current permit.
		session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap());
		app.getAppBean().getMboSet().getMbo(2).setValue("DESCRIPTION", "x".repeat(120)); // too long: P300 refuses the save
		refused("SAVE"); // nor is P100's log written
		// Sets a description short enough for the column, so the next save can go through.
		app.getAppBean().getMboSet().getMbo(2).setValue("DESCRIPTION", "Seal change");
		// The row added before the refused save is still pending and is written now, keyed to
		// P100.
		assertTrue(fire("SAVE").contains("inserted WORKLOG {RECORDKEY=P100, CLASS=PLUSGPERMITWORK"));
		app.getAppBean().moveTo(1);
		try {
			session.fireEvent("PLUSGMODWL");
			fail();
		} catch (MXApplicationException e) {
			// Compared by message text, which names the status CLOSED.
			assertEquals("The action is not allowed in status CLOSED.", e.getMessage());
		}
	}

	/**
	 * A standard action group picked in the dialog is copied into the permit's emergency actions
	 * as new rows.
	 */
	@Test
	public void pickedActionGroupIsCopiedIntoThePermitsEmergencyActions() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		String b = "psdi.plusg.webclient.beans.plusgptw.";
		app.bind("emgact_t", null, ":PLUSGEMGACTION");
		app.bind("plusgselectemgactgroup", b + "PlusGPerWorkEmgActSelectActionGroupDataBean", "PLUSGSELACTGRP");
		app.bind("selgrp", b + "PlusGPerWorkEmgActGrpSelectStdActGrpBean", "PLUSGSTDACTGRP");
		// Builds the page table before the dialogs, so its count can be read after the copy.
		app.getDataBean("emgact_t");
		fire("plusgselectemgactgroup");
		// Opens the group list from inside the select dialog, then picks a group and closes the
		// list.
		fire("selgrp");
		assertEquals(1, app.getDataBean("selgrp").getMboSet().count()); // the draft group is not offered
		fire("selectrecord");
		fire("dialogcancel");
		String shown = fire("copyEmergencyActionGroup");
		// The copied action is owned by permit 1 and takes SA10 from the group.
		assertTrue(shown, shown.contains("inserted PLUSGPTWEMGACT {OWNERID=1, OWNERNAME=PLUSGPERMITWORK, STDACTNUM=SA10"));
		// After the copy the emergency action table holds two rows.
		assertEquals(2, app.getDataBean("emgact_t").getMboSet().count());
	}

	/**
	 * A suspension puts the listed active permits into SUSPEND, writes a status row for each one,
	 * and sends a message. Rows deleted from the list are left alone.
	 */
	@Test
	public void activePermitsOfTheSiteAreSuspendedButTheExcludedOnes() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		String b = "psdi.plusg.webclient.beans.plusgptw.";
		app.bind("PLUSGSUSPD", b + "PlusGPerWorkSuspendDataBean", "PLUSGPTWSUSPEND");
		app.bind("plusgsuspend_t", b + "PlusGPerWorkSuspendImpactPermitBean", "PLUSGPERMITWORK");
		fire("PLUSGSUSPD");
		psdi.mbo.MboRemote suspension = app.getDataBean("PLUSGSUSPD").getMbo();
		// Site, description, number and the send-message flag are set on the suspension's row
		// before the list is refined.
		suspension.setValue("SITEID", "BEDFORD");
		suspension.setValue("DESCRIPTION", "x".repeat(120)); // too long for the permit: its save is refused
		suspension.setValue("PLUSGPTWSUSPENDNUM", "SU1");
		suspension.setValue("ISSENDCOMM", true);
		// refine fills the impact list from the suspension's site.
		fire("refine");
		assertEquals(3, app.getDataBean("plusgsuspend_t").getMboSet().count()); // P300 and the two active templates
		// Marking rows 1 and 2 for delete leaves only P300 to suspend.
		for (String row : new String[] { "1", "2" })
			session.fireEvent("plusgsuspend_t", "toggledeleterow", java.util.Collections.singletonMap("row", row));
		refused("execute"); // nor is its status history written
		// A short description lets the same execute succeed.
		suspension.setValue("DESCRIPTION", "Gas alarm");
		String shown = fire("execute");
		assertTrue(shown, shown.contains("PERMITWORKNUM=P300") && shown.contains("STATUS=SUSPEND}"));
		// The status history row is inserted with id 2 and then updated with the suspension number
		// SU1.
		assertTrue(shown, shown.contains("inserted PLUSGPERWORKSTATUS {PERMITWORKNUM=P300, STATUS=SUSPEND, PLUSGPERWORKSTATUSID=2}"));
		assertTrue(shown, shown.contains("updated PLUSGPERWORKSTATUS {PLUSGPERWORKSTATUSID=2, PERMITWORKNUM=P300, STATUS=SUSPEND, PLUSGPTWSUSPENDNUM=null} -> {PLUSGPTWSUSPENDNUM=SU1}"));
		// The template PT1 was deleted from the list, so it is not touched.
		assertTrue(shown, !shown.contains("PERMITWORKNUM=PT1"));
		assertTrue(shown, shown.contains("message to control-room@localhost: Permit P300 suspended") && shown.contains("-> {PLUSGSUSPENDDESC=Gas alarm"));
	}

	/**
	 * Picking a similar ticket from a regional one writes a REGIONAL relation, and a regional
	 * ticket cannot be related as regional.
	 */
	@Test
	public void regionalTicketRelatesSimilarTicketsButNoOtherRegionalOne() throws Exception {
		AppInstance app = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		app.bind("plusg-similartkt-regional", psdi.plusg.webclient.beans.servicedesk.PlusGSimilarTicketsBean.class.getName(), ":SIMILARTICKETS");
		app.bind("similartickets", null, "TICKET");
		assertTrue(fire("SIMILARTKT").contains("dialog: similartickets")); // 900 is neither regional nor local
		fire("dialogcancel");
		app.getAppBean().moveTo(2); // 960, regional
		assertTrue(fire("SIMILARTKT").contains("dialog: plusg-similartkt-regional"));
		// Picks the first offered similar ticket.
		session.fireEvent("plusg-similartkt-regional", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		String shown = fire("relateregional");
		// The relation row is keyed by ticket 900 and relates 960, with RELATETYPE REGIONAL.
		assertTrue(shown, shown.contains("inserted RELATEDRECORD {RECORDKEY=900, CLASS=INCIDENT, RELATEDRECKEY=960, RELATEDRECCLASS=INCIDENT, RELATETYPE=REGIONAL"));
		fire("SIMILARTKT"); // opened again: nothing stays picked, so nothing is related
		shown = fire("relateregional");
		assertTrue(shown, shown.contains("dialog closed: plusg-similartkt-regional") && !shown.contains("inserted"));
		// Back on 900, the dialog is opened and closed once before the flag is set, so the next
		// open takes the regional path.
		app.getAppBean().moveTo(0);
		fire("SIMILARTKT");
		fire("dialogcancel");
		// The current app is the same incident app, so this marks ticket 900 regional.
		session.getCurrentApp().getAppBean().getMbo().setValue("PLUSGISREGIONAL", "1");
		fire("SIMILARTKT");
		session.fireEvent("plusg-similartkt-regional", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		// With 900 regional, picking row 1, which is regional ticket 960, gives a warning instead
		// of a relation.
		assertTrue(fire("relateregional").contains("warning: INCIDENT 960 is regional and cannot be related as regional."));
	}

	/**
	 * The defect app has no defect template. Creating a defect links it to 970 and moves the app
	 * to the new record.
	 */
	@Test
	public void defectMakesADefectAndHasNoTemplateOfItsOwn() throws Exception {
		AppInstance app = open("PLUSGDEF", "TICKET", psdi.plusg.webclient.beans.servicedesk.PlusGDefectAppBean.class);
		app.getAppBean().moveTo(3); // 970, a defect
		// TEMPLATE shows a message instead of a dialog.
		assertTrue(fire("TEMPLATE").contains("message box: There is no defect template."));
		String shown = fire("PLUSGCRDEF");
		// The new defect names 970 as its source.
		assertTrue(shown, shown.contains("message box: Defect 1001 was created.") && shown.contains("CLASS=DEFECT, ORIGRECORDID=970"));
		assertEquals("1001", app.getAppBean().getMbo().getString("TICKETID")); // the defect app moves to the new defect
	}

	/**
	 * The self-service incident opens on template T100. The first save starts one workflow, a
	 * second save starts none, and viewdetails switches app.
	 */
	@Test
	public void selfServiceIncidentOpensOnTheTemplateOfTheEventAndShowsItsDetails() throws Exception {
		// The extra arguments "E" and "templateid=T100" are passed as they stand. The saved ticket
		// carries TEMPLATEID T100.
		AppInstance app = new AppInstance(session, "PLUSGSSINC", "TICKET", psdi.plusg.webclient.beans.servicedesk.PlusGCreateIncSSAppBean.class.getName(),
				"E", "templateid=T100");
		app.setListTab(false);
		session.fireEvent("saverecord"); // void: the web client goes on
		// Read by hand because the event's result is not compared. Shown lines and journal are
		// joined here with no separator, which is enough for the contains checks.
		String shown = String.join("\n", session.takeShown()) + String.join("\n", MXServer.getMXServer().takeJournal());
		assertTrue(shown, shown.contains("dialog: incsubmit"));
		assertTrue(shown, shown.contains("REPORTEDBY=SYSADMIN, DESCRIPTION=Spill on site, TEMPLATEID=T100"));
		// The workflow is started for the new ticket, with OWNERID 5.
		assertTrue(shown, shown.contains("inserted WFINSTANCE {PROCESSNAME=INCIDENT, OWNERTABLE=TICKET, OWNERID=5, ACTIVE=1"));
		session.fireEvent("PLUSGSSINC", "saverecord", java.util.Collections.emptyMap()); // saved again: no second workflow
		shown = String.join("\n", MXServer.getMXServer().takeJournal());
		assertTrue(shown, !shown.contains("WFINSTANCE"));
		// viewdetails returns 1 and changes app to plusgvwinc on record 5.
		assertEquals(1, session.fireEvent("PLUSGSSINC", "viewdetails", java.util.Collections.emptyMap()));
		assertTrue(session.takeShown().contains("changeapp: plusgvwinc record 5"));
	}

	/**
	 * Applying a ticket template updates 950 and re-reads the set, so that only the ticket remains
	 * current.
	 */
	@Test
	public void ticketTemplateIsAppliedAndTheTicketReloaded() throws Exception {
		AppInstance app = open("PLUSGSR", "TICKET", PlusGSRAppBean.class);
		app.getAppBean().moveTo(1); // 950
		app.bind("tktemplate", psdi.plusg.webclient.beans.servicedesk.PlusGTkTemplateBean.class.getName(), "TKTEMPLATE");
		fire("TEMPLATE");
		String shown = fire("selectrecord");
		assertTrue(shown, shown.contains("TICKETID=950") && shown.contains("-> {DESCRIPTION=Spill on site, TEMPLATEID=T100}"));
		assertTrue(shown, shown.contains("dialog closed: tktemplate"));
		// After the template is applied, the app's set holds just the re-read ticket.
		assertEquals(1, app.getAppBean().getMboSet().count());
		assertEquals("950", app.getAppBean().getMbo().getString("TICKETID")); // the ticket read again is the current record
	}

	/**
	 * Each create dialog on the first MOC writes its record, together with the asset the user
	 * named. A cancelled dialog writes no ticket.
	 */
	@Test
	public void defectRiskAssessmentAndInvestigationAreMadeForTheRecordsPlace() throws Exception {
		AppInstance app = open("PLUSGMOC", "PLUSGMOC", psdi.plusg.webclient.beans.workorder.PlusGMOCAppBean.class);
		String b = "psdi.plusg.webclient.beans.common.";
		// Each row holds a dialog bean class, its message, and the fields the new record must
		// show.
		String[][] dialogs = { { "PlusGCreateDefectBean", "Defect 1001 was created.", "CLASS=DEFECT, ORIGRECORDID=M200, ORIGRECORDCLASS=PLUSGMOC" },
				{ "PlusGCreateRiskAssessmentBean", "Risk Assessment 1001 was created.", "RISKASSESSNUM=1001, ORIGRECORDID=M200, ORIGRECORDCLASS=PLUSGMOC" },
				{ "PlusGCreateInvestigationBean", "Investigation 1002 was created.", "CLASS=INVESTIGATION, ORIGRECORDID=M200" } };
		// The defect dialog is opened and cancelled once before the loop, and must leave no
		// ticket.
		app.bind("PlusGCreateDefectBean", b + "PlusGCreateDefectBean", ":PLUSGMULTIASSET");
		String cancelled = fire("PlusGCreateDefectBean") + fire("dialogcancel");
		assertTrue(cancelled, !cancelled.contains("inserted TICKET"));
		for (String[] d : dialogs) {
			// Each dialog is bound under its own class's simple name, which is also the event
			// fired.
			app.bind(d[0], b + d[0], ":PLUSGMULTIASSET");
			String shown = fire(d[0]);
			app.getDataBean(d[0]).setValue("ASSETNUM", "T-200"); // the asset the user names in the dialog
			shown += fire("execute");
			// The investigation is 1002 because the defect, also a ticket, took 1001. The risk
			// assessment has its own 1001.
			assertTrue(shown, shown.contains("message box: " + d[1]) && shown.contains(d[2]));
			// Two occurrences split the text into three pieces, so 3 - 1 = 2: the dialog's asset
			// row and the new record.
			assertEquals(shown, 2, shown.split("ASSETNUM=T-200").length - 1); // the dialog's row and the record
			// Closes whatever is left open before the next dialog.
			fire("dialogcancel");
		}
	}

	/**
	 * On M300, of two investigation dialogs, one executed, and a cancelled defect dialog, only the
	 * executed one leaves a PLUSGMULTIASSET row.
	 */
	@Test
	public void aCancelledDialogOfTheThirdChangeLeavesNoRow() throws Exception {
		AppInstance app = open("PLUSGMOC", "PLUSGMOC", psdi.plusg.webclient.beans.workorder.PlusGMOCAppBean.class);
		app.getAppBean().moveTo(2); // M300
		app.bind("inv", psdi.plusg.webclient.beans.common.PlusGCreateInvestigationBean.class.getName(), ":PLUSGMULTIASSET");
		app.bind("def", psdi.plusg.webclient.beans.common.PlusGCreateDefectBean.class.getName(), ":PLUSGMULTIASSET");
		// The order of events is: open, cancel, open, execute, close, open defect, cancel, save.
		// All of it is collected in one text.
		String shown = fire("inv") + fire("dialogcancel") + fire("inv") + fire("execute") + fire("dialogcancel") + fire("def") + fire("dialogcancel") + fire("SAVE");
		// The brace is escaped because split takes a regular expression. The expected count is
		// exactly one insert keyed to M300.
		assertEquals(shown, 1, shown.split("inserted PLUSGMULTIASSET \\{WONUM=M300").length - 1);
	}

	/**
	 * Type and regulation pickers offer active entries of the record's organisation and site. On
	 * an item, certificate types already held are left out.
	 */
	@Test
	public void pickListsOfferActiveTypesAndRegulationsOfTheRecordsOrgAndSite() throws Exception {
		AppInstance app = open("PLUSGASSET", "ASSET", PlusGAssetAppBean.class);
		app.bind("selpertype", psdi.plusg.webclient.beans.common.PlusGSelectPermitAndCertificateTypesBean.class.getName(), "PLUSGPERTYPE");
		app.bind("selreg", psdi.plusg.webclient.beans.common.PlusGSelectRegulationsBean.class.getName(), "PLUSGREGULATION");
		fire("selpertype");
		assertEquals(2, app.getDataBean("selpertype").getMboSet().count()); // HOTWORK (global), ELECTRIC (Bedford)
		fire("dialogcancel");
		fire("selreg");
		psdi.mbo.MboSetRemote offered = app.getDataBean("selreg").getMboSet();
		assertEquals(2, offered.count()); // REG1 (assets), REG2 (generic); not REG3 (work orders)
		assertEquals("REG2", offered.getMbo(1).getString("REGULATIONID"));
		// an item: the certificate types it has not yet, and the regulations of items
		app = open("PLUSGITEM", "ITEM", psdi.webclient.beans.common.StatefulAppBean.class);
		app.getAppBean().moveTo(1); // VALVE-2, with a PRESSURE certificate
		app.bind("selcert", psdi.plusg.webclient.beans.item.PlusGSelectPermitAndCertificateTypesBean.class.getName(), "PLUSGPERTYPE");
		app.bind("selreg", psdi.plusg.webclient.beans.common.PlusGSelectRegulationsBean.class.getName(), "PLUSGREGULATION");
		fire("selcert");
		// With one type already held, only MATERIAL is offered.
		assertEquals(1, app.getDataBean("selcert").getMboSet().count());
		assertEquals("MATERIAL", app.getDataBean("selcert").getMboSet().getMbo(0).getString("PERTYPENUM"));
		fire("dialogcancel");
		fire("selreg");
		// The second regulation offered on the item is REG4.
		assertEquals("REG4", app.getDataBean("selreg").getMboSet().getMbo(1).getString("REGULATIONID"));
	}

	/**
	 * Copying a standard action group into a location adds its actions as review actions, but only
	 * once a group has been chosen.
	 */
	@Test
	public void aLocationTakesTheActionsOfAStandardActionGroup() throws Exception {
		AppInstance app = open("PLUSGLOC", "LOCATIONS", psdi.plusg.webclient.beans.location.PlusGLocationAppBean.class);
		app.getAppBean().moveTo(1); // TANKFARM
		app.bind("revact_t", null, ":PLUSGREVACTION"); // first reached while the dialog is open: the page's bean
		app.bind("plusgselectrevactgroup", psdi.plusg.webclient.beans.location.PlusGLocSelectRevActGroupDataBean.class.getName(), "PLUSGSELREVACTGRP");
		fire("plusgselectrevactgroup");
		assertTrue(!fire("copyStandardActionGroup").contains("inserted")); // no group chosen yet
		// Both the group's id and its number are set on the dialog row before copying.
		app.getDataBean("plusgselectrevactgroup").setValue("PLUSGSTDACTGRPID", "1");
		app.getDataBean("plusgselectrevactgroup").setValue("STDACTGRPNUM", "G10");
		String shown = fire("copyStandardActionGroup");
		// The action is owned by location 2 and takes SA30 from group G10.
		assertTrue(shown, shown.contains("inserted PLUSGREVACTION {OWNERID=2, OWNERNAME=LOCATIONS, STDACTNUM=SA30"));
		assertEquals(2, app.getDataBean("revact_t").getMboSet().count());
	}

	/**
	 * Saving a location goes through its app bean, which copies the value set on PLUSCDUEDATE_NP
	 * into PLUSCDUEDATE.
	 */
	@Test
	public void savingALocationGoesThroughItsBeansSave() throws Exception {
		AppInstance app = open("PLUSGLOC", "LOCATIONS", psdi.plusg.webclient.beans.location.PlusGLocationAppBean.class);
		app.getAppBean().moveTo(1);
		app.getAppBean().setValue("PLUSCDUEDATE_NP", "2026-12-31");
		String shown = fire("SAVE");
		assertTrue(shown, shown.contains("LOCATION=TANKFARM") && shown.contains("PLUSCDUEDATE=2026-12-31")); // the due date is copied on save
	}

	/**
	 * On an active permit, each saved extension inserts a PLUSGPERWORKEXT row and moves the
	 * permit's FINISHDATE to the new end.
	 */
	@Test
	public void issuingAuthorityExtendsAnActivePermitToTheNewEnd() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.getAppBean().moveTo(2); // P300, active
		app.bind("extend", psdi.plusg.webclient.beans.plusgptw.PlusGPerWorkExtendBean.class.getName(), ":PLUSGPERWORKEXT");
		// EXTEND returns 2 here instead of raising an error as it does on the request.
		assertEquals(2, session.fireEvent("EXTEND"));
		fire("extend");
		app.getDataBean("extend").getMbo().setValue("NEWENDDATE", "2026-12-20 18:00:00");
		// The same event writes the extension row and updates the permit's finish date.
		String shown = fire("saveExtension");
		assertTrue(shown, shown.contains("inserted PLUSGPERWORKEXT {PERMITWORKNUM=P300, NEWENDDATE=2026-12-20 18:00:00"));
		assertTrue(shown, shown.contains("-> {FINISHDATE=2026-12-20 18:00:00"));
		fire("extend"); // a second extension moves the end again
		app.getDataBean("extend").getMbo().setValue("NEWENDDATE", "2027-01-15 17:00:00");
		shown = fire("saveExtension");
		assertTrue(shown, shown.contains("-> {FINISHDATE=2027-01-15 17:00:00"));
	}

	/**
	 * Incident 900 makes an MOC request, an improvement and an incident. The app moves to the new
	 * incident, and a duplicate gets the next ticket number.
	 */
	@Test
	public void incidentMakesMocRequestsImprovementsIncidentsAndCopies() throws Exception {
		AppInstance app = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		String shown = fire("PLUSGCRMCR");
		assertTrue(shown, shown.contains("message box: MOC request 1001 was created.") && shown.contains("WOCLASS=PLUSGMCR, STATUS=WAPPR, ORIGRECORDID=900"));
		// Moves back to the first ticket before the next create, so that it is made from 900
		// again.
		app.getAppBean().moveTo(0);
		assertTrue(fire("PLUSGCRIMP").contains("message box: Improvement 1001 was created."));
		app.getAppBean().moveTo(0);
		shown = fire("CREATEINC");
		assertTrue(shown, shown.contains("message box: Incident 1001 was created.") && shown.contains("CLASS=INCIDENT, ORIGRECORDID=900"));
		assertEquals("1001", app.getAppBean().getMbo().getString("TICKETID")); // the incident app moves to the new incident
		// Rows counted before DUPLICATE, so the growth by exactly one can be checked.
		int rows = app.getAppBean().getMboSet().count();
		assertTrue(fire("DUPLICATE").contains("message box: The record was duplicated"));
		assertEquals(rows + 1, app.getAppBean().getMboSet().count());
		assertTrue(fire("SAVE").contains("inserted TICKET {TICKETID=1002, STATUS=NEW, CLASS=INCIDENT")); // a number of its own
	}

	/**
	 * On investigation 950, typing a solution lists it, MOCs and risk assessments are made from
	 * it, and the solution picker then has nothing left to offer.
	 */
	@Test
	public void investigationMakesMocsAndRiskAssessmentsAndListsItsSolutions() throws Exception {
		AppInstance app = open("PLUSGINV", "TICKET", psdi.plusg.webclient.beans.servicedesk.PlusGInvestigationAppBean.class);
		app.getAppBean().moveTo(1); // 950, not the first ticket
		// Adds a field control on the solution attribute, so the value goes in through a setvalue
		// event as typed input would.
		app.addControl("solfld", psdi.webclient.system.controller.ControlInstance.class.getName(),
				java.util.Map.of("datasrc", "PLUSGINV", "dataattribute", "solution"));
		session.fireEvent("solfld", "setvalue", java.util.Collections.singletonMap("value", "SOL1"));
		// The typed solution becomes a PLUSGSOLUTIONLST row for ticket 950.
		assertTrue(fire("SAVE").contains("inserted PLUSGSOLUTIONLST {TICKETID=950, SOLUTION=SOL1"));
		String shown = fire("PLUSGCRMOC");
		// The MOC starts in WAPPR and names 950 as its source.
		assertTrue(shown, shown.contains("message box: MOC 1001 was created.") && shown.contains("WOCLASS=PLUSGMOC, STATUS=WAPPR, ORIGRECORDID=950"));
		assertTrue(fire("PLUSGCRRSK").contains("message box: Risk Assessment 1001 was created."));
		app.bind("selsol", psdi.plusg.webclient.beans.servicedesk.PlusGSelectSolutionBean.class.getName(), "SOLUTION");
		fire("selsol");
		assertEquals(0, app.getDataBean("selsol").getMboSet().count()); // SOL1 is listed already, SOL2 a lesson learned, SOL3 a draft
	}

	/**
	 * Each row holds an app, its object, a picker bean, the object offered, the copy event, and
	 * the row the save must insert.
	 */
	@Test
	public void pickedSolutionsShiftLogsAndBenefitsJoinTheRecordTheUserIsOn() throws Exception {
		String b = "psdi.plusg.webclient.beans.servicedesk.";
		String[][] pickers = { { "PLUSGINV", "TICKET", "PlusGSelectSolutionBean", "SOLUTION", "copySolutionsToProblem", "inserted PLUSGSOLUTIONLST {TICKETID=950, SOLUTION=SOL1" },
				{ "PLUSGINV", "TICKET", "PlusGSelectShiftLogsBean", "PLUSGSHIFTLOG", "copyLogToRelatedRecSet", "inserted PLUSGRELATEDREC {OWNERID=2, OWNERNAME=TICKET, RELATEDRECCLASS=PLUSGSHIFTLOG" },
				{ "PLUSGSOL", "SOLUTION", "PlusGSelectBenefitBean", "PLUSGBENEFIT", "copyBenefitsToSolution", "inserted PLUSGSOLNBENLIST {SOLUTION=SOL2" } };
		for (String[] p : pickers) {
			// The generic AppBean is enough here, since only the picker beans are under test.
			AppInstance app = open(p[0], p[1], psdi.webclient.system.beans.AppBean.class);
			app.getAppBean().moveTo(1); // ticket 950, solution SOL2
			app.bind("pick", b + p[2], p[3]);
			fire("pick");
			session.fireEvent("pick", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
			// The copy event's result is not compared. Its writes show up in the save that
			// follows.
			session.fireEvent(p[4]);
			// The picker is closed before the save, and the copied rows are written then.
			String shown = fire("dialogcancel") + fire("SAVE");
			assertTrue(shown, shown.contains(p[5]));
		}
	}

	/**
	 * Search finds active solutions by words in their long description, and clear widens the
	 * result to all active solutions.
	 */
	@Test
	public void solutionSearchFindsActiveSolutionsByTheirWordsAndClearsToAllActiveOnes() throws Exception {
		AppInstance app = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		app.bind("search", psdi.plusg.webclient.beans.servicedesk.PlusGSearchBean.class.getName(), "SEARCHSOLUTION");
		app.bind("SearchSol", null, "SOLUTION");
		fire("search");
		// The word searched for is typed into the search row's DESCRIPTION before find runs.
		app.getDataBean("search").getMbo().setValue("DESCRIPTION", "vibrates");
		fire("find");
		psdi.mbo.MboSetRemote found = app.getDataBean("SearchSol").getMboSet();
		assertEquals(1, found.count()); // SOL2, by its long description
		assertEquals("SOL2", found.getMbo(0).getString("SOLUTION"));
		// clear replaces the result with all active solutions.
		fire("clear");
		assertEquals(2, app.getDataBean("SearchSol").getMboSet().count()); // not the draft SOL3
	}

	/**
	 * The list search returns the class's solutions, while the lessons search returns only its
	 * lessons learned.
	 */
	@Test
	public void classificationSearchReturnsTheSolutionsOrLessonsOfTheClass() throws Exception {
		AppInstance app = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		// A field control on the classification attribute, in default input mode, is what the
		// classify events are fired from.
		java.util.Map<String, String> field = new java.util.HashMap<String, String>();
		field.put("datasrc", "PLUSGINC");
		field.put("dataattribute", "classstructureid");
		field.put("inputmode", "default");
		app.addControl("clsbtn", psdi.webclient.system.controller.ControlInstance.class.getName(), field);
		String b = "psdi.plusg.webclient.beans.assetcat.PlusGSearchClassificationSolutions";
		String[][] searches = { { "List", "2" }, { "Lessons", "1" } }; // SOL1 and SOL2 are of the class, SOL2 a lesson learned
		for (String[] search : searches) {
			// Bean ids are built from the search name, such as classifyList and valuesLessons.
			app.bind("classify" + search[0], b + search[0] + "Bean", "CLASSSTRUCTURE");
			app.bind("values" + search[0], "psdi.webclient.beans.assetcat.SelectValueBean", "SOLUTION");
			session.fireEvent("clsbtn", "classify" + search[0], java.util.Collections.emptyMap());
			// Selecting node 1 fills the values bean of that search.
			session.fireEvent("classify" + search[0], "selectnode", java.util.Collections.singletonMap("uniqueid", "1"));
			// The expected count is parsed from the table row and reported under the search's
			// name.
			assertEquals(search[0], Integer.parseInt(search[1]), app.getDataBean("values" + search[0]).getMboSet().count());
			fire("dialogcancel");
		}
	}

	/**
	 * Extending a certification saves a PLUSGCERTEXTEND row, and an inactive certification refuses
	 * the action.
	 */
	@Test
	public void certificationIsExtendedUnlessInactive() throws Exception {
		AppInstance app = open("PLUSGCERT", "PLUSGCERT", PlusGCertAppBean.class);
		app.bind("EXTEND", null, ":PLUSGCERTEXTEND");
		assertTrue(fire("EXTEND").contains("dialog: EXTEND")); // the handler's 2 goes on to the dialog, on the row just added
		app.getDataBean("EXTEND").getMbo().setValue("NEWEXPDATE", "2027-12-31 00:00:00");
		// dialogok saves the extension for C100 with the new expiry date.
		assertTrue(fire("dialogok").contains("inserted PLUSGCERTEXTEND {CERTNUM=C100, NEWEXPDATE=2027-12-31"));
		// The fourth certification, C300, is inactive.
		app.getAppBean().moveTo(3); // C300, inactive
		try {
			session.fireEvent("EXTEND");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("The action is not allowed in status INACTIVE.", e.getMessage());
		}
	}

	/**
	 * A related ticket keyed to the incident itself is refused and its entry cleared. A different
	 * key is then accepted.
	 */
	@Test
	public void relatedTicketRejectedAsItsOwnParentIsCleared() throws Exception {
		AppInstance app = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		app.bind("related", psdi.plusg.webclient.beans.common.PlusGRelatedRecordDataBean.class.getName(), ":PLUSGRELATEDREGIONALREC");
		session.fireEvent("related", "addrow", java.util.Collections.emptyMap());
		// The class is set before the key is typed, so that clearing it can be observed.
		app.getDataBean("related").getMbo().setValue("RELATEDRECCLASS", "INCIDENT");
		app.addControl("relkey", psdi.webclient.system.controller.ControlInstance.class.getName(), // the field the user types in
				java.util.Map.of("datasrc", "related", "dataattribute", "RELATEDRECKEY"));
		try {
			// Key 900 is the incident's own ticket, so the value is refused with NoOwnParent.
			session.fireEvent("relkey", "setvalue", java.util.Collections.singletonMap("value", "900"));
			fail();
		} catch (MXApplicationException e) {
			assertEquals("NoOwnParent", e.getErrorKey());
		}
		assertTrue(app.getDataBean("related").getMbo().isNull("RELATEDRECCLASS")); // the rejected entry is cleared
		session.fireEvent("relkey", "setvalue", java.util.Collections.singletonMap("value", "960"));
		// The cleared class stays null, so the relation is saved with RELATEDRECCLASS null and key
		// 960.
		assertTrue(fire("SAVE").contains("inserted RELATEDRECORD {RECORDKEY=900, CLASS=INCIDENT, RELATEDRECCLASS=null, RELATEDRECKEY=960"));
	}

	/**
	 * From the second incident, the global ticket lookup by classification offers tickets of the
	 * class, including the regional one.
	 */
	@Test
	public void globalTicketLookupAlsoOffersRegionalAndLocalTickets() throws Exception {
		AppInstance app = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		app.getAppBean().moveTo(1);
		app.addControl("gtbtn", psdi.webclient.system.controller.ControlInstance.class.getName(),
				java.util.Map.of("datasrc", "PLUSGINC", "dataattribute", "globalticketid", "inputmode", "default"));
		app.bind("classify", "psdi.webclient.beans.assetcat.SearchClassificationTicketsBean", "CLASSSTRUCTURE");
		app.bind("selval", psdi.plusg.webclient.beans.assetcat.PlusGSelectValueBean.class.getName(), "TICKET");
		// The classify event is fired from the field control. Selecting node 1 then fills the
		// selval bean.
		session.fireEvent("gtbtn", "classify", java.util.Collections.emptyMap());
		session.fireEvent("classify", "selectnode", java.util.Collections.singletonMap("uniqueid", "1"));
		psdi.mbo.MboSetRemote offered = app.getDataBean("selval").getMboSet();
		assertEquals(2, offered.count()); // 900 (global) and 960 (regional), of the class
		// The regional ticket is the second one offered.
		assertEquals("960", offered.getMbo(1).getString("TICKETID"));
	}

	/**
	 * On the second hazard, taking ownership and picking an owner group write both values in one
	 * save.
	 */
	@Test
	public void hazardOwnershipAndAnOwnerGroupPickedFromThePersonGroups() throws Exception {
		AppInstance app = open("PLUSGHAZ", "HAZARD", psdi.plusg.webclient.beans.safety.PlusGHazardAppBean.class);
		app.getAppBean().moveTo(1); // SPILL
		app.bind("plusgownergrp", psdi.plusg.webclient.beans.safety.PlusGHazardOwnerGroupBean.class.getName(), "PERSONGROUP");
		fire("PLUSGOWSHP");
		fire("plusgownergrp");
		// Picking row 1 of the person groups returns 1 and sets OWNERGROUP TANKS.
		assertEquals(1, session.fireEvent("plusgownergrp", "selectrecord", java.util.Collections.singletonMap("row", "1")));
		String shown = fire("SAVE");
		assertTrue(shown, shown.contains("HAZARDID=SPILL") && shown.contains("-> {OWNER=SYSADMIN, OWNERGROUP=TANKS}"));
	}

	/**
	 * On the list tab, an owner or owner group pick goes to the selected hazards only. With no
	 * selection it goes to every hazard in the list.
	 */
	@Test
	public void hazardOwnerAndOwnerGroupPickedOnTheListGoToTheSelectedHazardsOrToAllWhenNoneIsSelected() throws Exception {
		AppInstance app = open("PLUSGHAZ", "HAZARD", psdi.plusg.webclient.beans.safety.PlusGHazardAppBean.class);
		app.setListTab(true);
		app.bind("plusgowner", psdi.plusg.webclient.beans.safety.PlusGHazardOwnerBean.class.getName(), "PERSON");
		app.bind("plusgownergrp", psdi.plusg.webclient.beans.safety.PlusGHazardOwnerGroupBean.class.getName(), "PERSONGROUP");
		String[][] picks = { { "plusgowner", "-> {OWNER=WILSON}" }, { "plusgownergrp", "-> {OWNERGROUP=TANKS}" } };
		for (String[] pick : picks) {
			// Selects SPILL before each pick. The selection is cleared again after the save.
			app.getResultsBean().getMboSet().getMbo(1).select(); // SPILL
			fire(pick[0]);
			session.fireEvent(pick[0], "selectrecord", java.util.Collections.singletonMap("row", "1"));
			String shown = fire("SAVE");
			// The save must touch SPILL and must not touch H2S.
			assertTrue(shown, shown.contains("HAZARDID=SPILL") && shown.contains(pick[1]) && !shown.contains("HAZARDID=H2S"));
			app.getResultsBean().unselectAll();
			fire(pick[0]);
			// Picks row 0, which is a different person or group, so that every hazard shows a
			// change.
			session.fireEvent(pick[0], "selectrecord", java.util.Collections.singletonMap("row", "0")); // the other person or group
			shown = fire("SAVE");
			// Three HAZARD updates are expected, one per hazard in the list, since none is
			// selected.
			assertEquals(shown, 3, shown.split("updated HAZARD ").length - 1);
		}
	}

	/**
	 * A hazard review takes a picked group's actions as permit rows, and the action picker offers
	 * only active standard actions.
	 */
	@Test
	public void permitHazardReviewTakesAnActionGroupAndOnlyActiveStandardActionsAreOffered() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.getAppBean().moveTo(2); // P300
		String b = "psdi.plusg.webclient.beans.plusgptw.";
		app.bind("toolbx_tg_hazrev_t", null, ":PLUSGHAZREVACTION");
		app.bind("plusghazrevselectactgrp", b + "PlusGPerWorkHazRevSelectActionGroupDataBean", "PLUSGSELACTGRP");
		app.bind("selgrp", b + "PlusGPerWorkHazRevSelectStdActGrpBean", "PLUSGSTDACTGRP");
		app.bind("selact", b + "PlusGPerWorkHazRevSelectActionBean", "PLUSGSTDACT");
		// The group select dialog opens first, the group list is opened from it, a group is
		// picked, and the list is closed.
		fire("plusghazrevselectactgrp");
		fire("selgrp");
		fire("selectrecord");
		fire("dialogcancel");
		String shown = fire("copyHazRevActionGroup");
		// The copied action is owned by permit 3, P300, and takes SA30.
		assertTrue(shown, shown.contains("inserted PLUSGPTWHAZREVACT {OWNERID=3, OWNERNAME=PLUSGPERMITWORK, STDACTNUM=SA30"));
		fire("dialogcancel");
		fire("selact");
		assertEquals(2, app.getDataBean("selact").getMboSet().count()); // SA10, SA30: not the inactive SA40
	}

	/**
	 * Common isolations are the isolation operations of the site's live permits on the same place
	 * or device as the chosen row, its own row included.
	 */
	@Test
	public void commonIsolationsAreThoseOfTheSitesLivePermitsOnTheSamePlaceOrDevice() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.getAppBean().moveTo(2); // P300: the pump house, the breaker of P-100
		String b = "psdi.plusg.webclient.beans.plusgptw.";
		app.bind("haziso_tb_iso_t_op", b + "PlusGPermitWorkLockOutTagOutOperationDataBean", ":PLUSGPTWLCKTGOP");
		app.bind("viewiso", b + "PlusGViewCommonIsolationsBean", "PLUSGPTWLCKTGOP");
		// viewiso is fired on row 0 of the operation table and returns 1.
		assertEquals(1, session.fireEvent("haziso_tb_iso_t_op", "viewiso", java.util.Collections.singletonMap("row", "0")));
		psdi.mbo.MboSetRemote common = app.getDataBean("viewiso").getMboSet();
		assertEquals(3, common.count()); // its own, IT1's at the pump house, PT1's spare breaker: not closed P200's, not PT1's tank farm
		// The second common isolation belongs to permit id 5.
		assertEquals(5, common.getMbo(1).getInt("PLUSGPERMITWORKID"));
		fire("dialogcancel");
		session.fireEvent("haziso_tb_iso_t_op", "addrow", java.util.Collections.emptyMap()); // of the permit's site once saved
		// Only the device description is set on the new row. The site is supplied when the row is
		// saved.
		app.getDataBean("haziso_tb_iso_t_op").getMbo().setValue("DEVICEDESCRIPTION", "Breaker of P-100");
		fire("SAVE");
		session.fireEvent("haziso_tb_iso_t_op", "viewiso", java.util.Collections.singletonMap("row", "0"));
		assertEquals(3, app.getDataBean("viewiso").getMboSet().count()); // itself, the other breaker and the spare one
	}

	/**
	 * The permit and the investigation both copy group G10 into their review actions on the third
	 * record, owned by id 3.
	 */
	@Test
	public void permitAndInvestigationTakeAnActionGroupAsReviewActions() throws Exception {
		String[][] apps = { { "PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class.getName(),
				"psdi.plusg.webclient.beans.plusgptw.PlusGPerWorkSelectRevActGroupDataBean", "OWNERID=3, OWNERNAME=PLUSGPERMITWORK" },
				{ "PLUSGINV", "TICKET", "psdi.plusg.webclient.beans.servicedesk.PlusGInvestigationAppBean",
						"psdi.plusg.webclient.beans.ticket.PlusGInvSelectRevActGroupDataBean", "OWNERID=3, OWNERNAME=TICKET" } };
		for (String[] a : apps) {
			// Each instance is built directly, and moved to its third record before leaving the
			// list tab.
			AppInstance app = new AppInstance(session, a[0], a[1], a[2]);
			app.getAppBean().moveTo(2);
			app.setListTab(false);
			app.bind("revact_t", null, ":PLUSGREVACTION");
			app.bind("plusgselectrevactgroup", a[3], "PLUSGSELREVACTGRP");
			fire("plusgselectrevactgroup");
			// The group is chosen by setting its id and number on the dialog row, as in the
			// location test.
			app.getDataBean("plusgselectrevactgroup").getMbo().setValue("PLUSGSTDACTGRPID", "1");
			app.getDataBean("plusgselectrevactgroup").getMbo().setValue("STDACTGRPNUM", "G10");
			String shown = fire("copyStandardActionGroup");
			// Each app's row carries its own owner name, and the same action SA30.
			assertTrue(shown, shown.contains("inserted PLUSGREVACTION {" + a[4] + ", STDACTNUM=SA30"));
			assertEquals(2, app.getDataBean("revact_t").getMboSet().count());
		}
	}
}
