package psdi.plusg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Start;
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

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void openApp() throws Exception {
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
		app = new AppInstance(session, "PLUSGWO", "WORKORDER", PlusGWOAppBean.class.getName());
		app.bind("plusgworevact_t", null, "PLUSGREVACTION");
		app.getAppBean().moveTo(0);
		app.setListTab(false);
	}

	private String fire(String event) throws Exception {
		assertEquals(1, session.fireEvent(event));
		return String.join("\n", session.takeShown()) + "\n" + String.join("\n", MXServer.getMXServer().takeJournal());
	}

	@Test
	public void recordsMadeFromTheWorkOrderAreSavedAndReported() throws Exception {
		String shown = fire("PLUSGCRRSK");
		assertTrue(shown, shown.contains("message box: Risk Assessment 1001 was created."));
		assertTrue(shown, shown.contains("inserted PLUSGRISKASSESS {DESCRIPTION=Replace pump seal"));
		assertTrue(shown, shown.contains("ORIGRECORDID=1001, ORIGRECORDCLASS=WORKORDER"));
		shown = fire("PLUSGCRDEF");
		assertTrue(shown, shown.contains("message box: Defect 1001 was created."));
		assertTrue(shown, shown.contains("CLASS=DEFECT"));
		shown = fire("PLUSGCRBYP");
		assertTrue(shown, shown.contains("message box: Bypass 1001 was created."));
		assertTrue(fire("createMOC").contains("inserted PLUSGMOC {"));
		assertTrue(fire("createMOCRequest").contains("inserted PLUSGMOCREQUEST {"));
		assertTrue(fire("goToEvent").contains("changeapp: plusgopact"));
	}

	@Test
	public void reviewActionsOfTheRiskAssessmentAreCopiedOnce() throws Exception {
		String shown = fire("copyrevfromrisk");
		assertTrue(shown, shown.contains("inserted PLUSGREVACTION {OWNERID=1, OWNERNAME=WORKORDER, STDACTNUM=SA10"));
		assertTrue(shown, shown.contains("-> {PLUSGCOPYREVACTRSK=1}"));
		assertEquals("", fire("copyrevfromrisk").trim());
	}

	@Test
	public void permitsNeedASavedApprovedWorkOrder() throws Exception {
		assertEquals(2, session.fireEvent("PLUSGCRPTW"));
		app.getAppBean().moveTo(1);
		try {
			session.fireEvent("PLUSGCRPTW");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("invalidWOStatusPTW", e.getErrorKey());
			assertEquals("Permits cannot be made from a work order in status WAPPR.", e.getMessage());
		}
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
		assertTrue(fire("createMOCRequest").contains("inserted PLUSGMOCREQUEST {DESCRIPTION=Change the seal type"));
		assertTrue(fire("createImprovement").contains("inserted PLUSGIMPROVEMENT {"));
		String shown = fire("PLUSGCRTMP");
		assertTrue(shown, shown.contains("inserted PLUSGMOC {") && shown.contains("STATUS=DRAFT"));
		AppInstance bypass = new AppInstance(session, "PLUSGBYP", "PLUSGBYPASS", PlusGByPassAppBean.class.getName());
		bypass.getAppBean().moveTo(0);
		bypass.setListTab(false);
		assertTrue(fire("PLUSGCRRSK").contains("ORIGRECORDID=BY1, ORIGRECORDCLASS=PLUSGBYPASS"));
	}

	@Test
	public void drillingCompletionListHoldsOnlyDrillingWorkOrders() throws Exception {
		AppInstance drilling = new AppInstance(new WebClientSession(), "PLUSGDRL", "WORKORDER", PlusGDrillingCompletionAppBean.class.getName());
		assertEquals(1, drilling.getResultsBean().getMboSet().count());
		assertEquals("D10", drilling.getResultsBean().getMboSet().getMbo(0).getString("WONUM"));
	}

	@Test
	public void permitsAreMadeForThePickedPermitTypesWithoutOne() throws Exception {
		app.bind("plusgcrptw", PlusGCreatePTWfromWOBean.class.getName(), "PLUSGWOPERTYPE");
		app.bind("plusgcrptw_tab1", null, "PLUSGPERMITWORK");
		fire("plusgcrptw");
		assertEquals(2, app.getDataBean("plusgcrptw").getMboSet().count()); // CONFINED has its permit already
		session.fireEvent("plusgcrptw", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		String shown = fire("createPermitWork");
		assertTrue(shown, shown.contains("PTWCLASS=PERMIT, PERTYPENUM=ELECTRIC, STATUS=DRAFT, ORIGRECORDID=1001"));
		assertTrue(shown, !shown.contains("HOTWORK"));
	}

	@Test
	public void hierarchyFollowsTheTreeNodeAndTheDrillDown() throws Exception {
		app.bind("wotree", PlusGWOTreeBean.class.getName(), "WORKORDER");
		app.bind("dwohierarc", null, "PLUSGWOHIERARCHY");
		app.bind("drilldown", PlusGWODrillDownBean.class.getName(), "WORKORDER");
		session.fireEvent("wotree", "selectnode", java.util.Collections.singletonMap("value", "6"));
		assertEquals("1001-10", app.getDataBean("dwohierarc").getMbo().getString("WONUM"));
		fire("drilldown");
		assertEquals("1001", app.getDataBean("dwohierarc").getMbo().getString("WONUM"));
	}

	@Test
	public void workPackageRefusesChangesWhenDoneOrLocked() throws Exception {
		app.bind("wp", PlusGWorkPackageDataBean.class.getName(), ":PLUSGWORKPACKAGE");
		app.getAppBean().moveTo(2); // M50, completed
		String[][] cases = { { "SELECTASSETLIST", "modifyWorkPackageNotAllowed" }, { "PLUSGSELECTSTDACTGRP", "cmtLocked" } };
		for (String[] c : cases) {
			try {
				session.fireEvent("wp", c[0], java.util.Collections.emptyMap());
				fail(c[0]);
			} catch (MXApplicationException e) {
				assertEquals(c[1], e.getErrorKey());
			}
			app.getAppBean().moveTo(1); // 1002, its package locked
		}
	}

	@Test
	public void childWorkOrdersNeedASavedParentAndADeletableStatus() throws Exception {
		app.bind("children", PlusGSelectWORecordsBean.class.getName(), ":CHILDREN");
		java.util.Map<String, String> row0 = java.util.Collections.singletonMap("row", "0");
		assertEquals(2, session.fireEvent("children", "chldstatus", row0));
		try {
			session.fireEvent("children", "toggledeleterow", row0);
			fail();
		} catch (MXApplicationException e) {
			assertEquals("Work order 1001-10 cannot be deleted in status APPR.", e.getMessage());
		}
		app.getAppBean().getMbo().setValue("DESCRIPTION", "changed");
		assertEquals(1, session.fireEvent("children", "needssave", row0));
		assertTrue(session.takeShown().contains("message box: Save work order 1001-10 first."));
	}

	@Test
	public void improvementMakesImprovementsAndChanges() throws Exception {
		AppInstance improvement = new AppInstance(session, "PLUSGIMP", "PLUSGIMPROVEMENT", PlusGImprovementAppBean.class.getName());
		improvement.getAppBean().moveTo(0);
		improvement.setListTab(false);
		assertTrue(fire("createMOC").contains("inserted PLUSGMOC {DESCRIPTION=Fit a level alarm"));
		assertTrue(fire("createMOCRequest").contains("WOCLASS=PLUSGMOCREQUEST, STATUS=WAPPR, ORIGRECORDID=IM1"));
		assertTrue(fire("createImprovement").contains("inserted PLUSGIMPROVEMENT {DESCRIPTION=Fit a level alarm"));
	}

	@Test
	public void reviewMessageGoesToTheCheckedReviewers() throws Exception {
		app.bind("review_table", PlusGCPReviewDataBean.class.getName(), ":PLUSGCPREVIEW");
		app.bind("createcomm", PlusGCreateCommBean.class.getName(), "COMMLOG");
		app.addControl("cpbutton", psdi.webclient.system.controller.ControlInstance.class.getName(),
				java.util.Collections.singletonMap("datasrc", "review_table"));
		try {
			session.fireEvent("review_table", "PLUSGCREATECOMM", java.util.Collections.emptyMap());
			fail();
		} catch (MXApplicationException e) {
			assertEquals("noEmailChecked", e.getErrorKey());
		}
		app.getDataBean("review_table").getMbo().setValue("SENDTO", "1");
		session.fireEvent("review_table", "PLUSGCREATECOMM", java.util.Collections.emptyMap());
		try {
			session.fireEvent("cpbutton", "createcomm", java.util.Collections.emptyMap()); // the button that opens the dialog
		} catch (MXApplicationException e) {
			assertEquals("noevent", e.getErrorKey()); // the web client stand-in does not open dialogs from controls yet
		}
		fire("createcomm");
		app.getDataBean("createcomm").getMbo().setValue("SUBJECT", "Review");
		String shown = fire("sendmessage");
		assertTrue(shown, shown.contains("message to safety@localhost: Review"));
		assertTrue(shown, shown.contains("message box: The message was sent."));
	}

	@Test
	public void initPresetsInProgressAndAClosedActivityIsReported() throws Exception {
		app.bind("status", PlusGWOChangeStatusBean.class.getName(), ":WOCHANGESTATUS");
		app.getAppBean().moveTo(6); // AC1, a closed activity
		fire("INIT");
		assertEquals("INPRG", app.getDataBean("status").getMbo().getString("STATUS"));
		assertTrue(fire("dialogok").contains("warning: The activity is closed already."));
	}
}
