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
import psdi.plusg.webclient.beans.workorder.PlusGCreatePTWfromWOBean;
import psdi.plusg.webclient.beans.workorder.PlusGDrillingCompletionAppBean;
import psdi.plusg.webclient.beans.workorder.PlusGMOCAppBean;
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
}
