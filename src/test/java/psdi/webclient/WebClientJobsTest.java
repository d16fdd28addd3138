/*
 * Each test drives application beans the way a user would, on data that JobTestBase reloads for
 * it: it fires DELETE, INSERT, SAVE, dialog opens, row toggles and dialog OKs. Results are read
 * from three places: exceptions thrown by fireEvent (refusals and yes/no/cancel questions), the
 * journal of inserted, updated and deleted rows, and the shown trail of dialogs and message boxes.
 * Both the journal and the trail are taken on reading, so each check sees only the events since
 * the last read. Rows the data lacks are written through JDBC before the application opens, and
 * they go with the tables the base drops after the test.
 */
package psdi.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;

/** Jobs of the platform application beans of 005_psdi (psdi.webclient.beans.*) as the start runs them. */
public class WebClientJobsTest extends JobTestBase {

	/**
	 * Rows 0 and 1 must both refuse with cannotdeletelic, and the empty journal after the loop
	 * shows that neither refusal wrote anything. Row 2 asks first, and its delete is written only
	 * once the answer is YES.
	 */
	@Test
	public void activeOrUsedLicencesAreNotDeleted() throws Exception {
		AppInstance app = open("LICTRACK", "MAXLICENSE", "lictrack.LictrackAppBean");
		app.setListTab(false);
		for (int row = 0; row < 2; row++) {
			app.getAppBean().moveTo(row);
			try {
				session.fireEvent("DELETE");
				fail("licence of row " + row + " deleted");
			} catch (MXApplicationException e) {
				assertEquals("cannotdeletelic", e.getErrorKey());
			}
		}
		assertEquals("", journal());
		app.getAppBean().moveTo(2);
		try {
			session.fireEvent("DELETE");
			fail("deleted without asking");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("", journal());
		}
		// The answer resumes the pending delete; the journal then starts with row 2's licence,
		// MAXLICENSEID 3.
		session.answer(MXApplicationYesNoCancelException.YES);
		assertTrue(journal().startsWith("deleted MAXLICENSE {MAXLICENSEID=3, LICENSENUM=LIC-3"));
	}

	/**
	 * Both types go through the same insert-and-save loop. The hint must appear only for
	 * CONCURRENT, so the assert compares the expected flag with whether the text was shown, and
	 * names the type on failure.
	 */
	@Test
	public void aNewConcurrentLicenceHintsAtLoginTrackingOnSave() throws Exception {
		AppInstance app = open("LICTRACK", "MAXLICENSE", "lictrack.LictrackAppBean");
		for (String type : new String[] { "AUTHORIZED", "CONCURRENT" }) {
			session.fireEvent("INSERT");
			app.getAppBean().setValue("LICENSENUM", "LIC-" + type);
			app.getAppBean().setValue("LICMETRICTYPE", type);
			session.fireEvent("SAVE");
			assertEquals(type, type.equals("CONCURRENT"), shown().contains("message box: Login tracking is off"));
			assertTrue(journal().contains("inserted MAXLICENSE {LICENSENUM=LIC-" + type));
		}
	}

