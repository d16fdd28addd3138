/*
 * Exercises the PlusG work-order beans end to end through a simulated web-client session, checking
 * what each UI event showed and what it wrote. Before every test the stub data is reloaded, the
 * write journal is drained and the PLUSGWO work-order app is opened on its first record. Tests
 * then bind beans to control ids, fire events by name, and search the text that fire() builds from
 * the session's shown lines and the server journal. Many tests open further AppInstances on the
 * same session, and their assertions expect events that name no control to reach the app opened
 * last. Because takeShown and takeJournal both drain their buffers, each assertion sees only what
 * happened since the previous read.
 */
package psdi.plusg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.plusg.webclient.beans.workorder.PlusGActivityAppBean;
import psdi.plusg.webclient.beans.workorder.PlusGByPassAppBean;
import psdi.plusg.webclient.beans.workorder.PlusGCPReviewDataBean;
import psdi.plusg.webclient.beans.workorder.PlusGCreateCommBean;
import psdi.plusg.webclient.beans.workorder.PlusGCreatePTWfromWOBean;
import psdi.plusg.webclient.beans.workorder.PlusGDrillingCompletionAppBean;
import psdi.plusg.webclient.beans.workorder.PlusGImprovementAppBean;
import psdi.plusg.webclient.beans.workorder.PlusGMOCAppBean;
import psdi.plusg.webclient.beans.workorder.PlusGSelectWORecordsBean;
import psdi.plusg.webclient.beans.workorder.PlusGWOChangeStatusBean;
import psdi.plusg.webclient.beans.workorder.PlusGWODrillDownBean;
import psdi.plusg.webclient.beans.workorder.PlusGWOTreeBean;
import psdi.plusg.webclient.beans.workorder.PlusGWorkPackageDataBean;
import psdi.plusg.webclient.beans.workorder.PlusGWOAppBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Work-order jobs of the PlusG work-order application (PlusGWOAppBean) as the start runs them. */
public class PlusGWorkOrderJobsTest {

	/**
	 * Shared by every AppInstance a test opens, except in the drilling list test, so events fired
	 * here can reach any of them.
	 */
	private WebClientSession session;
	/**
	 * Opened in openApp; tests change its current record with moveTo, where, as the assertions
	 * show, row 0 is work order 1001 and row 1 is 1002.
	 */
	private AppInstance app;

	/**
	 * Runs before each test, so every test starts from the same stub rows and the same current
	 * record.
	 */
	@Before
	public void openApp() throws Exception {
		// Reloading the SQL stub data undoes the inserts and updates of the previous test, and the
		// exact counts and values asserted later depend on that.
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		// Drains the writes made while loading, so the first fire() of a test reports only that
		// test's own writes.
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
		// The app bean class is passed by name; later tests open the MOC, bypass, improvement and
		// other apps the same way.
		app = new AppInstance(session, "PLUSGWO", "WORKORDER", PlusGWOAppBean.class.getName());
		// Binding plusgworevact_t to PLUSGREVACTION with no custom bean gives the app a
		// review-action table before any event is fired.
		app.bind("plusgworevact_t", null, "PLUSGREVACTION");
		app.getAppBean().moveTo(0);
		// Keeps the app on its record tab, so the status dialog acts on the shown record; the
		// list-tab test sets this to true so it acts on selected rows instead.
		app.setListTab(false);
	}

	/**
	 * Requires the handler to return 1, then returns the shown lines, a newline and the journal
	 * lines. For example, one message box and one insert give "message box: ...\ninserted X
	 * {...}", while an event that shows and writes nothing gives just "\n", which trims to "".
	 * Events expected to return another value are fired through session.fireEvent directly so that
	 * value can be asserted.
	 */
	private String fire(String event) throws Exception {
		assertEquals(1, session.fireEvent(event));
		return String.join("\n", session.takeShown()) + "\n" + String.join("\n", MXServer.getMXServer().takeJournal());
	}

	/**
	 * Each create event on work order 1001 inserts a linked record; for the first three, the
	 * message box must also report the number of the new record.
	 */
	@Test
	public void recordsMadeFromTheWorkOrderAreSavedAndReported() throws Exception {
		String shown = fire("PLUSGCRRSK");
		// Passing the whole text as the assertion message prints everything the event showed and
		// wrote when a check does not hold.
		assertTrue(shown, shown.contains("message box: Risk Assessment 1001 was created."));
		assertTrue(shown, shown.contains("inserted PLUSGRISKASSESS {DESCRIPTION=Replace pump seal"));
		// The new risk assessment points back to the work order through ORIGRECORDID and
		// ORIGRECORDCLASS.
		assertTrue(shown, shown.contains("ORIGRECORDID=1001, ORIGRECORDCLASS=WORKORDER"));
		shown = fire("PLUSGCRDEF");
		assertTrue(shown, shown.contains("message box: Defect 1001 was created."));
		assertTrue(shown, shown.contains("CLASS=DEFECT"));
		shown = fire("PLUSGCRBYP");
		assertTrue(shown, shown.contains("message box: Bypass 1001 was created."));
		assertTrue(fire("createMOC").contains("inserted PLUSGMOC {"));
		assertTrue(fire("createMOCRequest").contains("inserted PLUSGMOCREQUEST {"));
		// goToEvent is checked only by the shown line that records the switch to the plusgopact
		// app.
		assertTrue(fire("goToEvent").contains("changeapp: plusgopact"));
	}

