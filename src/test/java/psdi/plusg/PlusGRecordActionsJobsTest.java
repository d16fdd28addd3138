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

	private WebClientSession session;

	@Before
	public void loadData() throws Exception {
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
	}

	private AppInstance open(String app, String object, Class<?> bean) throws Exception {
		AppInstance instance = new AppInstance(session, app, object, bean.getName());
		instance.getAppBean().moveTo(0);
		instance.setListTab(false);
		return instance;
	}

	private String fire(String event) throws Exception {
		assertEquals(1, session.fireEvent(event));
		return String.join("\n", session.takeShown()) + "\n" + String.join("\n", MXServer.getMXServer().takeJournal());
	}

	@Test
	public void auditMakesTicketsWorkOrdersAndTemplates() throws Exception {
		open("PLUSGAUDIT", "PLUSGAUDIT", PlusGAuditAppBean.class);
		assertTrue(fire("createDefect").contains("CLASS=DEFECT, STATUS=NEW, ORIGRECORDID=A100, ORIGRECORDCLASS=PLUSGAUDIT"));
		assertTrue(fire("createServiceRequest").contains("CLASS=SR"));
		assertTrue(fire("createWorkOrder").contains("inserted WORKORDER {DESCRIPTION=Tank farm audit"));
		assertTrue(fire("createMOC").contains("inserted PLUSGMOC {"));
		String shown = fire("createTemplate");
		assertTrue(shown, shown.contains("inserted PLUSGAUDIT {DESCRIPTION=Tank farm audit") && shown.contains("STATUS=DRAFT"));
	}

	@Test
	public void permitRequestBecomesPermitOrIsolationAndOnlyTheIssuingAuthorityExtends() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		assertTrue(fire("PLUSGCRPTW").contains("PERMITWORKNUM=1001, PTWCLASS=PERMIT, STATUS=DRAFT, ORIGRECORDID=P100"));
		assertTrue(fire("PLUSGCRISO").contains("PTWCLASS=ISOLATION"));
		assertTrue(fire("PLUSGCRBYP").contains("message box: Bypass 1001 was created."));
		app.getAppBean().moveTo(0); // the request again (each new permit became the current record)
		try {
			session.fireEvent("EXTEND");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("actionNotAllowedStatuses", e.getErrorKey());
		}
		app.getAppBean().moveTo(1); // closed, and someone else's permit
		for (String event : new String[] { "createIncident", "EXTEND" })
			try {
				session.fireEvent(event);
				fail(event);
			} catch (MXApplicationException e) {
				assertEquals(event.equals("EXTEND") ? "issuingAuthorityRequired" : "actionNotAllowedStatuses", e.getErrorKey());
			}
	}

	@Test
	public void incidentMakesInvestigationMocAndRiskAssessment() throws Exception {
		open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		String shown = fire("PLUSGCRINV");
		assertTrue(shown, shown.contains("message box: Investigation 1001 was created."));
		assertTrue(shown, shown.contains("CLASS=PROBLEM, STATUS=NEW, ORIGRECORDID=900"));
		assertTrue(fire("PLUSGCRMOC").contains("message box: MOC 1001 was created."));
		assertTrue(fire("PLUSGCRRSK").contains("inserted PLUSGRISKASSESS {"));
	}

	@Test
	public void assetHistoryCountsTheChangesOfTheHistoryPeriod() throws Exception {
		open("PLUSGASSET", "ASSET", PlusGAssetAppBean.class);
		assertEquals(2, session.fireEvent("PLUSGVFDH"));
		String shown = fire("SAVE");
		assertTrue(shown, shown.contains("-> {PLUSGHISTCOUNT=1}")); // M50 of today, not M10 of 400 days ago
		assertTrue(fire("goToEvent").contains("changeapp: plusgopact"));
	}

	@Test
	public void certificationBenefitAndActiveJobPlanMakeRecords() throws Exception {
		open("PLUSGCERT", "PLUSGCERT", PlusGCertAppBean.class);
		assertTrue(fire("createWorkOrder").contains("ORIGRECORDID=C100, ORIGRECORDCLASS=PLUSGCERT"));
		assertTrue(fire("createCertification").contains("inserted PLUSGCERT {DESCRIPTION=Pressure vessel certificate"));
		open("PLUSGBEN", "PLUSGBENEFIT", PlusGBenefitAppBean.class);
		assertTrue(fire("CREATEPROB").contains("message box: Investigation 1001 was created."));
		AppInstance plans = open("PLUSGJP", "JOBPLAN", PlusGJobPlanAppBean.class);
		assertTrue(fire("PLUSGCRRSK").contains("ORIGRECORDID=JP10, ORIGRECORDCLASS=JOBPLAN"));
		plans.getAppBean().moveTo(1);
		try {
			session.fireEvent("PLUSGCRRSK");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("statusRequiredCreateRisk", e.getErrorKey());
		}
	}

	@Test
	public void solutionAndLogBookOwnership() throws Exception {
		open("PLUSGSOL", "SOLUTION", PlusGSolutionAppBean.class);
		assertTrue(fire("PLUSGOWSHP").contains("-> {PLUSGOWNER=SYSADMIN}"));
		AppInstance books = open("PLUSGLGBK", "PLUSGLOGBOOK", PlusGLogBookAppBean.class);
		books.setListTab(true);
		books.getResultsBean().getMboSet().getMbo(0).select();
		assertTrue(fire("PLUSGOWSHP").contains("-> {OWNER=SYSADMIN}"));
	}

	@Test
	public void incidentPeopleAndSolutionWorkLogRowsAreKeyedToTheirRecord() throws Exception {
		AppInstance incident = open("PLUSGINC", "TICKET", PlusGIncidentAppBean.class);
		incident.bind("incperson", PlusGIncPersonDataBean.class.getName(), ":PLUSGINCPERSON");
		incident.bind("selpeople", PlusGIncPersonSelectPeopleBean.class.getName(), "PERSON");
		assertEquals(1, session.fireEvent("incperson", "addrow", java.util.Collections.emptyMap()));
		incident.getDataBean("incperson").getMbo().setValue("PERSONID", "WILSON");
		assertTrue(fire("SAVE").contains("inserted PLUSGINCPERSON {TICKETID=900, PERSONID=WILSON"));
		fire("selpeople");
		assertEquals(2, incident.getDataBean("selpeople").getMboSet().count()); // the inactive person is not offered

		AppInstance solution = open("PLUSGSOL", "SOLUTION", PlusGSolutionAppBean.class);
		solution.bind("worklog", PlusGWorkLogBean.class.getName(), "WORKLOG");
		assertEquals(1, session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap()));
		assertTrue(fire("SAVE").contains("inserted WORKLOG {RECORDKEY=SOL1, CLASS=SOLUTION"));
	}

	@Test
	public void permitIsOfferedActiveConditionsOfItsSiteForPermits() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.bind("selcfw", PlusGPerWorkCFWSelectConditionBean.class.getName(), "PLUSGCFW");
		fire("selcfw");
		psdi.mbo.MboSetRemote offered = app.getDataBean("selcfw").getMboSet();
		assertEquals(2, offered.count());
		assertEquals("CFW1", offered.getMbo(0).getString("CFWNUM"));
		assertEquals("CFW2", offered.getMbo(1).getString("CFWNUM"));
	}

	@Test
	public void lockoutTagoutIsMadeForTheLockTagOfAnActivePermitOnly() throws Exception {
		AppInstance app = open("PLUSGPTW", "PLUSGPERMITWORK", PlusGPermitWorkAppBean.class);
		app.bind("plusgloto", PlusGCreateLOTOBean.class.getName(), ":PLUSGTAGOUT");
		try {
			session.fireEvent("plusgloto"); // P100 is a request
			fail();
		} catch (IllegalStateException e) {
			assertEquals("The action is not allowed in status REQUEST.", e.getMessage());
		}
		app.getAppBean().moveTo(2); // P300, active, lock tag LT1
		fire("plusgloto");
		app.getDataBean("plusgloto").getMbo().setValue("TAGOUTID", "TO1");
		String shown = fire("saveTagOut");
		assertTrue(shown, shown.contains("message box: Tag-out TO1 was created."));
		assertTrue(shown, shown.contains("inserted PLUSGTAGOUT {PERMITWORKNUM=P300, TAGOUTID=TO1, LOCKTAGNUM=LT1"));
	}

	@Test
	public void pickedCertificationsAreRelated() throws Exception {
		AppInstance app = open("PLUSGCERT", "PLUSGCERT", PlusGCertAppBean.class);
		app.bind("selcert", PlusGSelectCertBean.class.getName(), "PLUSGCERT");
		app.bind("relatedrec_related_cert", null, ":PLUSGRELATEDREC");
		fire("selcert");
		session.fireEvent("selcert", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		String shown = fire("copyCertToRelatedRecSet");
		assertTrue(shown, shown.contains("inserted PLUSGRELATEDREC {OWNERID=1, OWNERNAME=PLUSGCERT, RELATEDNAME=PLUSGCERT, RELATEDKEY=2"));
	}

	@Test
	public void pickedTicketsAndWorkOrdersAreRelatedToTheBenefit() throws Exception {
		AppInstance app = open("PLUSGBEN", "PLUSGBENEFIT", PlusGBenefitAppBean.class);
		String[][] kinds = { { "ticket", "TICKET", "copyTicketToRelatedRecSet", "RELATEDNAME=TICKET, RELATEDKEY=900" },
				{ "wo", "WORKORDER", "copyWOToRelatedRecSet", "RELATEDNAME=WORKORDER, RELATEDKEY=1001" } };
		for (String[] kind : kinds) {
			app.bind("sel" + kind[0], PlusGSelectRelatedRecordsBean.class.getName(), kind[1]);
			app.bind("relatedrec_related_" + kind[0], null, "PLUSGRELATEDREC");
			fire("sel" + kind[0]);
			session.fireEvent("sel" + kind[0], "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
			assertTrue(kind[2], fire(kind[2]).contains(kind[3]));
		}
	}

	@Test
	public void serviceRequestMakesInvestigationAndAuditAndRelatesPickedAudits() throws Exception {
		AppInstance app = new AppInstance(session, "PLUSGSR", "TICKET", PlusGSRAppBean.class.getName());
		app.getResultsBean().setQbe("CLASS", "SR");
		app.getResultsBean().reset();
		app.getAppBean().moveTo(0);
		app.setListTab(false);
		assertTrue(fire("PLUSGCRINV").contains("CLASS=PROBLEM, STATUS=NEW, ORIGRECORDID=950"));
		assertTrue(fire("PLUSGCRAUD").contains("message box: Audit 1001 was created."));
		app.bind("selaudit", PlusGSelectAuditBean.class.getName(), "PLUSGAUDIT");
		app.bind("relatedrec_related_audit", null, "PLUSGRELATEDREC");
		fire("selaudit");
		session.fireEvent("selaudit", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		assertTrue(fire("copyAuditToRelatedRecSet").contains("OWNERNAME=TICKET, RELATEDNAME=PLUSGAUDIT, RELATEDKEY=1"));
	}
}
