/*
 * Runs the plusg operational jobs through a WebClientSession over freshly loaded seed data. Each
 * test builds an AppInstance for one application, binds dialog beans by id and object, and fires
 * events. It then checks the messages shown, the questions asked and the rows written to the
 * MXServer journal. Questions work in two steps: execute throws an MXApplicationException carrying
 * the question's key, and session.answer then resumes the job with the chosen reply. Tests drain
 * the journal just before the step they check, so earlier writes are left out.
 */
package psdi.plusg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.plusg.webclient.beans.plusgopact.PlusGOpActAppBean;
import psdi.plusg.webclient.beans.plusgorg.PlusGAssetSpecsBean;
import psdi.plusg.webclient.beans.plusgorg.PlusGFailureCodesBean;
import psdi.plusg.webclient.beans.plusgorg.PlusGOrgUtil;
import psdi.plusg.webclient.beans.person.PlusGPersonAreasBean;
import psdi.plusg.webclient.beans.person.PlusGSelectPersonAreasBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Operational activities, the organisation loads (asset specifications, failure codes) and the
 * permit areas of people, as the start runs them.
 */
public class PlusGOperationsJobsTest {

	private WebClientSession session;

	@Before
	public void loadData() throws Exception {
		// Reloaded before every test, so rows written by one test cannot change the counts another
		// test expects.
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		session = new WebClientSession();
	}

	/**
	 * Requires the event to return 1, then drains the messages shown since the last take and joins
	 * them one per line.
	 */
	private String fire(String event) throws Exception {
		assertEquals(1, session.fireEvent(event));
		return String.join("\n", session.takeShown());
	}

	/** The key of the question that execute asks before it acts. */
	private String question() throws Exception {
		try {
			// execute must throw. fail() raises an AssertionError, which the catch below does not
			// take, so the return after it only satisfies the compiler.
			session.fireEvent("execute");
			fail();
			return null;
		} catch (MXApplicationException e) {
			return e.getErrorKey();
		}
	}

	@Test
	public void operationalActivityOpensTheAppOfItsClass() throws Exception {
		AppInstance app = new AppInstance(session, "PLUSGOPACT", "PLUSGOPACT", PlusGOpActAppBean.class.getName());
		app.getAppBean().moveTo(0);
		app.setListTab(false);
		// The target app and tab follow the record's CLASS: the first record goes to plusgmoc and
		// the second to plusgptw. Changing the second record's CLASS to ISOLATION sends it to
		// plusgiso instead.
		assertTrue(fire("goToEvent").contains("changeapp: plusgmoc tab plusgpoststartact record 1"));
		app.getAppBean().moveTo(1);
		assertTrue(fire("goToEvent").contains("changeapp: plusgptw tab emeract record 1"));
		app.getAppBean().getMbo().setValue("CLASS", "ISOLATION");
		assertTrue(fire("goToEvent").contains("changeapp: plusgiso tab emeract record 1"));
	}