	@Test
	public void reviewActionsOfTheRiskAssessmentAreCopiedOnce() throws Exception {
		String shown = fire("copyrevfromrisk");
		// The first copy inserts the risk assessment's review action SA10 under the work order,
		// with owner id 1 and owner name WORKORDER.
		assertTrue(shown, shown.contains("inserted PLUSGREVACTION {OWNERID=1, OWNERNAME=WORKORDER, STDACTNUM=SA10"));
		// The journal writes updates as "-> {FIELD=value}"; here the same event sets
		// PLUSGCOPYREVACTRSK on the work order to 1.
		assertTrue(shown, shown.contains("-> {PLUSGCOPYREVACTRSK=1}"));
		// A second copy shows and writes nothing, so the joined text is only the separator newline
		// and trims to "".
		assertEquals("", fire("copyrevfromrisk").trim());
	}

	@Test
	public void permitsAreMadeForEachPermitTypeOfTheWorkOrderWithoutOne() throws Exception {
		String shown = fire("createPermitWork");
		// HOTWORK and ELECTRIC each get a permit, but CONFINED does not, because it already has
		// one (see the picked-types test).
		assertTrue(shown, shown.contains("PERTYPENUM=HOTWORK") && shown.contains("PERTYPENUM=ELECTRIC") && !shown.contains("CONFINED"));
		// Once every permit type has a permit, pressing again inserts nothing.
		assertTrue(!fire("createPermitWork").contains("inserted"));
	}

	/**
	 * Permit creation checks for unsaved changes before it checks the status: 1002 in WAPPR gives
	 * invalidWOStatusPTW, but after an unsaved edit the same record gives saveWOFirst.
	 */
	@Test
	public void permitsNeedASavedApprovedWorkOrder() throws Exception {
		// Saved, approved work order 1001 gets a handler result of 2 rather than the 1 that fire()
		// requires, hence the direct call.
		assertEquals(2, session.fireEvent("PLUSGCRPTW"));
		app.getAppBean().moveTo(1);
		try {
			session.fireEvent("PLUSGCRPTW");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("invalidWOStatusPTW", e.getErrorKey());
			assertEquals("Permits cannot be made from a work order in status WAPPR.", e.getMessage());
		}
		// Editing the current record leaves it unsaved, and the error key changes even though the
		// status is still WAPPR.
		app.getAppBean().getMbo().setValue("DESCRIPTION", "changed");
		try {
			session.fireEvent("PLUSGCRPTW");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("saveWOFirst", e.getErrorKey());
		}
	}