	/**
	 * Row 3 refuses with a plain message rather than the cannotdeletelic key of rows 0 and 1, and
	 * it writes nothing.
	 */
	@Test
	public void aLicenceWithUsersIsNotDeleted() throws Exception {
		AppInstance app = open("LICTRACK", "MAXLICENSE", "lictrack.LictrackAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(3);
		try {
			session.fireEvent("DELETE");
			fail("licence with users deleted");
		} catch (MXApplicationException e) {
			assertEquals("Users are still associated with the licence; remove them before deleting it.", e.getMessage());
		}
		assertEquals("", journal());
	}

	@Test
	public void aRuleWithoutAnAssociationPerAxisOffersTheMissingAxes() throws Exception {
		AppInstance app = open("BUDGET", "BUDGET", "po.BudgetAppBean");
		app.bind("axes", "psdi.webclient.beans.po.BudgetAnalysisAxesBean", "BUDGETANALYSISAXIS");
		app.bind("fixAssociations", "psdi.webclient.beans.po.BudgetFixAssociationsBean", "BUDGETANALYSISAXIS");
		app.bind("budgetrules", "psdi.webclient.beans.po.BudgetRulesBean", "BUDGETRULE");
		// No bean class is given; the bean reaches the rule's associations through the budgetrules
		// bean and its ASSOCIATIONS relation.
		app.bind("fixAssociations_assoc", null, "budgetrules:ASSOCIATIONS");
		// The axes table takes its rows from fixAssociations, so the row parameter of its event
		// below indexes that bean's set.
		app.addControl("axestable", ControlInstance.class.getName(), Map.of("datasrc", "fixAssociations"));
		session.fireEvent("axes");
		try {
			session.fireEvent("execute");
			fail("missing associations not offered");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("A budget rule lacks an association for an analysis axis. Fix the associations now?", e.getMessage());
		}
		session.answer(MXApplicationYesNoCancelException.YES);
		assertTrue(shown().contains("dialog: fixAssociations"));
		MboSetRemote offered = app.getDataBean("fixAssociations").getMboSet();
		// Only AX-SITE lacks an association, so exactly one axis is offered.
		assertEquals(1, offered.count());
		assertEquals("AX-SITE", offered.getMbo(0).getString("BUDGETANALYSISAXISNUM"));
		session.fireEvent("axestable", "createCurrentMissingAssoc", Map.of("row", "0"));
		// Creating the association for row 0 removes that axis from the offered set, which leaves
		// it empty.
		assertEquals(0, app.getDataBean("fixAssociations").getMboSet().count());
		session.fireEvent("dialogok"); // the attribute found through the rule's relation to its owner
		assertTrue(journal().contains("BUDGETRULENUM=R1, BUDGETANALYSISAXISNUM=AX-SITE, ATTRIBUTENAME=WORKORDER.SITEID"));
	}

	@Test
	public void budgetRulesAreGeneratedFromTheConfigurationAfterAQuestion() throws Exception {
		AppInstance app = open("BUDGET", "BUDGET", "po.BudgetAppBean");
		app.bind("rules", "psdi.webclient.beans.po.BudgetRulesBean", "BUDGETRULE");
		try {
			// CONFIGOBJS would replace the rules that already exist, so it must first ask under
			// the key autoConfig.
			session.fireEvent("rules", "CONFIGOBJS", NONE);
			fail("existing rules replaced without asking");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("autoConfig", e.getErrorKey());
		}
		session.answer(MXApplicationYesNoCancelException.YES);
		session.fireEvent("SAVE");
		// BUDGETRULE is read afresh from the server rather than from the bean, so the count of 2
		// is what SAVE stored: R1 deleted, plus one rule each for POLINE and INVOICELINE.
		MboSetRemote rules = MXServer.getMXServer().getMboSet("BUDGETRULE", session.getUserInfo());
		assertEquals(2, rules.count());
		// The object names are sorted through a TreeSet, so the check does not depend on the order
		// the rows come back in.
		assertEquals("INVOICELINE POLINE", String.join(" ", new java.util.TreeSet<String>(java.util.Arrays.asList(
				rules.getMbo(0).getString("OBJECTNAME"), rules.getMbo(1).getString("OBJECTNAME")))));
		String saved = journal();
		assertTrue(saved, saved.contains("deleted BUDGETRULE {BUDGETRULEID=1, BUDGETRULENUM=R1"));
		// The generated POLINE rule is numbered 1001, and its association and transaction-date
		// rows carry that same number.
		assertTrue(saved, saved.contains("inserted BUDGETRULEASSOC {BUDGETRULENUM=1001, BUDGETANALYSISAXISNUM=AX-GL, ATTRIBUTENAME=GLDEBITACCT"));
		assertTrue(saved, saved.contains("inserted BUDGETRULETRANSDATE {BUDGETRULENUM=1001, ATTRIBUTENAME=REQDELIVERYDATE"));
		assertTrue(saved, saved.contains("inserted BUDGETRULE {BUDGETRULENUM=1001, OBJECTNAME=POLINE"));
	}

	@Test
	public void selectedBudgetLinesToggleBetweenDeletedAndKept() throws Exception {
		AppInstance app = open("BUDGET", "BUDGET", "po.BudgetAppBean");
		app.bind("lines", "psdi.webclient.beans.po.BudgetLinesTableBean", "BUDGETLINE");
		MboSetRemote lines = app.getDataBean("lines").getMboSet();
		lines.getMbo(0).select();
		lines.getMbo(2).select();
		session.fireEvent("lines", "toggledeleteselectedrows", NONE);
		assertTrue(lines.getMbo(0).toBeDeleted());
		session.fireEvent("lines", "toggledeleteselectedrows", NONE);
		assertFalse(lines.getMbo(0).toBeDeleted());
		session.fireEvent("lines", "toggledeleteselectedrows", NONE);
		session.fireEvent("SAVE");
		String saved = journal();
		assertTrue(saved, saved.contains("deleted BUDGETLINE {BUDGETLINEID=1"));
		assertTrue(saved, saved.contains("deleted BUDGETLINE {BUDGETLINEID=3"));
		assertFalse(saved, saved.contains("BUDGETLINEID=2"));
	}

	@Test
	public void appointmentNotesGetTheAppointmentLogType() throws Exception {
		AppInstance app = open("WOTRACK", "WORKLOG", "common.StatefulAppBean");
		app.bind("worklog", "psdi.webclient.beans.common.WorkLogForAppointmentBean", "WORKLOG");
		// addrow returns 1 here. The test sets no log type, so APPOINTMENT in the saved row comes
		// from the bean.
		assertEquals(1, session.fireEvent("worklog", "addrow", NONE));
		session.fireEvent("SAVE");
		assertTrue(journal().contains("inserted WORKLOG {LOGTYPE=APPOINTMENT"));
	}

	@Test
	public void onlyJobsToRunImmediatelyRunAsALongOperation() throws Exception {
		AppInstance app = open("BUDGET", "BUDGET", "po.BudgetAppBean");
		app.bind("asyncjob", "psdi.webclient.beans.po.AsynJobAppBean", "ASYNCJOB");
		session.fireEvent("asyncjob");
		// Taking the trail discards what opening the dialog showed, so the checks below see only
		// what execute did.
		session.takeShown();
		app.getCurrentBean().moveTo(0);
		session.fireEvent("execute");
		// takeShown's result is checked for a whole entry, where shown() would match any substring
		// of the joined text. Execute on row 0 must run as a long operation; on row 1 it must not.
		assertTrue(session.takeShown().contains("long operation: asyncjob.execute"));
		app.getCurrentBean().moveTo(1);
		session.fireEvent("execute");
		assertFalse(session.takeShown().contains("long operation: asyncjob.execute"));
	}

	@Test
	public void aPurchaseOrderLineWithoutQuantityIsRefusedAndPendingChangesAreSavedBeforeRouting() throws Exception {
		AppInstance app = open("PO", "PO", "po.POAppBean");
		app.bind("polines_poline_table", null, ":POLINE");
		app.setListTab(false);
		// The list holds one PO, so the record the events work on is that one.
		assertEquals(1, app.getAppBean().getMboSet().count());
		session.fireEvent("polines_poline_table", "addrow", NONE);
		psdi.mbo.MboRemote line = app.getDataBean("polines_poline_table").getMbo();
		line.setValue("polinenum", "3");
		line.setValue("itemnum", "GASKET");
		try {
			session.fireEvent("SAVE");
			fail("line without quantity saved");
		} catch (MXApplicationException e) {
			assertEquals("polineproblem", e.getErrorKey());
			assertEquals("PO line 3 cannot be saved.", e.getMessage());
		}
		line.setValue("orderqty", "10");
		session.fireEvent("SAVE");
		assertTrue(journal().contains("inserted POLINE {"));
		app.bind("COPYPRLNPO", null, "PO");
		session.fireEvent("COPYPRLNPO");
		assertTrue(shown().contains("dialog: COPYPRLNPO"));
		app.closeDialog();
		// The description change is still unsaved when ROUTEWF fires; the updated PO row in the
		// journal shows that routing saved it before routing.
		app.getAppBean().setValue("DESCRIPTION", "Pump spares and seals");
		session.fireEvent("ROUTEWF");
		assertTrue(journal().contains("updated PO {POID=1"));
		assertTrue(shown().contains("workflow: routed PO 1"));
	}

	@Test
	public void tickedAssetsOfTheListGetTheNewStatus() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.bind("status", "psdi.webclient.beans.asset.AssetChangeStatusBean", "ASSETSTATUSCHG");
		MboSetRemote list = app.getResultsBean().getMboSet();
		list.getMbo(0).select();
		list.getMbo(1).select();
		// Rows 0 and 1 of the results list are ticked, and flag 32768 is set on the results table
		// before the status dialog opens.
		app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
		session.fireEvent("status");
		// execute returns 1. Only the ticked assets, P-100 and P-200, are written; PL-1 is left
		// out.
		assertEquals(1, session.fireEvent("execute"));
		String saved = journal();
		assertTrue(saved, saved.contains("ASSETNUM=P-100") && saved.contains("ASSETNUM=P-200"));
		assertFalse(saved, saved.contains("ASSETNUM=PL-1"));
		// Reread from the server: the first two assets are DECOMMISSIONED and the third stays
		// OPERATING.
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", session.getUserInfo());
		assertEquals("DECOMMISSIONED", assets.getMbo(0).getString("STATUS"));
		assertEquals("DECOMMISSIONED", assets.getMbo(1).getString("STATUS"));
		assertEquals("OPERATING", assets.getMbo(2).getString("STATUS"));
	}

