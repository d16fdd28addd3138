/*
 * Drives administration beans through the simulated session that JobTestBase provides. Each test
 * opens an application on its main object, binds data beans by id to a bean class and a data
 * source, and fires events the way the browser would. It answers any message box, then reads back
 * what was written (journal) or what was displayed (shown). Some tests first seed rows over JDBC,
 * and those rows change which record index each later step refers to. Where a check uses
 * String.matches without a leading wildcard, the whole journal must be that one record, which
 * proves nothing else was written.
 */
package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.webclient.system.controller.AppInstance;

/** Jobs of the security, user, workflow, integration, KPI, designer, calendar, BIM and linear beans of 005_psdi. */
public class AdminJobsTest extends JobTestBase {

	@Test
	public void theWorkWeekTakesTheTimesOfOneDayOfThePattern() throws Exception {
		AppInstance app = open("CALENDAR", "SHIFT", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().setValue("DAYSINPATTERN", "10"); // a pattern of a week and three days: the week is days 1-7
		app.bind("modifyshift", "psdi.webclient.beans.calendar.ModifyShiftBean", null);
		session.fireEvent("modifyshift");
		MboSetRemote days = app.getDataBean("modifyshift").getMboSet();
		assertEquals(10, days.count());
		// Index 2 is the third day of the ten, so it lies inside the week. setworkweek then copies
		// this day's start time and hours to the seven days of the week.
		days.getMbo(2).setValue("STARTTIME", "07:00:00");
		days.getMbo(2).setValue("WORKHOURS", "8");
		session.fireEvent("modifyshift", "setworkweek", Collections.singletonMap("row", "2"));
		session.fireEvent("modifyshift", "execute", NONE);
		String saved = journal();
		// Splitting a string on a pattern gives one more piece than there are matches, so
		// subtracting 1 counts the inserted days that have 8 hours. The count must be exactly 7.
		assertEquals(saved, 7, saved.split("inserted SHIFTPATTERNDAY \\{[^}]*WORKHOURS=8").length - 1);
		// (?s) lets the dot span lines, and [^}]* keeps the match within one record. So no record
		// for day 8, 9 or 10 may carry 8 hours.
		assertFalse(saved, saved.matches("(?s).*PATTERNDAYSEQ=(8|9|10),[^}]*WORKHOURS=8.*"));
	}

	@Test
	public void theProductListLeavesOutDesignSpecificationsAndAClassificationIsCleared() throws Exception {
		AppInstance app = open("PRODUCT", "PRODUCT", "common.StatefulAppBean");
		app.bind("results", "psdi.webclient.beans.bim.ProductResultsBean", null);
		MboSetRemote list = app.getResultsBean().getMboSet();
		// Only the pump is listed, because design specifications are filtered out of the results.
		assertEquals(1, list.count());
		assertEquals("Centrifugal pump", list.getMbo(0).getString("PRODUCTNAME"));
		app.setListTab(false);
		app.bind("productinfo", "psdi.webclient.beans.bim.ProductBean", "PRODUCT");
		app.getDataBean("productinfo").moveTo(0);
		// clearClassification only changes the record; the explicit save on the next step writes
		// it.
		session.fireEvent("productinfo", "clearClassification", NONE);
		app.getDataBean("productinfo").save();
		String saved = journal();
		// The update's change list must hold CLASSSTRUCTUREID alone, written as null or with no
		// value.
		assertTrue(saved, saved.matches("(?s).*-> \\{CLASSSTRUCTUREID=(null)?\\}.*"));
	}

	@Test
	public void saveAccessIsGrantedOnEveryApplicationAfterAnOk() throws Exception {
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("appls_app_table", "psdi.webclient.beans.securgroup.ApplicationsBean", "MAXAPPS");
		app.bind("appls_sigmain_table", null, "SIGOPTION");
		app.bind("appls_sigo_table", null, "SIGOPTION");
		// The event only asks for confirmation; nothing is granted until the message box is
		// answered.
		session.fireEvent("appls_app_table", "appgrant_save", NONE);
		assertTrue(shown().contains("message box: Grant save access to every application?"));
		MboSetRemote apps = app.getDataBean("appls_app_table").getMboSet();
		// Before the answer, the first application still has no save access, which shows the grant
		// waits for OK.
		assertFalse(apps.getMbo(0).getBoolean("SAVE"));
		session.answer(psdi.util.MXApplicationYesNoCancelException.OK);
		// After OK, every row of the application table must have SAVE set, and the failure message
		// names the row's APP.
		for (int i = 0; i < apps.count(); i++)
			assertTrue(apps.getMbo(i).getString("APP"), apps.getMbo(i).getBoolean("SAVE"));
		// Only save access is granted; delete access stays off.
		assertFalse(apps.getMbo(0).getBoolean("DELETE"));
	}

	@Test
	public void everyOptionOfTheApplicationIsGrantedAfterAnOk() throws Exception {
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("appls_app_table", "psdi.webclient.beans.securgroup.ApplicationsBean", "MAXAPPS");
		app.bind("appls_sigmain_table", null, "SIGOPTION");
		// The options table takes its source from the application table, so the row selected there
		// decides whose options are granted.
		app.bind("appls_sigo_table", null, "appls_app_table:SIGOPTION");
		app.getDataBean("appls_sigo_table").getMboSet();
		// Row 1 is Work orders, which the message text then confirms.
		session.fireEvent("appls_app_table", "selectrecord", Collections.singletonMap("row", "1"));
		session.fireEvent("appls_app_table", "allsigoauthorized", NONE);
		assertTrue(shown().contains("message box: Grant every option of Work orders?"));
		// A cancel is tried first, so the first option staying unauthorized shows that the grant
		// depends on the OK.
		assertEquals(1, session.answer(psdi.util.MXApplicationYesNoCancelException.CANCEL));
		MboSetRemote options = app.getDataBean("appls_sigo_table").getMboSet();
		assertFalse(options.getMbo(0).getBoolean("AUTHORIZED"));
		// The request is asked again. This time OK grants the options, and the group's SAVE writes
		// them.
		session.fireEvent("appls_app_table", "allsigoauthorized", NONE);
		session.answer(psdi.util.MXApplicationYesNoCancelException.OK);
		session.fireEvent("SAVE");
		String saved = journal();
		// Both options of Work orders are written, and no record mentions LABOR.
		assertTrue(saved, saved.contains("OPTIONNAME=APPROVE") && saved.contains("OPTIONNAME=ROUTEWF") && !saved.contains("LABOR"));
		// Granting every option also turns on DELETE for the selected application row.
		assertTrue(app.getDataBean("appls_app_table").getMbo().getBoolean("DELETE"));
	}

	@Test
	public void everyOptionOfTheApplicationIsRevokedAfterAnOk() throws Exception {
		// Every option starts authorized, so the revoke has something to change. The
		// try-with-resources block closes the statement and connection before the application
		// opens.
		try (java.sql.Connection c = psdi.server.MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			st.execute("UPDATE SIGOPTION SET AUTHORIZED = 1");
		}
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("appls_app_table", "psdi.webclient.beans.securgroup.ApplicationsBean", "MAXAPPS");
		app.bind("appls_sigmain_table", null, "SIGOPTION");
		app.bind("appls_sigo_table", null, "appls_app_table:SIGOPTION");
		session.fireEvent("appls_app_table", "selectrecord", Collections.singletonMap("row", "1"));
		session.fireEvent("appls_app_table", "allsigorevoke", NONE);
		assertTrue(shown().contains("message box: Revoke every option of Work orders?"));
		// Unlike the grant, no SAVE follows here: the OK alone must write the revocation to the
		// journal.
		session.answer(psdi.util.MXApplicationYesNoCancelException.OK);
		String saved = journal();
		// APPROVE goes from authorized 1 to 0, and AUTHORIZED is the only field in its change
		// list.
		assertTrue(saved, saved.contains("OPTIONNAME=APPROVE, ESIGENABLED=0, AUTHORIZED=1} -> {AUTHORIZED=0}")
				&& saved.contains("OPTIONNAME=ROUTEWF") && !saved.contains("LABOR"));
	}

	@Test
	public void aUserGetsOnlyTenantsHeHasNotAndNeverTheSystemTenant() throws Exception {
		AppInstance app = open("USER", "MAXUSER", "common.StatefulAppBean");
		app.setListTab(false);
		// Record 1 is the user the tenants are added to.
		app.getAppBean().moveTo(1);
		app.bind("usertenants", null, ":USERTENANT");
		app.bind("addtenants", "psdi.webclient.beans.user.UserMTTenantBean", "TENANTREG");
		// The user's tenant set is fetched before the add dialog opens, so the dialog has a set to
		// add to.
		app.getDataBean("usertenants").getMboSet();
		session.fireEvent("usertenants", "addtenants", NONE);
		MboSetRemote offered = app.getDataBean("addtenants").getMboSet();
		// Exactly one tenant is offered, because tenants the user already has and the system
		// tenant are left out.
		assertEquals(1, offered.count());
		offered.getMbo(0).select();
		// dialogok adds the selected tenant to the user's set, and SAVE then writes the USERTENANT
		// row.
		session.fireEvent("addtenants", "dialogok", NONE);
		session.fireEvent("SAVE");
		String saved = journal();
		assertTrue(saved, saved.contains("inserted USERTENANT {") && saved.contains("TENANTUSERID=SMITH") && saved.contains("TENANTCODE=SOUTH"));
	}

	@Test
	public void theUsersAppListsNoDeletedUserAndSetsPasswordsOnlyWithTheRight() throws Exception {
		AppInstance app = open("USER", "MAXUSER", "user.UserBean");
		MboSetRemote list = app.getResultsBean().getMboSet();
		// Four users are listed with no deleted one among them, and in this order SYSADMIN is
		// third.
		assertEquals(4, list.count());
		assertEquals("SYSADMIN", list.getMbo(2).getString("USERID"));
		app.setListTab(false);
		// The session lacks the PWCHANGE right, so setpswd must throw with the notauthorized key.
		try {
			session.fireEvent("setpswd");
			org.junit.Assert.fail("password changed without PWCHANGE");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("notauthorized", e.getErrorKey());
		}
		session.fireEvent("genpswd"); // the new-password dialog's buttons
		// genpswd fills PASSWORDINPUT with a 12-character password; cancelpwnew on the next step
		// must leave it null again.
		assertEquals(12, app.getAppBean().getMbo().getString("PASSWORDINPUT").length());
		session.fireEvent("cancelpwnew");
		assertTrue(app.getAppBean().getMbo().isNull("PASSWORDINPUT"));
	}

	/** The workflow designer on its first process: the canvas's nodes and the current node's actions. */
	private AppInstance designer() throws Exception {
		AppInstance app = open("WFDESIGN", "WFPROCESS", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("nodes", "psdi.webclient.beans.wfdesign.NodesBean", ":WFNODE");
		// The actions bean follows the nodes bean's current record, so selecting a node row
		// changes which actions are shown and added.
		app.bind("actions", "psdi.webclient.beans.wfdesign.ActionsBean", "nodes:WFACTION");
		return app;
	}

	@Test
	public void aNewTaskNodeIsPlacedRightOfTheLastNode() throws Exception {
		AppInstance app = designer();
		// The three nodes are added in order and receive NODEIDs 5, 6 and 7 when saved.
		session.fireEvent("nodes", "addTask", NONE);
		session.fireEvent("nodes", "addStop", NONE);
		session.fireEvent("nodes", "addCondition", NONE);
		session.fireEvent("SAVE");
		String saved = journal();
		assertTrue(saved, saved.contains("NODEID=7, NODETYPE=CONDITION,")); // whose properties are those of a condition (wfconditionproperties)
		// The task goes 260 along x at y 0. The stop added after it goes 100 further right, at
		// 360, so each new node sits right of the last one.
		assertTrue(saved, saved.contains("inserted WFNODE {") && saved.contains("NODEID=5, NODETYPE=TASK, XCOORDINATE=260, YCOORDINATE=0"));
		assertTrue(saved, saved.contains("NODEID=6, NODETYPE=STOP, XCOORDINATE=360, YCOORDINATE=0")); // the domain's values of the types the canvas names
	}

	@Test
	public void aNodesNewTitleFromItsPropertiesGoesBackToTheCanvas() throws Exception {
		AppInstance app = designer();
		app.bind("wftaskproperties", "psdi.webclient.beans.wfdesign.DialogSaveBean", ":WFNODEPROPS");
		// A canvas control whose datasrc is nodes lets the properties event find the node by the
		// node_row it reads from the JSON value carrying targetid wfcanvas.
		app.addControl("wfcanvas", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "nodes"));
		// node_row 1 is the second node, which the client event below reports as id 2.
		java.util.Map<String, String> canvas = java.util.Map.of("targetid", "wfcanvas", "value", "{\"node_row\":1,\"targetid\":\"wfcanvas\"}");
		session.fireEvent("nodes", "properties", canvas);
		assertTrue(shown().contains("dialog: wftaskproperties"));
		app.getDataBean("wftaskproperties").setValue("TITLE", "Approve order");
		session.fireEvent("wftaskproperties", "execute", NONE);
		// execute sends the new title back to the canvas as a propchange client event carrying the
		// node's id and title.
		assertTrue(shown().contains("client event: wf.designer.propchange {\"id\":\"2\",\"title\":\"Approve order\"}"));
	}

	@Test
	public void theStartNodesPropertiesOpenTheStartNodesDialog() throws Exception {
		AppInstance app = designer();
		// Record 1 is the second process, whose row 0 is its start node.
		app.getAppBean().moveTo(1);
		app.bind("wfstartproperties", "psdi.webclient.beans.wfdesign.DialogSaveBean", ":WFNODEPROPS");
		app.addControl("wfcanvas", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "nodes"));
		// Asking for the properties of the start node opens the start dialog rather than the task
		// dialog.
		session.fireEvent("nodes", "properties", java.util.Map.of("targetid", "wfcanvas", "value", "{\"node_row\":0,\"targetid\":\"wfcanvas\"}"));
		assertTrue(shown().contains("dialog: wfstartproperties"));
		assertEquals("Start", app.getDataBean("wfstartproperties").getString("TITLE"));
	}