	@Test
	public void mocAndBypassMakeRequestsRiskAssessmentsAndTemplates() throws Exception {
		AppInstance moc = new AppInstance(session, "PLUSGMOC", "PLUSGMOC", PlusGMOCAppBean.class.getName());
		moc.getAppBean().moveTo(0);
		moc.setListTab(false);
		// The pre-start list table and its selection dialog are bound by control id before the
		// dialog is opened from the table.
		moc.bind("plusgprestartact_table1", "psdi.plusg.webclient.beans.workorder.PlusGMOCPreListDataBean", ":PLUSGMOCPRELIST");
		moc.bind("plusgselectprestart", "psdi.plusg.webclient.beans.workorder.PlusGMOCSelectPrePostBean", "PLUSGSTDACT");
		assertEquals(1, session.fireEvent("plusgprestartact_table1", "plusgselectprestart", java.util.Collections.emptyMap()));
		assertEquals(1, moc.getDataBean("plusgselectprestart").getMboSet().count()); // SA30: SA10 is on the list, SA40 inactive
		// Picks row 0 of the dialog, which the count above leaves holding SA30 alone.
		session.fireEvent("plusgselectprestart", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		// The OK and SAVE outputs are joined, so the insert is found whichever of the two events
		// writes it.
		String picked = fire("dialogok") + fire("SAVE");
		assertTrue(picked, picked.contains("inserted PLUSGMOCPRELIST {WONUM=M200, STDACTNUM=SA30"));
		// A MOC request made from MOC M200 takes over its description and organization.
		assertTrue(fire("createMOCRequest").contains("DESCRIPTION=Change the seal type, ORGID=EAGLENA"));
		assertTrue(fire("createImprovement").contains("inserted PLUSGIMPROVEMENT {"));
		String shown = fire("PLUSGCRTMP");
		// PLUSGCRTMP inserts a new PLUSGMOC whose status is DRAFT.
		assertTrue(shown, shown.contains("inserted PLUSGMOC {") && shown.contains("STATUS=DRAFT"));
		shown = fire("createMOC"); // from a MOC, the app goes to the new one
		// WONUM is read after the event, so the match holds only if the app bean now shows the
		// inserted MOC rather than M200.
		assertTrue(shown, shown.contains("inserted PLUSGMOC {WONUM=" + moc.getAppBean().getMbo().getString("WONUM") + ","));
		// The bypass app, opened last, receives the next event that names no control.
		AppInstance bypass = new AppInstance(session, "PLUSGBYP", "PLUSGBYPASS", PlusGByPassAppBean.class.getName());
		bypass.getAppBean().moveTo(0);
		bypass.setListTab(false);
		// A risk assessment made from bypass BY1 links back with class PLUSGBYPASS instead of
		// WORKORDER.
		assertTrue(fire("PLUSGCRRSK").contains("ORIGRECORDID=BY1, ORIGRECORDCLASS=PLUSGBYPASS"));
	}

	/**
	 * Opened on its own session, the drilling completion app lists only D10 out of the stub work
	 * orders.
	 */
	@Test
	public void drillingCompletionListHoldsOnlyDrillingWorkOrders() throws Exception {
		AppInstance drilling = new AppInstance(new WebClientSession(), "PLUSGDRL", "WORKORDER", PlusGDrillingCompletionAppBean.class.getName());
		assertEquals(1, drilling.getResultsBean().getMboSet().count());
		assertEquals("D10", drilling.getResultsBean().getMboSet().getMbo(0).getString("WONUM"));
	}

	@Test
	public void permitsAreMadeForThePickedPermitTypesWithoutOne() throws Exception {
		// The dialog lists the work order's permit types from PLUSGWOPERTYPE; its permit table is
		// bound separately.
		app.bind("plusgcrptw", PlusGCreatePTWfromWOBean.class.getName(), "PLUSGWOPERTYPE");
		app.bind("plusgcrptw_tab1", null, "PLUSGPERMITWORK");
		fire("plusgcrptw");
		session.fireEvent("plusgcrptw", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		// OK alone makes no permit: after reopening, the dialog still lists two types.
		fire("dialogok"); // its pick is not kept into the next opening
		fire("plusgcrptw");
		assertEquals(2, app.getDataBean("plusgcrptw").getMboSet().count()); // CONFINED has its permit already
		// Row 1 is ELECTRIC, as the insert below shows, and HOTWORK at row 0 stays unpicked.
		session.fireEvent("plusgcrptw", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		String shown = fire("createPermitWork");
		assertTrue(shown, shown.contains("PTWCLASS=PERMIT, PERTYPENUM=ELECTRIC, STATUS=DRAFT, ORIGRECORDID=1001"));
		assertTrue(shown, !shown.contains("HOTWORK"));
		assertTrue(!fire("createPermitWork").contains("inserted")); // pressed again: ELECTRIC has its permit
		fire("dialogcancel");
		fire("plusgcrptw"); // ELECTRIC has its permit now, and nothing stays picked
		// Only HOTWORK is still without a permit.
		assertEquals(1, app.getDataBean("plusgcrptw").getMboSet().count());
		// With no row picked after reopening, creation inserts nothing, even though HOTWORK still
		// lacks a permit.
		assertTrue(!fire("createPermitWork").contains("inserted"));
	}

	@Test
	public void hierarchyFollowsTheTreeNodeAndTheDrillDown() throws Exception {
		app.bind("wotree", PlusGWOTreeBean.class.getName(), "WORKORDER");
		app.bind("dwohierarc", null, "PLUSGWOHIERARCHY");
		app.bind("drilldown", PlusGWODrillDownBean.class.getName(), "WORKORDER");
		// Selecting tree node value 6 makes the hierarchy table show child 1001-10.
		session.fireEvent("wotree", "selectnode", java.util.Collections.singletonMap("value", "6"));
		assertEquals("1001-10", app.getDataBean("dwohierarc").getMbo().getString("WONUM"));
		// The drill-down brings the hierarchy back to the parent 1001.
		fire("drilldown");
		assertEquals("1001", app.getDataBean("dwohierarc").getMbo().getString("WONUM"));
	}

	@Test
	public void workPackageRefusesChangesWhenDoneOrLocked() throws Exception {
		app.bind("wp", PlusGWorkPackageDataBean.class.getName(), ":PLUSGWORKPACKAGE");
		app.getAppBean().moveTo(2); // M50, completed
		// Each pair is an event on the work-package bean and the error key it must raise.
		String[][] cases = { { "SELECTASSETLIST", "modifyWorkPackageNotAllowed" }, { "PLUSGSELECTSTDACTGRP", "cmtLocked" } };
		for (String[] c : cases) {
			try {
				session.fireEvent("wp", c[0], java.util.Collections.emptyMap());
				fail(c[0]);
			} catch (MXApplicationException e) {
				assertEquals(c[1], e.getErrorKey());
			}
			// Moving at the end of the loop body sets up the second case on 1002, so the order of
			// the cases array matters; the move after the last case affects no assertion.
			app.getAppBean().moveTo(1); // 1002, its package locked
		}
	}

	@Test
	public void childWorkOrdersNeedASavedParentAndADeletableStatus() throws Exception {
		app.bind("children", PlusGSelectWORecordsBean.class.getName(), ":CHILDREN");
		app.getAppBean().moveTo(1); // 1002: the status rows are those of its task
		app.bind("wostatus", psdi.plusg.webclient.beans.workorder.PlusGWOStatusDataBean.class.getName(), ":PLUSGWOSTATUS");
		assertEquals("1002-10", app.getDataBean("wostatus").getMbo(0).getString("WONUM")); // a status row per child
		// Back to 1001, whose first child 1001-10 is approved.
		app.getAppBean().moveTo(0);
		java.util.Map<String, String> row0 = java.util.Collections.singletonMap("row", "0");
		// Opening the child's status returns 2 and raises no error.
		assertEquals(2, session.fireEvent("children", "chldstatus", row0));
		try {
			session.fireEvent("children", "toggledeleterow", row0);
			fail();
		} catch (MXApplicationException e) {
			// A saved child in status APPR cannot be deleted, and the error names that child.
			assertEquals("Work order 1001-10 cannot be deleted in status APPR.", e.getMessage());
		}
		// Adds an unsaved child row, and the description set below gives it a real edit.
		session.fireEvent("children", "addrow", java.util.Collections.emptyMap());
		app.getDataBean("children").getMbo().setValue("DESCRIPTION", "New child");
		session.fireEvent("children", "toggledeleterow", row0); // the new row goes, the saved child stays
		assertEquals("1001-10", app.getDataBean("children").getMbo(0).getString("WONUM"));
		// With the new row removed, the child set holds only 1001-10, so getMbo(1) is null.
		assertEquals(null, app.getDataBean("children").getMbo(1));
		// An unsaved edit on the parent makes needssave return 1 with a message instead of going
		// on.
		app.getAppBean().getMbo().setValue("DESCRIPTION", "changed");
		assertEquals(1, session.fireEvent("children", "needssave", row0));
		assertTrue(session.takeShown().contains("message box: Save work order 1001-10 first."));
	}

	/**
	 * Improvement IM1 makes MOCs, MOC requests and further improvements that copy its description
	 * and organization; new improvements also copy its site and asset.
	 */
	@Test
	public void improvementMakesImprovementsAndChanges() throws Exception {
		AppInstance improvement = new AppInstance(session, "PLUSGIMP", "PLUSGIMPROVEMENT", PlusGImprovementAppBean.class.getName());
		improvement.getAppBean().moveTo(0);
		improvement.setListTab(false);
		assertTrue(fire("createMOC").contains("DESCRIPTION=Fit a level alarm, ORGID=EAGLENA"));
		assertTrue(fire("createMOCRequest").contains("WOCLASS=PLUSGMOCREQUEST, STATUS=WAPPR, ORIGRECORDID=IM1"));
		assertTrue(fire("createImprovement").contains("SITEID=BEDFORD, DESCRIPTION=Fit a level alarm, ORGID=EAGLENA, ASSETNUM=T-200, WOCLASS=PLUSGIMPROVEMENT"));
	}

	@Test
	public void reviewMessageGoesToTheCheckedReviewers() throws Exception {
		app.bind("review_table", PlusGCPReviewDataBean.class.getName(), ":PLUSGCPREVIEW");
		app.bind("createcomm", PlusGCreateCommBean.class.getName(), "PLUSGWO:COMMLOG");
		// A control whose datasrc is the review table lets the createcomm event be fired from the
		// button.
		app.addControl("cpbutton", psdi.webclient.system.controller.ControlInstance.class.getName(),
				java.util.Collections.singletonMap("datasrc", "review_table"));
		try {
			// With no reviewer checked, creating a message is refused with noEmailChecked.
			session.fireEvent("review_table", "PLUSGCREATECOMM", java.util.Collections.emptyMap());
			fail();
		} catch (MXApplicationException e) {
			assertEquals("noEmailChecked", e.getErrorKey());
		}
		// Checking SENDTO on the current reviewer row lets the same event go through.
		app.getDataBean("review_table").getMbo().setValue("SENDTO", "1");
		session.fireEvent("review_table", "PLUSGCREATECOMM", java.util.Collections.emptyMap());
		assertEquals(1, session.fireEvent("cpbutton", "createcomm", java.util.Collections.emptyMap())); // the button opens the dialog
		app.getDataBean("createcomm").getMbo().setValue("SUBJECT", "Review");
		// Sending addresses the checked reviewer with the set subject, confirms with a message box
		// and logs the message.
		String shown = fire("sendmessage");
		assertTrue(shown, shown.contains("message to safety@localhost: Review"));
		assertTrue(shown, shown.contains("message box: The message was sent."));
		assertTrue(shown, shown.contains("inserted COMMLOG {OWNERID=1, OWNERTABLE=WORKORDER")); // the work order's message log
	}

	@Test
	public void theStatusDialogChangesTheWorkOrderAndWarnsWhenAnActivityIsClosed() throws Exception {
		app.bind("status", PlusGWOChangeStatusBean.class.getName(), ":WOCHANGESTATUS");
		app.getAppBean().moveTo(1); // 1002: OK with no status picked writes nothing
		fire("status");
		// This exact match shows that OK with no status picked wrote nothing: only the shown line
		// and the separator newline are left.
		assertEquals("dialog closed: status\n", fire("dialogok"));
		app.getAppBean().moveTo(6); // AC1, a closed activity
		// INIT gives the dialog INPRG as its default status for the closed activity AC1.
		fire("INIT");
		assertEquals("INPRG", app.getDataBean("status").getMbo().getString("STATUS"));
		String shown = fire("dialogok");
		// OK writes INPRG to AC1 with no warning.
		assertTrue(shown, shown.contains("WONUM=AC1") && shown.contains("-> {STATUS=INPRG}") && !shown.contains("warning"));
		app.getAppBean().moveTo(0); // 1001, not an activity
		fire("status");
		app.getDataBean("status").getMbo().setValue("STATUS", "CLOSE");
		shown = fire("dialogok");
		assertTrue(shown, shown.contains("WONUM=1001") && shown.contains("-> {STATUS=CLOSE}") && !shown.contains("warning"));
		// Counts occurrences by splitting: text with one "updated WORKORDER" splits into two
		// pieces, giving 1, so a write to any other work order would break this.
		assertEquals(shown, 1, shown.split("updated WORKORDER").length - 1);
		// Inserts and saves a new approved activity, AC2, for the warning case.
		fire("INSERT");
		app.getAppBean().getMbo().setValue("WONUM", "AC2");
		app.getAppBean().getMbo().setValue("WOCLASS", "ACTIVITY");
		app.getAppBean().getMbo().setValue("STATUS", "APPR");
		fire("SAVE");
		fire("status");
		app.getDataBean("status").getMbo().setValue("STATUS", "CLOSE");
		shown = fire("dialogok");
		// Closing AC2 shows the warning but still writes STATUS=CLOSE.
		assertTrue(shown, shown.contains("warning: The activity is closed already.") && shown.contains("-> {STATUS=CLOSE}"));
		AppInstance moc = new AppInstance(session, "PLUSGMOC", "PLUSGMOC", PlusGMOCAppBean.class.getName()); // the changes' app too
		moc.bind("status", PlusGWOChangeStatusBean.class.getName(), ":WOCHANGESTATUS");
		moc.getAppBean().moveTo(1);
		moc.setListTab(false);
		fire("INIT");
		// In the MOC app, INIT also defaults the dialog to INPRG for row 1.
		assertEquals("INPRG", moc.getDataBean("status").getMbo().getString("STATUS"));
		shown = fire("dialogok"); // a MOC's set is a work-order set
		assertTrue(shown, shown.contains("dialog closed: status") && shown.contains("updated PLUSGMOC {") && shown.contains("-> {STATUS=INPRG}"));
		// The activity app works on WOACTIVITY, so its status dialog updates that table.
		AppInstance activities = new AppInstance(session, "PLUSGACTY", "WOACTIVITY", PlusGActivityAppBean.class.getName());
		activities.bind("status", PlusGWOChangeStatusBean.class.getName(), ":WOCHANGESTATUS");
		activities.getAppBean().moveTo(1); // the task 1001-30
		activities.setListTab(false);
		fire("INIT");
		shown = fire("dialogok");
		// Task 1001-30 is the WOACTIVITY row with WORKORDERID 30, and its status becomes INPRG.
		assertTrue(shown, shown.contains("updated WOACTIVITY {WORKORDERID=30") && shown.contains("-> {STATUS=INPRG}"));
	}

	/**
	 * On the record tab, rows selected on the list are ignored: each status change updates 1002
	 * once and neither selected row.
	 */
	@Test
	public void theRecordTabsStatusDialogChangesOnlyTheRecordShownEachTime() throws Exception {
		app.bind("status", PlusGWOChangeStatusBean.class.getName(), ":WOCHANGESTATUS");
		for (int row : new int[] { 0, 5 }) // 1001 and 1001-10, picked on the list before
			app.getResultsBean().getMboSet().getMbo(row).select();
		app.getAppBean().moveTo(1); // 1002
		// Two rounds show that the dialog still works on the shown record after a first OK.
		for (String status : new String[] { "INPRG", "COMP" }) {
			fire("status");
			app.getDataBean("status").getMbo().setValue("STATUS", status);
			String shown = fire("dialogok");
			assertEquals(shown, 1, shown.split("updated WORKORDER").length - 1);
			assertTrue(shown, shown.contains("WONUM=1002,") && shown.contains("-> {STATUS=" + status + "}"));
		}
	}

	@Test
	public void theListsStatusDialogWritesThePagesEditOnceOnOkAndItsStatusNotAfterACancel() throws Exception {
		app.bind("list_status", PlusGWOChangeStatusBean.class.getName(), ":WOCHANGESTATUS");
		// Edits DESCRIPTION of 1001 through the app bean; this page edit is not one of the
		// selected rows.
		app.getAppBean().setValue("DESCRIPTION", "Pump overhaul v2"); // 1001, the page's edit
		for (int row : new int[] { 1, 5 }) // 1002 and 1001-10
			app.getResultsBean().getMboSet().getMbo(row).select();
		// Sets a table-state flag on the results bean, together with the list tab, before the list
		// dialog is opened.
		app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
		app.setListTab(true);
		fire("list_status");
		app.getDataBean("list_status").getMbo().setValue("STATUS", "COMP");
		// After cancel and SAVE, only the page edit to 1001 is written and no COMP appears, so the
		// cancelled pick is dropped.
		String shown = fire("dialogcancel") + fire("SAVE");
		assertTrue(shown, shown.contains("-> {DESCRIPTION=Pump overhaul v2}") && !shown.contains("STATUS=COMP"));
		fire("list_status");
		app.getDataBean("list_status").getMbo().setValue("STATUS", "COMP");
		shown = fire("dialogok") + fire("SAVE");
		// After OK and SAVE, both selected rows are written and no message box is shown.
		assertTrue(shown, !shown.contains("message box") && shown.contains("WONUM=1002,") && shown.contains("WONUM=1001-10,"));
		// The braces are escaped because split takes a regular expression, in which "{" is
		// special; exactly two COMP writes means one for each selected row and none for 1001.
		assertEquals(shown, 2, shown.split("-> \\{STATUS=COMP\\}").length - 1);
	}

	@Test
	public void pickedStandardActionGroupBecomesReviewActions() throws Exception {
		String b = "psdi.plusg.webclient.beans.workorder.";
		app.bind("plusgselectrevactgroup", b + "PlusGWOSelectRevActGroupDataBean", "PLUSGSELREVACTGRP");
		app.bind("selrevactgrp", b + "PlusGWOSelectRevActGrpBean", "PLUSGSTDACTGRP");
		app.getDataBean("plusgworevact_t");
		fire("plusgselectrevactgroup");
		fire("selrevactgrp");
		assertEquals(1, app.getDataBean("selrevactgrp").getMboSet().count()); // only the active group
		// selectrecord sets group G10 on the selection bean.
		fire("selectrecord");
		assertEquals("G10", app.getDataBean("plusgselectrevactgroup").getMbo().getString("STDACTGRPNUM"));
		// Cancel closes the lookup, and G10 stays picked for the copy.
		fire("dialogcancel");
		String shown = fire("copyStandardActionGroup");
		// The group's action SA30 becomes a review action of work order 1, with its description
		// copied.
		assertTrue(shown, shown.contains("inserted PLUSGREVACTION {OWNERID=1, OWNERNAME=WORKORDER, STDACTNUM=SA30, DESCRIPTION=Lock the breaker"));
	}

	@Test
	public void actionTrackingGeneratesWorkForItsAssetsInALongOperation() throws Exception {
		AppInstance tracking = new AppInstance(session, "PLUSGACT", "WORKORDER",
				psdi.plusg.webclient.beans.workorder.PlusGActionTrackingAppBean.class.getName());
		tracking.getAppBean().moveTo(0);
		tracking.setListTab(false);
		// A plain control with no attributes carries the GENWORK event.
		tracking.addControl("genwork", psdi.webclient.system.controller.ControlInstance.class.getName(), java.util.Collections.emptyMap());
		// GENWORK returns 2, so the journal is read directly here instead of through fire().
		assertEquals(2, session.fireEvent("genwork", "GENWORK", java.util.Collections.emptyMap()));
		String shown = String.join("\n", MXServer.getMXServer().takeJournal());
		// One new waiting work order is made for each asset, P-100 and T-200, under parent 1001 at
		// PUMPHOUSE.
		assertTrue(shown, shown.contains("ASSETNUM=P-100, LOCATION=PUMPHOUSE, PARENT=1001, STATUS=WAPPR"));
		assertTrue(shown, shown.contains("ASSETNUM=T-200, LOCATION=PUMPHOUSE, PARENT=1001, STATUS=WAPPR"));
		tracking.bind("wo_table", null, ":PLUSGWOASSET");
		tracking.bind("selwo", psdi.plusg.webclient.beans.workorder.PlusGActionTrackingSelectWorkOrderDataBean.class.getName(), "WORKORDER");
		fire("selwo");
		assertEquals(3, tracking.getDataBean("selwo").getMboSet().count()); // the waiting work orders of the site: 1002 and the two new ones
		// Row 0 is 1002, which copyWorkOrders then places under 1001.
		session.fireEvent("selwo", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		shown = fire("copyWorkOrders");
		assertTrue(shown, shown.contains("WONUM=1002") && shown.contains("-> {PARENT=1001}"));
		fire("dialogcancel");
		tracking.getAppBean().moveTo(1); // 1002, its package locked
		try {
			session.fireEvent("genwork", "GENWORK", java.util.Collections.emptyMap());
			fail();
		} catch (MXApplicationException e) {
			// Work generation on 1002 is refused with genWorkNotAllowed.
			assertEquals("genWorkNotAllowed", e.getErrorKey());
		}
		session.fireEvent("copyAssetsToPlusGWO"); // its asset joins its asset list, shown and saved
		assertEquals(1, tracking.getDataBean("wo_table").getMboSet().count());
		// Only SAVE writes the asset row.
		assertTrue(fire("SAVE").contains("inserted PLUSGWOASSET {WONUM=1002, ASSETNUM=T-200"));
	}

	@Test
	public void permitsAreMadeForTheTasksThatNeedOne() throws Exception {
		app.bind("plusgcrptwtk", psdi.plusg.webclient.beans.workorder.PlusGCreatePTWfromTasksBean.class.getName(), "WOACTIVITY");
		app.bind("plusgcrptw_tab2", null, "PLUSGPERMITWORK");
		fire("plusgcrptwtk");
		assertEquals(1, app.getDataBean("plusgcrptwtk").getMboSet().count()); // 1001-30 has its permit already
		session.fireEvent("plusgcrptwtk", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		String shown = fire("createPermitWork");
		assertTrue(shown, shown.contains("PTWCLASS=PERMIT, PERTYPENUM=HOTWORK, STATUS=DRAFT, ORIGRECORDID=1001"));
		assertTrue(shown, shown.contains("PLUSGWOPERTYPEPTW {WORKORDERID=20, PLUSGPERTYPEID=1,")); // noted under task 1001-20
		fire("dialogok");
		// Reopening lists no task, because 1001-20 now has its permit as well.
		fire("plusgcrptwtk");
		assertEquals(0, app.getDataBean("plusgcrptwtk").getMboSet().count());
	}

	@Test
	public void routeOfTheSiteBecomesTheWorkOrdersAssetList() throws Exception {
		app.getAppBean().moveTo(1); // 1002, not the first work order
		app.bind("selassetlist", psdi.plusg.webclient.beans.workorder.PlusGSelectAssetListDataBean.class.getName(), "ROUTES");
		fire("selassetlist");
		// Picks route RT1 as the asset list of the current record.
		fire("selectrecord");
		fire("dialogcancel");
		String shown = fire("SAVE");
		// SAVE writes RT1 into PLUSGASSETLIST of 1002, not of the first work order.
		assertTrue(shown, shown.contains("WONUM=1002,") && shown.contains("-> {PLUSGASSETLIST=RT1}"));
	}

	@Test
	public void itemCertificatesChangeOnlyOnAWaitingRequisitionAndASavedLine() throws Exception {
		// The requisition app uses the generic AppBean; only its line and certificate beans are
		// PlusG classes.
		AppInstance pr = new AppInstance(session, "PR", "PR", psdi.webclient.system.beans.AppBean.class.getName());
		pr.setListTab(false);
		pr.getAppBean().moveTo(1); // PR2, approved
		pr.bind("prlines", psdi.plusg.webclient.beans.pr.PlusGPRLinesTableBean.class.getName(), ":PRLINE");
		pr.bind("itemcert", psdi.plusg.webclient.beans.pr.PlusGPRItemCertBean.class.getName(), ":PLUSGITEMCERT");
		// Each pair is a certificate event that approved PR2 refuses, with its error key.
		String[][] refused = { { "addrow", "cannotAddStatus" }, { "toggledeleterow", "cannotDeleteStatus" } };
		for (String[] r : refused)
			try {
				session.fireEvent("itemcert", r[0], java.util.Collections.singletonMap("row", "0"));
				fail(r[0]);
			} catch (MXApplicationException e) {
				assertEquals(r[1], e.getErrorKey());
			}
		pr.getAppBean().moveTo(0); // PR1, waiting
		// On waiting PR1, adding a certificate succeeds with result 1.
		assertEquals(1, session.fireEvent("itemcert", "addrow", java.util.Collections.emptyMap()));
		// Opening certificates from a saved line returns 2.
		assertEquals(2, session.fireEvent("prlines", "plusgpritemcert", java.util.Collections.emptyMap()));
		session.fireEvent("prlines", "addrow", java.util.Collections.emptyMap());
		// After addrow the current line is new and unsaved, so the same event returns 1 and shows
		// a message instead.
		assertEquals(1, session.fireEvent("prlines", "plusgpritemcert", java.util.Collections.emptyMap()));
		assertTrue(session.takeShown().contains("message box: Save the line before its certificates are shown."));
	}

	@Test
	public void bypassAndChangeTakeAnActionGroupAsReviewActionsAndPreAndPostStartLists() throws Exception {
		String b = "psdi.plusg.webclient.beans.workorder.";
		AppInstance bypass = new AppInstance(session, "PLUSGBYP", "PLUSGBYPASS", PlusGByPassAppBean.class.getName());
		bypass.getAppBean().moveTo(1);
		bypass.setListTab(false);
		bypass.bind("revact_t", null, ":PLUSGREVACTION");
		// The bypass uses its own selection bean classes for the same group-copy flow as the work
		// order.
		bypass.bind("plusgselectrevactgroup", b + "PlusGByPassSelectRevActGroupDataBean", "PLUSGSELREVACTGRP");
		bypass.bind("selrevgrp", b + "PlusGByPassSelectRevActGrpBean", "PLUSGSTDACTGRP");
		fire("plusgselectrevactgroup");
		fire("selrevgrp");
		fire("selectrecord");
		fire("dialogcancel");
		// SA30 becomes a review action owned by bypass 2.
		assertTrue(fire("copyStandardActionGroup").contains("inserted PLUSGREVACTION {OWNERID=2, OWNERNAME=PLUSGBYPASS, STDACTNUM=SA30"));
		AppInstance moc = new AppInstance(session, "PLUSGMOC", "PLUSGMOC", PlusGMOCAppBean.class.getName());
		moc.getAppBean().moveTo(1);
		moc.setListTab(false);
		// Each row holds the control-id suffix, the list table id, its relation, and the word that
		// names the selection beans and the copy event.
		String[][] lists = { { "pre", "plusgprestartact_table1", "PLUSGMOCPRELIST", "Pre" }, { "post", "plusgpoststartact_table1", "PLUSGMOCPOSTLIST", "Post" } };
		for (String[] l : lists) {
			// Both lists use PlusGMOCPreListDataBean for their table.
			moc.bind(l[1], b + "PlusGMOCPreListDataBean", ":" + l[2]);
			moc.bind("plusgselectstdactgrp" + l[0], b + "PlusGMOCSelect" + l[3] + "StdActGrpDataBean", "PLUSGSELACTGRP");
			moc.bind("sel" + l[0], b + "PlusGStdActGrpSelect" + l[3] + "StdActGrpBean", "PLUSGSTDACTGRP");
			fire("plusgselectstdactgrp" + l[0]);
			fire("sel" + l[0]);
			fire("selectrecord");
			fire("dialogcancel");
			String shown = fire("copy" + l[3] + "StandardActionGroup");
			// The action is inserted into the pre- or post-start list of MOC MT1, owner id 2.
			assertTrue(shown, shown.contains("inserted " + l[2] + " {WONUM=MT1, OWNERNAME=PLUSGMOC, OWNERID=2, STDACTNUM=SA30"));
			fire("dialogcancel");
			// After the copy, each list holds two rows.
			assertEquals(2, moc.getDataBean(l[1]).getMboSet().count());
		}
	}

	/**
	 * Action tracking on row 1, owner id 2, copies the action SA30 of a picked group into
	 * PLUSGWOSTDACT, and its table then counts two rows.
	 */
	@Test
	public void actionTrackingTakesTheActionsOfAGroup() throws Exception {
		AppInstance tracking = new AppInstance(session, "PLUSGACT", "WORKORDER",
				psdi.plusg.webclient.beans.workorder.PlusGActionTrackingAppBean.class.getName());
		tracking.getAppBean().moveTo(1);
		tracking.setListTab(false);
		String b = "psdi.plusg.webclient.beans.workorder.";
		tracking.bind("wo_table", null, ":PLUSGSTDACTION");
		tracking.bind("plusgselectstdactgrp", b + "PlusGActionTrackingSelectStdActGrpDataBean", "PLUSGSELACTGRP");
		tracking.bind("selgrp", b + "PlusGStdActGrpSelectActionTrackingStdActGrpBean", "PLUSGSTDACTGRP");
		fire("plusgselectstdactgrp");
		fire("selgrp");
		fire("selectrecord");
		fire("dialogcancel");
		String shown = fire("copyStandardActionGroup");
		assertTrue(shown, shown.contains("inserted PLUSGWOSTDACT {OWNERID=2, OWNERNAME=WORKORDER, STDACTNUM=SA30"));
		assertEquals(2, tracking.getDataBean("wo_table").getMboSet().count());
	}

	@Test
	public void itemCertificatesOfWorkOrderMaterialAndPurchaseOrderLinesChangeOnlyWhileWaiting() throws Exception {
		app.getAppBean().moveTo(1); // 1002, waiting
		app.bind("plans", psdi.plusg.webclient.beans.workorder.PlusGPlanMaterialBean.class.getName(), ":SHOWPLANMATERIAL");
		// The certificate bean reads PLUSGITEMCERT of the current row of the plans bean, not of
		// the work order.
		app.bind("matcert", psdi.plusg.webclient.beans.workorder.PlusGWPMaterialCertBean.class.getName(), "plans:PLUSGITEMCERT");
		// Opening certificates of the material at row 0 returns 2 and shows its single
		// certificate.
		assertEquals(2, session.fireEvent("plans", "plusgwpmatcert", java.util.Collections.singletonMap("row", "0")));
		assertEquals(1, app.getDataBean("matcert").getMboSet().count());
		// 1002 is waiting, so adding a certificate is allowed.
		assertEquals(1, session.fireEvent("matcert", "addrow", java.util.Collections.emptyMap()));
		AppInstance po = new AppInstance(session, "PO", "PO", psdi.webclient.system.beans.AppBean.class.getName());
		po.setListTab(false);
		po.getAppBean().moveTo(1); // PO2, waiting
		po.bind("polines", psdi.plusg.webclient.beans.po.PlusGPOLinesTableBean.class.getName(), ":POLINE");
		po.bind("itemcert", psdi.plusg.webclient.beans.po.PlusGPOItemCertBean.class.getName(), "polines:PLUSGITEMCERT");
		// On line row 1 of PO2, certificates open with result 2 and accept a new row.
		assertEquals(2, session.fireEvent("polines", "plusgpoitemcert", java.util.Collections.singletonMap("row", "1")));
		assertEquals(1, session.fireEvent("itemcert", "addrow", java.util.Collections.emptyMap()));
		po.getAppBean().moveTo(0); // PO1, approved
		try {
			session.fireEvent("itemcert", "toggledeleterow", java.util.Collections.singletonMap("row", "0"));
			fail();
		} catch (MXApplicationException e) {
			// Deleting a certificate on an approved purchase order is refused, as on the
			// requisition.
			assertEquals("cannotDeleteStatus", e.getErrorKey());
		}
	}

	@Test
	public void preventiveMaintenanceCountsTheChangesOfItsAssetOrLocation() throws Exception {
		AppInstance pm = new AppInstance(session, "PM", "PM", psdi.plusg.webclient.beans.pm.PlusGPMAppBean.class.getName());
		pm.setListTab(false);
		pm.getAppBean().moveTo(0); // PM1 on P-100: M50 of this year, not M10
		// PLUSGVFDH returns 2 and sets PLUSGHISTCOUNT on PM1 to 1.
		assertEquals(2, session.fireEvent("PLUSGVFDH"));
		assertEquals(1, pm.getAppBean().getMbo().getInt("PLUSGHISTCOUNT"));
	}
}