	@Test
	public void theResultSetPortletFiltersItsQueryAndOpensItsApplication() throws Exception {
		// Built directly rather than through open(), which only takes classes under
		// psdi.webclient.beans.
		AppInstance app = new AppInstance(session, "STARTCNTR", "RSCONFIG", psdi.webclient.system.beans.AppBean.class.getName());
		app.bind("rsconfig", "psdi.webclient.beans.startcntr.PortletBean", ":RSCOLUMNS");
		Map<String, String> properties = new java.util.HashMap<String, String>();
		properties.put("datasrc", "rsconfig");
		properties.put("layoutid", "L1");
		properties.put("rowstodisplay", "10");
		psdi.webclient.controls.ResultSetPortlet portlet = (psdi.webclient.controls.ResultSetPortlet) app.addControl(
				"rsportlet", psdi.webclient.controls.ResultSetPortlet.class.getName(), properties);
		assertEquals(2, portlet.getResultSet().getMboDataCount());
		// The filter narrows the portlet from 2 rows to 1. gotoportletapp then carries the same
		// condition into the asset application as the appstartupwhere attribute of the HTTP
		// session.
		session.fireEvent("rsportlet", "setqbeandfilter", Collections.singletonMap("value", "status~^OPERATING"));
		assertTrue(portlet.isFiltered());
		assertEquals(1, portlet.getResultSet().getMboDataCount());
		session.fireEvent("rsportlet", "gotoportletapp", NONE);
		assertTrue(session.takeShown().contains("changeapp: asset"));
		String where = (String) session.getRequest().getSession().getAttribute("appstartupwhere");
		assertTrue(where, where.contains("OPERATING"));
		// Clearing the filter brings back both rows.
		session.fireEvent("rsportlet", "clearfilter", NONE);
		assertFalse(portlet.isFiltered());
		assertEquals(2, portlet.getResultSet().getMboDataCount());
		session.fireEvent("rsportlet", "openrecord", Collections.singletonMap("value", "asset-3")); // a row of its list, in its application
		assertTrue(session.takeShown().contains("changeapp: asset record 3"));
	}