	@Test
	public void organisationLoadsAskFirstAndRunNoProcedureOnAnUnknownDatabase() throws Exception {
		AppInstance app = new AppInstance(session, "ORGANIZATION", "ORGANIZATION", AppBean.class.getName());
		app.bind("plusgas", PlusGAssetSpecsBean.class.getName(), "ORGANIZATION");
		app.bind("plusgfc", PlusGFailureCodesBean.class.getName(), "ORGANIZATION");
		app.bind("plusgaddfc", null, "ORGANIZATION");
		// getDBType gives 999 here, and both loads below still ask their question first and then
		// act on the answer.
		assertEquals(999, new PlusGOrgUtil().getDBType());
		fire("plusgas");
		assertEquals("AssetSpecsLoaded", question());
		// Answering yes to the asset specification question shows a warning. Answering no to the
		// failure code question opens the plusgaddfc dialog instead.
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.YES));
		assertTrue(session.takeShown().contains("warning: The asset specifications are being loaded."));
		fire("plusgfc");
		assertEquals("FailureCodesLoaded", question());
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.NO));
		assertTrue(session.takeShown().contains("dialog: plusgaddfc"));
	}

	@Test
	public void permitAreasAreAddedToAPersonAndToggled() throws Exception {
		AppInstance app = new AppInstance(session, "PERSON", "PERSON", AppBean.class.getName());
		app.bind("selareas", PlusGSelectPersonAreasBean.class.getName(), "ALNDOMAIN");
		app.bind("areas", PlusGPersonAreasBean.class.getName(), ":PLUSGPERSONAREAS");
		app.getAppBean().moveTo(1);
		app.setListTab(false);
		// The second person is current, and the journal is drained so only the area insert and the
		// status change remain.
		MXServer.getMXServer().takeJournal();
		fire("selareas");
		session.fireEvent("selareas", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		session.fireEvent("copyAreaToPersonArea");
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).contains("inserted PLUSGPERSONAREA {PERSONID=WILSON, AREA=NORTH, STATUS=ACTIVE"));
		// Changing the status of area row 0 returns 2 and writes STATUS INACTIVE on that row.
		assertEquals(2, session.fireEvent("areas", "areachangestatus", java.util.Collections.singletonMap("row", "0")));
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).contains("-> {STATUS=INACTIVE}"));
	}

	@Test
	public void queriedAssetsBecomeStopsOfTheRoute() throws Exception {
		AppInstance app = new AppInstance(session, "ROUTES", "ROUTES", AppBean.class.getName());
		app.getAppBean().moveTo(0);
		app.setListTab(false);
		app.bind("assetquery", null, "ASSETQUERY");
		app.bind("addassets_table", null, "ASSET");
		app.bind("main_routestop_table", null, ":ROUTE_STOP");
		app.bind("addassets", psdi.plusg.webclient.beans.route.PlusGAddMtlpAssetsBean.class.getName(), "ASSETQUERY");
		app.getDataBean("main_routestop_table");
		session.fireEvent("assetquery", "addrow", java.util.Collections.emptyMap());
		// The query row's LOCATION narrows the assets the dialog offers to one.
		app.getDataBean("assetquery").getMbo().setValue("LOCATION", "TANKFARM");
		fire("addassets");
		assertEquals(1, app.getDataBean("addassets_table").getMboSet().count()); // T-200, in the tank farm
		session.fireEvent("addassets_table", "toggleselectrow", java.util.Collections.singletonMap("row", "0"));
		session.fireEvent("copyAssetsToRouteStopSet");
		// Drained after the copy, so the journal holds only what dialogok writes, which is the
		// stop inserted with sequence 1.
		MXServer.getMXServer().takeJournal();
		fire("dialogok");
		String rows = String.join("\n", MXServer.getMXServer().takeJournal());
		assertTrue(rows, rows.contains("inserted ROUTE_STOP {ROUTE=RT1, SITEID=BEDFORD, STOPSEQUENCE=1, ASSETNUM=T-200"));
	}

	@Test
	public void inactivatingAPersonAsksAndThenInactivatesTheAreas() throws Exception {
		AppInstance app = new AppInstance(session, "PERSON", "PERSON", AppBean.class.getName());
		app.getAppBean().moveTo(0); // SYSADMIN, area SOUTH
		app.setListTab(false);
		app.bind("personstatus", psdi.plusg.webclient.beans.person.PlusGPersonChangeStatusBean.class.getName(), "PERSONCHGSTATUS");
		fire("personstatus");
		// Setting STATUS to INACTIVE makes execute ask inactiveAssociatedArea. Answering YES
		// returns 2 and moves the person's active area row to INACTIVE.
		app.getDataBean("personstatus").getMbo().setValue("STATUS", "INACTIVE");
		MXServer.getMXServer().takeJournal();
		assertEquals("inactiveAssociatedArea", question());
		assertEquals(2, session.answer(MXApplicationYesNoCancelException.YES));
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).contains("AREA=SOUTH, STATUS=ACTIVE} -> {STATUS=INACTIVE}"));
	}

	@Test
	public void assetCertificationAndJobPlanTakeTheActionsOfAStandardActionGroup() throws Exception {
		String b = "psdi.plusg.webclient.beans.";
		// Each entry gives, in order, the app name, its main object, the app bean, the
		// select-group data bean, the select-group bean and the id of the review action table. The
		// bean names are relative to prefix b.
		String[][] apps = {
				{ "PLUSGASSET", "ASSET", "asset.PlusGAssetAppBean", "asset.PlusGAssetSelectRevActGroupDataBean", "common.PlusGCommonSelectRevActGrpBean", "revact_t" },
				{ "PLUSGCERT", "PLUSGCERT", "plusgcert.PlusGCertAppBean", "plusgcert.PlusGCertSelectRevActGroupDataBean", "plusgcert.PlusGCertSelectRevActGrpBean", "revact_t" },
				{ "PLUSGJP", "JOBPLAN", "jobplan.PlusGJobPlanAppBean", "jobplan.PlusGJPSelectRevActGroupDataBean", "jobplan.PlusGJPSelectRevActGrpBean", "plusgjprevact_t" } };
		for (String[] a : apps) {
			session = new WebClientSession();
			AppInstance app = new AppInstance(session, a[0], a[1], b + a[2]);
			app.getAppBean().moveTo(1); // not the first record
			app.setListTab(false);
			app.bind(a[5], null, ":PLUSGREVACTION");
			app.bind("plusgselectrevactgroup", b + a[3], "PLUSGSELREVACTGRP");
			app.bind("selrevactgrp", b + a[4], "PLUSGSTDACTGRP");
			// Opens the selection dialog, then the group picker inside it, which must offer
			// exactly one group.
			fire("plusgselectrevactgroup");
			fire("selrevactgrp");
			assertEquals(1, app.getDataBean("selrevactgrp").getMboSet().count()); // G10: not the draft G20
			session.fireEvent("selrevactgrp", "selectrecord", java.util.Collections.singletonMap("row", "0"));
			fire("dialogclose");
			// Drained after the group is picked, so the journal shows only the copied action. That
			// action is owned by the record with OWNERID 2 and named by the app's main object, and
			// the table then holds 2 rows.
			MXServer.getMXServer().takeJournal();
			fire("copyStandardActionGroup");
			String rows = String.join("\n", MXServer.getMXServer().takeJournal());
			assertTrue(rows, rows.contains("inserted PLUSGREVACTION {OWNERID=2, OWNERNAME=" + a[1] + ", STDACTNUM=SA30"));
			assertEquals(a[1], 2, app.getDataBean(a[5]).getMboSet().count());
		}
	}

	@Test
	public void jobPlanIsOfferedTheActiveReviewActionsOfItsOrganisation() throws Exception {
		AppInstance app = new AppInstance(session, "PLUSGJP", "JOBPLAN", psdi.plusg.webclient.beans.jobplan.PlusGJobPlanAppBean.class.getName());
		app.getAppBean().moveTo(1);
		app.setListTab(false);
		app.bind("selrevact", psdi.plusg.webclient.beans.jobplan.PlusGJPSelectRevActBean.class.getName(), "PLUSGSTDACT");
		fire("selrevact");
		psdi.mbo.MboSetRemote offered = app.getDataBean("selrevact").getMboSet();
		assertEquals(2, offered.count()); // SA10 of every organisation and SA30 of the plan's: not the inactive SA40
		// The second offered row, at index 1, must be SA30.
		assertEquals("SA30", offered.getMbo(1).getString("STDACTNUM"));
	}
}