	@Test
	public void anActionsPropertiesOpenOnTheActionOfTheNodeTheCanvasNames() throws Exception {
		AppInstance app = designer();
		app.bind("wfinputactionproperties", "psdi.webclient.beans.wfdesign.DialogSaveBean", "actions:SHOWWFACTION");
		app.addControl("wfcanvas", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "nodes"));
		// Both indexes are read: action 1 of node row 2 is Withdraw, and its change is reported
		// under id 4.
		java.util.Map<String, String> canvas = java.util.Map.of("targetid", "wfcanvas", "value", "{\"node_row\":2,\"action_row\":1,\"targetid\":\"wfcanvas\"}");
		session.fireEvent("actions", "properties", canvas);
		assertTrue(shown().contains("dialog: wfinputactionproperties"));
		assertEquals("Withdraw", app.getDataBean("wfinputactionproperties").getString("ACTION"));
		app.getDataBean("wfinputactionproperties").setValue("ACTION", "Cancel");
		session.fireEvent("wfinputactionproperties", "execute", NONE);
		assertTrue(shown().contains("client event: wf.designer.propchange {\"id\":\"4\",\"title\":\"Cancel\"}"));
	}

	@Test
	public void theStartNodeOfTheSecondProcessIsNotDeletedButAnotherNodeIs() throws Exception {
		AppInstance app = designer();
		app.getAppBean().moveTo(1);
		// Both delete routes must refuse row 0, the start node, with NoDelStart; the loop tries
		// each route in turn.
		for (String event : new String[] { "instantdelete", "toggledeleterow" })
			try {
				session.fireEvent("nodes", event, Collections.singletonMap("row", "0"));
				org.junit.Assert.fail(event + " deleted the start node");
			} catch (psdi.util.MXApplicationException e) {
				assertEquals("NoDelStart", e.getErrorKey());
			}
		// Any other row may be marked for deletion, and the save writes it.
		session.fireEvent("nodes", "toggledeleterow", Collections.singletonMap("row", "2"));
		session.fireEvent("SAVE");
		String saved = journal();
		// matches covers the whole journal, so the only record written is the deletion of node 3
		// of MRAPPR.
		assertTrue(saved, saved.matches("deleted WFNODE \\{[^}]*NODEID=3, PROCESSNAME=MRAPPR, [^}]*\\}"));
	}

	@Test
	public void aNodesAndAnActionsPropertiesAreWrittenByTheProcesssSave() throws Exception {
		AppInstance app = designer();
		app.getAppBean().moveTo(1);
		app.bind("wftaskproperties", "psdi.webclient.beans.wfdesign.DialogSaveBean", ":WFNODEPROPS");
		app.bind("wfactionproperties", "psdi.webclient.beans.wfdesign.DialogSaveBean", "actions:SHOWWFACTION");
		app.addControl("wfcanvas", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("datasrc", "nodes"));
		session.fireEvent("nodes", "properties", java.util.Map.of("targetid", "wfcanvas", "value", "{\"node_row\":1,\"targetid\":\"wfcanvas\"}"));
		app.getDataBean("wftaskproperties").setValue("TITLE", "Checked");
		// execute stores the title and dialogcancel then only closes the dialog. The edit is kept
		// until the process's SAVE writes it together with the action's edit.
		session.fireEvent("wftaskproperties", "execute", NONE);
		session.fireEvent("wftaskproperties", "dialogcancel", NONE);
		session.fireEvent("actions", "properties", java.util.Map.of("targetid", "wfcanvas", "value", "{\"node_row\":1,\"action_row\":0,\"targetid\":\"wfcanvas\"}"));
		app.getDataBean("wfactionproperties").setValue("ACTION", "Accept");
		session.fireEvent("wfactionproperties", "execute", NONE);
		session.fireEvent("wfactionproperties", "dialogcancel", NONE);
		session.fireEvent("SAVE");
		String saved = journal();
		// Each property appears as a single field going from its old value to the new one: Check
		// becomes Checked and Approve becomes Accept.
		assertTrue(saved, saved.contains("TITLE=Check, XCOORDINATE=160, YCOORDINATE=40} -> {TITLE=Checked}") && saved.contains("ACTION=Approve} -> {ACTION=Accept}"));
	}

	@Test
	public void aTaskTakesOneNegativeActionToTheFirstNodeItMayGoTo() throws Exception {
		AppInstance app = designer();
		// Row 1 is node 2, a task. Its first negative action is allowed, and a second one is
		// refused with NoTakeNegative.
		session.fireEvent("nodes", "selectrecord", Collections.singletonMap("row", "1"));
		session.fireEvent("actions", "addNegativeAction", NONE);
		try {
			session.fireEvent("actions", "addNegativeAction", NONE);
			org.junit.Assert.fail("a second negative action");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("NoTakeNegative", e.getErrorKey());
		}
		session.fireEvent("SAVE");
		String saved = journal();
		// The only record written is that one action: negative, from node 2 to node 3, the first
		// node it may go to.
		assertTrue(saved, saved.matches("inserted WFACTION \\{OWNERNODEID=2, [^}]*ISPOSITIVE=0, MEMBERNODEID=3, [^}]*\\}"));
	}

	@Test
	public void aManualInputTakesMorePositiveActionsAndTheStartNoSecond() throws Exception {
		AppInstance app = designer();
		// With no row selected, the current node is the start, and a further positive action is
		// refused with NoTakePositive.
		try {
			session.fireEvent("actions", "addPositiveAction", NONE);
			org.junit.Assert.fail("a second action of the start");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("NoTakePositive", e.getErrorKey());
		}
		session.fireEvent("nodes", "selectrecord", Collections.singletonMap("row", "2"));
		session.fireEvent("actions", "addPositiveAction", NONE);
		// Row 2 is node 3, a manual input. After one added action the count is 3, so it already
		// held two.
		assertEquals(3, app.getDataBean("actions").count());
		session.fireEvent("SAVE");
		String saved = journal();
		// The single inserted action runs from node 3 back to node 2 and is positive.
		assertTrue(saved, saved.matches("inserted WFACTION \\{OWNERNODEID=3, [^}]*ISPOSITIVE=1, MEMBERNODEID=2, [^}]*\\}"));
	}

	@Test
	public void theLinearViewerShowsARelationshipAtTheMeasuresOfThisAssetsEnd() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2);
		// The linear session answers the viewer's relationships request directly, and its
		// serialized JSON is checked as text.
		String json = psdi.webclient.beans.linear.LinearClientSession.getInstance(session)
				.handleRequest(new String[] { "relationships" }).serialize();
		// Where this asset is the source, its start measure 2 is sent and the other end is
		// labelled by target asset number.
		assertTrue(json, json.contains("\"sourcestartmeasure\":\"2\"") && json.contains("\"labelAttr\":\"targetassetnum\""));
		// Where this asset is the target, its start measure 5 is sent with the source location as
		// label.
		assertTrue(json, json.contains("\"targetstartmeasure\":\"5\"") && json.contains("\"labelAttr\":\"sourcelocation\""));
	}

	@Test
	public void aDraftsTabValidationRefusesALineWithoutQuantityAndTotalsTheLinesWhenOneHasAnAttachment() throws Exception {
		try (java.sql.Connection c = psdi.server.MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			// DR-9 gets 4 gaskets at 25 and a valve at 80 with quantity 0. The attachment row is
			// owned by MRLINE 2, which gives the line an attachment.
			st.execute("INSERT INTO MR (MRNUM, STATUS, SITEID) VALUES ('DR-8', 'WAPPR', 'BEDFORD'), ('DR-9', 'WAPPR', 'BEDFORD')");
			st.execute("INSERT INTO MRLINE (MRNUM, MRLINENUM, ITEMNUM, QTY, SITEID, UNITCOST) VALUES ('DR-9', 1, 'GASKET', 4, 'BEDFORD', 25),"
					+ " ('DR-9', 2, 'VALVE', 0, 'BEDFORD', 80)");
			st.execute("INSERT INTO DOCLINKS (OWNERTABLE, OWNERID, DOCUMENT) VALUES ('MRLINE', 2, 'SPEC')");
		}
		// This constructor opens the application directly on the fromdraft tab instead of going
		// through open.
		AppInstance app = new AppInstance(session, "CREATEDR", "MR", "psdi.webclient.beans.desktopreq.DesktopReqAppBean", "fromdraft", null);
		app.getAppBean().moveTo(4); // DR-9, after the three recurring requisitions and DR-8
		app.bind("reqlines_table", null, ":MRLINE");
		app.bind("reqlinesro_table", null, ":MRLINE");
		try {
			// Validation stops at the zero-quantity valve line with the qtymustbepositive key.
			session.fireEvent("tabvalidate");
			fail("line without quantity passed");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("qtymustbepositive", e.getErrorKey());
		}
		// Index 1 is the valve line, and a quantity of 2 lets validation pass.
		app.getDataBean("reqlines_table").getMboSet().getMbo(1).setValue("QTY", 2);
		session.fireEvent("tabvalidate");
		session.fireEvent("SAVE");
		String saved = journal();
		// Total = 4 × 25 + 2 × 80 = 100 + 160 = 260.0, written as the only change of DR-9's
		// update.
		assertTrue(saved, saved.contains("MRNUM=DR-9") && saved.contains("-> {TOTALCOST=260.0}"));
	}

	@Test
	public void aDraftMadeFromATemplateIsSavedAndOpenedByItsId() throws Exception {
		try (java.sql.Connection c = psdi.server.MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			// TMPL-2 gets one gasket line so the template has a line to copy into the draft.
			st.execute("INSERT INTO MRLINE (MRNUM, MRLINENUM, ITEMNUM, QTY, SITEID) VALUES ('TMPL-2', 1, 'GASKET', 6, 'BEDFORD')");
		}
		AppInstance app = new AppInstance(session, "CREATEDR", "MR", "psdi.webclient.beans.desktopreq.DesktopReqAppBean", "viewtmpl", null);
		app.getAppBean().moveTo(1); // TMPL-2
		// A single event both writes the new requisition with its copied line and switches to the
		// fromtemplate tab; no SAVE is fired.
		session.fireEvent("createdrfromtmpl");
		String saved = journal();
		// The draft is numbered 1001, takes the template's description, has no status and is not
		// recurring.
		assertTrue(saved, saved.contains("inserted MR {MRNUM=1001, DESCRIPTION=Monthly filters, STATUS=null")
				&& saved.contains("RECURRING=0") && saved.contains("inserted MRLINE {MRNUM=1001, SITEID=BEDFORD, MRLINENUM=1, ITEMNUM=GASKET"));
		// The changeapp target is record 4, the draft just saved.
		assertTrue(shown().contains("changeapp: CREATEDR tab fromtemplate record 4"));
	}

	@Test
	public void aDesktopRequisitionGoesToItsWorkflowOnSubmitOnlyWithValidLines() throws Exception {
		AppInstance app = open("CREATEDR", "MR", "desktopreq.DesktopReqAppBean");
		psdi.webclient.system.beans.DataBean mr = app.getAppBean();
		// open lands on a new, unsaved requisition that the test then fills in.
		assertTrue(mr.getMbo().toBeAdded());
		mr.setValue("MRNUM", "DR-1");
		mr.setValue("DESCRIPTION", "Gaskets for the feed pump");
		mr.setValue("SITEID", "BEDFORD");
		app.bind("mrlines", null, ":MRLINE");
		session.fireEvent("mrlines", "addrow", NONE);
		app.getDataBean("mrlines").setValue("MRLINENUM", "1");
		app.getDataBean("mrlines").setValue("ITEMNUM", "GASKET");
		try {
			// Submit refuses the line without quantity, using the invalidline key.
			session.fireEvent("submit");
			org.junit.Assert.fail("line without quantity submitted");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("invalidline", e.getErrorKey());
		}
		app.getDataBean("mrlines").setValue("QTY", "4");
		session.fireEvent("submit");
		String saved = journal();
		assertTrue(saved, saved.contains("-> {STATUS=WAPPR")); // requisitions go through their active workflow process
		// Submitting also starts an active MRAPPR instance owned by the new requisition, which has
		// OWNERID 4.
		assertTrue(saved, saved.contains("inserted WFINSTANCE {PROCESSNAME=MRAPPR, OWNERTABLE=MR, OWNERID=4, ACTIVE=1"));
		assertTrue(shown().contains("dialog: drsubmit"));
	}

	@Test
	public void theObjectStructureXmlIsMadeAfterAnOkAndShownInItsDialog() throws Exception {
		AppInstance app = open("INTOBJECT", "MAXINTOBJECT", "intobject.IntObjectAppBean");
		app.setListTab(false);
		app.bind("VIEWXML", null, "MAXINTOBJECT");
		// VIEWXML asks first, and the XML is built only after the OK.
		session.fireEvent("VIEWXML");
		assertTrue(shown().contains("message box: Generate the schema of the object structure?"));
		session.answer(psdi.util.MXApplicationYesNoCancelException.OK);
		// The whole schema string is compared, so any extra element fails the test.
		assertEquals("<MXASSET><ASSET><ASSETSPEC></ASSETSPEC></ASSET></MXASSET>", app.getAppBean().getString("XMLSTRING"));
		assertTrue(shown().contains("dialog: VIEWXML"));
	}

	@Test
	public void theStructureCopiesThePickedSignatureOptionsItLacks() throws Exception {
		AppInstance app = open("INTOBJECT", "MAXINTOBJECT", "intobject.IntObjectAppBean");
		app.bind("copysigo", null, ":COPYSIGOPTION");
		session.fireEvent("copysigo");
		// With no row picked in the dialog, the copy fails with table_noselectedrows.
		try {
			session.fireEvent("INTOBJECT", "copySigOption", NONE);
			fail("copied with nothing picked");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("table_noselectedrows", e.getErrorKey());
		}
		// Row 1 is picked; only the picked option may be inserted.
		session.fireEvent("copysigo", "toggleselectrow", java.util.Map.of("row", "1"));
		session.fireEvent("INTOBJECT", "copySigOption", NONE);
		String saved = journal();
		// APPROVE is inserted for MXASSET, and ROUTEWF is not copied.
		assertTrue(saved, saved.contains("inserted SIGOPTION {APP=MXASSET, OPTIONNAME=APPROVE,") && !saved.contains("ROUTEWF"));
	}

	@Test
	public void kpisAreGeneratedForTheTemplatesValidQueriesOnly() throws Exception {
		AppInstance app = open("KPITEMP", "KPITEMPLATE", "kpi.KPITemplateAppBean");
		app.setListTab(false);
		session.fireEvent("GENKPI");
		String saved = journal();
		assertTrue(saved, saved.contains("inserted KPIMAIN {KPINAME=ASSETS_OPERATING") || saved.contains("KPINAME=ASSETS_OPERATING"));
		// The KPI keeps the valid query's SELECT statement as written in the template.
		assertTrue(saved, saved.contains("SELECTSTMT=SELECT count(*) FROM asset WHERE status = 'OPERATING'"));
		// The template's invalid query produces no KPI.
		assertFalse(saved, saved.contains("ASSETS_BROKEN"));
		// The count in the message covers only the KPIs generated, so it is 1.
		assertTrue(shown().contains("1 KPIs were generated from template ASSETS."));
		session.fireEvent("GENKPI"); // generated again: the invalid query is told of once, not again for each earlier run
		String again = shown();
		// The split count minus 1 counts the warnings in what the second run showed, and it must
		// be 1.
		assertEquals(again, 1, again.split("The KPI query is not valid").length - 1);
		saved = journal(); // the KPI's values are those it holds: only the time of its update is written
		// (?s) lets the match cross lines, and [^\n]* keeps the old values on one line. The change
		// list must hold LASTUPDATED alone.
		assertTrue(saved, saved.matches("(?s).*updated KPIMAIN \\{[^\n]*-> \\{LASTUPDATED=[^,}]*\\}.*"));
	}

	@Test
	public void aTemplateWithKPIsIsDeletedWithThemAfterAYes() throws Exception {
		AppInstance app = open("KPITEMP", "KPITEMPLATE", "kpi.KPITemplateAppBean");
		app.setListTab(false);
		// KPIs are generated first so that the template has children. The journal is read and
		// discarded, so later checks see only what the delete writes.
		session.fireEvent("GENKPI");
		journal();
		try {
			// DELETE asks by throwing a yes/no/cancel exception keyed delete_all_kpis_and_children
			// instead of deleting.
			session.fireEvent("DELETE");
			fail("a template with KPIs deleted without asking");
		} catch (psdi.util.MXApplicationYesNoCancelException e) {
			assertEquals("delete_all_kpis_and_children", e.getErrorKey());
		}
		// YES deletes both the template and its generated KPI.
		session.answer(psdi.util.MXApplicationYesNoCancelException.YES);
		String saved = journal();
		assertTrue(saved, saved.contains("deleted KPITEMPLATE {KPITEMPLATEID=1,") && saved.contains("deleted KPIMAIN {KPIMAINID=1, KPINAME=ASSETS_OPERATING"));
	}

	@Test
	public void aWorkCenterTemplateGivesTheGroupTheOptionsItLacksAfterAnOk() throws Exception {
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("wctemplate", "psdi.webclient.beans.securgroup.WorkCentersTemplateBeanMain", ":WCTEMPLATE");
		session.fireEvent("wctemplate", "applytemplate", NONE);
		assertTrue(shown().contains("message box: Apply template PLANNERWC to group PLANNERS?"));
		// Before the answer, the journal holds nothing.
		assertEquals("", journal());
		session.answer(psdi.util.MXApplicationYesNoCancelException.OK);
		String saved = journal();
		// The option the group lacks, SAVE on WOTRACK, is inserted.
		assertTrue(saved, saved.contains("inserted APPLICATIONAUTH {GROUPNAME=PLANNERS, APP=WOTRACK, OPTIONNAME=SAVE"));
		// READ is not inserted, because the group already holds it.
		assertFalse(saved, saved.contains("OPTIONNAME=READ"));
	}

	@Test
	public void aDuplicatedWorkCenterTemplateTakesItsNewNameAndTheOptions() throws Exception {
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("template_template_detail_table2", null, ":WCTEMPLATE");
		app.bind("dup", "psdi.webclient.beans.securgroup.WorkCentersTemplateBeanMain", ":WCTEMPLATE");
		// This first event opens the duplicate dialog.
		session.fireEvent("dup");
		try {
			session.fireEvent("dup", "duplicate", NONE); // no new name given
			fail("duplicated without a name");
		} catch (psdi.util.MXApplicationException e) {
			// The required-field message names NEWTEMPLATE of WCTEMPLATE, and the journal must
			// still be empty afterwards.
			assertEquals("The field NEWTEMPLATE of WCTEMPLATE must be filled in.", e.getMessage());
		}
		assertEquals("", journal());
		app.getDataBean("dup").setValue("NEWTEMPLATE", "PLAN2");
		session.fireEvent("dup", "duplicate", NONE);
		String saved = journal();
		assertTrue(saved, saved.contains("inserted WCTEMPLATE {GROUPNAME=PLANNERS, TEMPLATE=PLAN2"));
		// Both of the template's TEMPLATEAUTH rows are copied under PLAN2; the split count minus 1
		// gives 2.
		assertEquals(saved, 2, saved.split("inserted TEMPLATEAUTH \\{TEMPLATE=PLAN2").length - 1);
		session.fireEvent("dup"); // opened again, it has no name of the last duplicate
		try {
			session.fireEvent("dup", "duplicate", NONE);
			fail("duplicated again under the last name");
		} catch (psdi.util.MXApplicationException e) {
			assertEquals("null", e.getErrorKey());
		}
	}

	@Test
	public void everyOptionOfAWorkCentersObjectStructureIsAuthorizedAfterAnOk() throws Exception {
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.bind("wcos", "psdi.webclient.beans.securgroup.WorkCentersOSBean", "MAXINTOBJECT");
		app.bind("wc_os_authorize", null, "MAXINTOBJECT");
		app.bind("wc_os_authorize_options", null, "wc_os_authorize:SIGOPTION");
		session.fireEvent("wcos");
		// Row 1 is the Work orders structure whose options the grant covers.
		session.fireEvent("wc_os_authorize", "selectrecord", Collections.singletonMap("row", "1"));
		session.fireEvent("wcos", "allsigoauthorized", NONE);
		assertTrue(shown().contains("message box: Grant every option of Work orders?"));
		session.answer(psdi.util.MXApplicationYesNoCancelException.OK);
		// execute writes the options granted by the OK.
		session.fireEvent("wcos", "execute", NONE);
		String saved = journal();
		// Both the READ and SAVE options of MXWO are written, and nothing of the MXASSET
		// structure.
		assertTrue(saved, saved.contains("APP=MXWO, OPTIONNAME=READ") && saved.contains("APP=MXWO, OPTIONNAME=SAVE"));
		assertFalse(saved, saved.contains("APP=MXASSET"));
	}

	@Test
	public void aLabelEditedInTheDesignerGoesToTheControl() throws Exception {
		AppInstance app = open("DESIGNER", "MAXAPPS", "designer.DesignerAppBean");
		java.util.Map<String, String> properties = new java.util.HashMap<String, String>();
		properties.put("id", "main_assetnum");
		properties.put("label", "Asset");
		properties.put("dataattribute", "assetnum");
		psdi.webclient.system.controller.ControlInstance field = app.addControl("main_assetnum",
				psdi.webclient.system.controller.ControlInstance.class.getName(), properties);
		// selectcontrol makes main_assetnum the control whose properties ctrlprops loads on the
		// next event.
		session.fireEvent("DESIGNER", "selectcontrol", Collections.singletonMap("value", "main_assetnum"));
		app.bind("ctrlprops", "psdi.webclient.beans.designer.ControlPropertiesBean", "CTRLPROPS");
		session.fireEvent("ctrlprops");
		psdi.webclient.system.beans.DataBean props = app.getDataBean("ctrlprops");
		assertEquals("main_assetnum", props.getString("ID"));
		assertEquals("Asset", props.getString("LABEL"));
		props.setValue("LABEL", "Pump number");
		// Setting LABEL on the properties bean updates the control's label at once, with no save.
		assertEquals("Pump number", field.getProperty("label"));
	}

	@Test
	public void aPropertyTheControlDoesNotHaveIsClearedInTheDesigner() throws Exception {
		AppInstance app = open("DESIGNER", "MAXAPPS", "designer.DesignerAppBean");
		// main_grid is the parent that the section names.
		app.addControl("main_grid", psdi.webclient.system.controller.ControlInstance.class.getName(), Collections.singletonMap("id", "main_grid"));
		java.util.Map<String, String> properties = new java.util.HashMap<String, String>();
		properties.put("id", "main_section");
		properties.put("parent", "main_grid");
		properties.put("label", "Details"); // a section: no data attribute
		psdi.webclient.system.controller.ControlInstance section = app.addControl("main_section",
				psdi.webclient.system.controller.ControlInstance.class.getName(), properties);
		session.fireEvent("DESIGNER", "selectcontrol", Collections.singletonMap("value", "main_section"));
		app.bind("ctrlprops", "psdi.webclient.beans.designer.ControlPropertiesBean", "CTRLPROPS");
		session.fireEvent("ctrlprops");
		// Clearing DATAATTRIBUTE on a control that lacks it stores an empty property, and the
		// label is left as it was.
		app.getDataBean("ctrlprops").setValue("DATAATTRIBUTE", "");
		assertEquals("", section.getProperty("dataattribute"));
		assertEquals("Details", section.getProperty("label"));
	}

	@Test
	public void theTrendChartDrawsTheKPIsOfTheWeekBeforeTheMainKPIsLatestValueAndNoneWhenTheMainHasNone() throws Exception {
		// report reads the SQL data file and draws the WEEK trend, with no explicit range given.
		java.util.List<String> chart = examples.KPITrendExample.report("stubs/data/webclient.sql", "WEEK", null, null);
		// the main KPI's values of the week up to its latest, the other's on the same days; one y axis spans both (point labels left out)
		assertEquals(java.util.List.of("x axis: 7 days from 2026-02-03 06:00, a tick every 1 day(s)", "y axis: 4.0 to 20.0 by 2.0",
				"line Assets by status | #3366CC", "  x 0.0 | y 12.0", "  x 2.0 | y 14.0", "  x 4.0 | y 11.0", "  x 7.0 | y 15.0",
				"line Work orders waiting for a... | #DC3912", "  x 1.5 | y 4.0", "  x 3.5 | y 7.0", "  x 5.5 | y 6.0", "  x 6.5 | y 9.0"),
				chart.subList(1, chart.size()).stream().map(l -> l.replaceFirst("^(  x [^|]*\\|[^|]*) \\|.*$", "$1"))
						.collect(java.util.stream.Collectors.toList()));
		assertTrue(chart.get(4), chart.get(4).endsWith(",12"));
		// Over a range in which the main KPI has no values, no chart is drawn and a message box
		// names the KPI instead.
		chart = examples.KPITrendExample.report("stubs/data/webclient.sql", "WEEK", "2026-01-01", "2026-01-20");
		assertEquals(java.util.List.of("no chart", "message box: KPI ASSETS_OPERATING has no values to compare."), chart.subList(1, chart.size()));
	}
}