	@Test
	public void anInspectionResultIsCreatedPendingForTheAssetAndTheLocation() throws Exception {
		AppInstance app = open("ASSET", "ASSET", "asset.AssetAppBean");
		app.setListTab(false);
		app.bind("inspection", "psdi.webclient.beans.asset.NxtGnAssetInspectionBean", ":INSPECTIONRESULT");
		// The trail is taken after opening the dialog, so the next check sees only execute's
		// message box.
		session.fireEvent("inspection");
		session.takeShown();
		// execute creates result IR1001 for the current asset with status PENDING, and reports it
		// in a message box.
		assertEquals(1, session.fireEvent("execute"));
		assertTrue(session.takeShown().contains("message box: Inspection result IR1001 was created."));
		String saved = journal();
		assertTrue(saved, saved.contains("inserted INSPECTIONRESULT {ASSET=P-100, SITEID=BEDFORD, RESULTNUM=IR1001, ORGID=EAGLENA, REFERENCEOBJECT=ASSET"));
		assertTrue(saved, saved.contains("STATUS=PENDING"));

		// The same job on a location records the location. journal() was already taken above, so
		// this check sees only the second insert.
		app = open("LOCATION", "LOCATIONS", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("inspection", "psdi.webclient.beans.location.NxtGnLocationInspectionBean", ":INSPECTIONRESULT");
		session.fireEvent("inspection");
		session.fireEvent("execute");
		assertTrue(journal().contains("LOCATION=PLANT-1"));
	}

	@Test
	public void theLocationListLeavesOutStorerooms() throws Exception {
		AppInstance app = open("LOCATION", "LOCATIONS", "location.LocationAppBean");
		MboSetRemote list = app.getResultsBean().getMboSet();
		// LocationAppBean's results list holds only PLANT-1.
		assertEquals(1, list.count());
		assertEquals("PLANT-1", list.getMbo(0).getString("LOCATION"));
	}

	@Test
	public void tagOutsFollowTheAssetElseTheLocationOfTheSafetyPlanLine() throws Exception {
		AppInstance app = open("SAFEPLAN", "SPLEXICONLINK", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("tagouts", "psdi.webclient.beans.safeplan.HazardTagOutsBean", "SPLLTAGOUT");
		MboSetRemote byAsset = app.getDataBean("tagouts").getMboSet();
		assertEquals(1, byAsset.count());
		assertEquals("TO-1", byAsset.getMbo(0).getString("TAGOUTID"));
		// The bean is removed before moving to row 1, so the next getDataBean builds its set for
		// that row: TO-3 is found by location, where row 0 gave TO-1 by asset.
		app.removeDataBean("tagouts");
		app.getAppBean().moveTo(1);
		MboSetRemote byLocation = app.getDataBean("tagouts").getMboSet();
		assertEquals(1, byLocation.count());
		assertEquals("TO-3", byLocation.getMbo(0).getString("TAGOUTID"));
	}

	@Test
	public void onlyUsersOutsideTheGroupAndNotDeletedCanBeAddedToIt() throws Exception {
		AppInstance app = open("SECURGROUP", "MAXGROUP", "common.StatefulAppBean");
		app.getAppBean().moveTo(1); // BUYERS, not the first group
		app.bind("selectusers", "psdi.webclient.beans.securgroup.SelectUsersBean", "MAXUSER");
		session.fireEvent("selectusers");
		MboSetRemote candidates = app.getDataBean("selectusers").getMboSet();
		assertEquals(3, candidates.count()); // WILSON, SYSADMIN and BROWN: not SMITH, in it, nor the deleted user
		candidates.getMbo(0).select();
		session.fireEvent("okUsers");
		assertTrue(journal().contains("inserted GROUPUSER {GROUPNAME=BUYERS, USERID=WILSON"));
	}

	@Test
	public void termsAreReadOnlyUnlessAGroupOfTheUserMaySaveThem() throws Exception {
		// Without an APPLICATIONAUTH row granting SAVE in TERMCOND to MAXADMIN, the term
		// description is read-only.
		AppInstance app = open("TERMCOND", "TERMCOND", "po.TermCondAppBean");
		try {
			app.getAppBean().getMbo(0).getMboSet("term").getMbo(0).setValue("description", "Net 45");
			fail("terms changed without TERMCOND SAVE");
		} catch (psdi.util.MXException e) {
			assertEquals("Field description of TERMCOND is read-only.", e.getMessage());
		}
		try (java.sql.Connection c = MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			st.execute("INSERT INTO APPLICATIONAUTH (GROUPNAME, APP, OPTIONNAME) VALUES ('MAXADMIN', 'TERMCOND', 'SAVE')");
		}
		// The application is opened again after the grant, and the same setValue passes; the test
		// fails only if it throws.
		app = open("TERMCOND", "TERMCOND", "po.TermCondAppBean");
		app.getAppBean().getMbo(0).getMboSet("term").getMbo(0).setValue("description", "Net 45");
	}

	@Test
	public void predecessorCandidatesLeaveOutTheRecordItsChildrenLinkedAndClosedWork() throws Exception {
		AppInstance app = open("WOTRACK", "WORKORDER", "common.StatefulAppBean");
		app.setListTab(false);
		app.bind("configpred", "psdi.webclient.beans.workorder.schedulerplus.WOConfigurePredWOSchedulerPlusBean", "WOTASKRELATION");
		app.bind("predwo", "psdi.webclient.beans.workorder.schedulerplus.WOPredWOSchedulerPlusBean", "WORKORDER");
		// configpred is opened before predwo; of all the work orders, predwo then offers only
		// 1002.
		session.fireEvent("configpred");
		session.fireEvent("predwo");
		MboSetRemote candidates = app.getDataBean("predwo").getMboSet();
		assertEquals(1, candidates.count());
		assertEquals("1002", candidates.getMbo(0).getString("WONUM"));
		candidates.getMbo(0).select();
		// The selected 1002 is set as the predecessor, and dialogok writes the WOTASKRELATION from
		// 1001 to 1002.
		session.fireEvent("setAttributePredessorTask");
		session.fireEvent("dialogok");
		assertTrue(journal().contains("inserted WOTASKRELATION {WONUM=1001, SITEID=BEDFORD, PREDWONUM=1002"));
	}

	@Test
	public void operatingAssetsPickedInTheDialogGetTheItemsIssueAndJoinTheLease() throws Exception {
		try (java.sql.Connection c = MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			st.execute("UPDATE MATUSETRANS SET ISSUETYPE = 'RETURN', QUANTITY = -1"); // a return first: not copied
			// This issue of SEALKIT to P-200 gives the item a current issue for the dialog to
			// copy.
			st.execute("INSERT INTO MATUSETRANS (ITEMNUM, STORELOC, SITEID, ISSUETYPE, QUANTITY, ASSETNUM) VALUES ('SEALKIT', 'CENTRAL', 'BEDFORD', 'ISSUE', 1, 'P-200')");
		}
		AppInstance app = open("INVENTOR", "INVENTORY", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(2); // the seal kit, issued to the spare pump
		app.bind("main_assetissuedto_table", null, ":ISSUEITEMTOASSET");
		app.bind("ISSUEMULTI", null, ":ISSUEITEMTOASSET");
		app.bind("selectmoreassets", "psdi.webclient.beans.asset.SelectMoreAssetsMoveBean", "ASSET");
		session.fireEvent("selectmoreassets");
		// Every asset the dialog offers is selected. The journal shows P-100 and PL-1 each given a
		// one-unit issue, written with two decimals as 1.00.
		app.getDataBean("selectmoreassets").getMboSet().selectAll();
		session.fireEvent("dialogok");
		String saved = journal();
		assertTrue(saved, saved.contains("inserted MATUSETRANS {ITEMNUM=SEALKIT, STORELOC=CENTRAL, SITEID=BEDFORD, ISSUETYPE=ISSUE, QUANTITY=1.00, ASSETNUM=P-100")
				&& saved.contains("ISSUETYPE=ISSUE, QUANTITY=1.00, ASSETNUM=PL-1"));
		// The same dialog bean, bound under the lease's CONTRACTASSET table, adds those two assets
		// to lease L-200 on row 1.
		app = open("LEASE", "LEASEVIEW", "common.StatefulAppBean");
		app.setListTab(false);
		app.getAppBean().moveTo(1);
		app.bind("associatedassets_assetloc_table", null, ":CONTRACTASSET");
		app.bind("selectmoreassets", "psdi.webclient.beans.asset.SelectMoreAssetsMoveBean", "ASSET");
		session.fireEvent("selectmoreassets");
		app.getDataBean("selectmoreassets").getMboSet().selectAll();
		session.fireEvent("dialogok");
		saved = journal();
		assertTrue(saved, saved.contains("inserted CONTRACTASSET {CONTRACTNUM=L-200, ORGID=EAGLENA, ASSETNUM=P-100, SITEID=BEDFORD")
				&& saved.contains("inserted CONTRACTASSET {CONTRACTNUM=L-200, ORGID=EAGLENA, ASSETNUM=PL-1, SITEID=BEDFORD"));
	}
}
