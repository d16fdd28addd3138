/*
 * Runs the scheduler project beans against the sample scheduling data, and checks what each event
 * wrote back to the database. Each test opens an application instance on a web client session and
 * binds dialog beans to ids before firing those ids as events. Most flows are two steps: one event
 * opens a dialog and a second (runOK, execute, dialogok) confirms it. Yes/no questions come out as
 * MXApplicationYesNoCancelException and session.answer resumes the event. Results are then
 * compared with plain SQL through rows, so the order of each query decides the expected list.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.resources.ListDataSets;
import com.ibm.tivoli.maximo.skd.resources.SKDResourceLoadCalculator;
import com.ibm.tivoli.maximo.util.DateRangeWithValue;

import host.Start;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.controls.Tab;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The scheduler project jobs on stubs/data/skd.sql as the start runs them. */
public class SchedulerProjectJobsTest {

	/**
	 * Created fresh before each test and passed to every AppInstance, so no shown messages or
	 * pending questions carry from one test into the next; fireEvent, answer and takeShown all go
	 * through it.
	 */
	private WebClientSession session;
	/**
	 * The application under test; open replaces it, and several tests assign it directly to open
	 * another application id such as RLASSIGN or RLCAPACITY.
	 */
	private AppInstance app;

	@Before
	public void loadData() throws Exception {
		// Runs before each test, so every test starts from the projects, activities and work
		// orders of skd.sql, whatever earlier tests changed.
		Start.loadData(Paths.get("stubs/data/skd.sql"));
		session = new WebClientSession();
	}

	private void open(Class<?> appBean) throws Exception {
		// The bean class is passed by name, so the same SCHEDACM application and data serve the
		// ALGS, GSMax and RL app bean variants.
		app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", appBean.getName());
	}

	/**
	 * Flattens each row to one string of its columns in select order, joined by single spaces. A
	 * SQL NULL prints as the word null, because appending a null String to a StringBuilder writes
	 * "null". An empty result gives an empty list. Every query opens and closes its own
	 * connection.
	 */
	private static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				// JDBC columns are 1-based and the first gets no leading space, so a row holding
				// 10 and 33 reads "10 33".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i == 1 ? "" : " ").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void recalculatingPercentCompleteRollsTaskStatusUpToTheProject() throws Exception {
		open(ALGSProjectAppBean.class);
		// RECALPC returns 1 when it has run. The mbo read afterward is the project row the app
		// bean stands on.
		assertEquals(1, session.fireEvent("RECALPC"));
		// 1001 COMP, 1002 and 1003 open under 1000: 33; with 1004 CLOSE the project is 67.
		assertEquals(67, app.getAppBean().getMbo().getInt("PCTASKCOMP"));
		assertEquals("TASK", app.getAppBean().getMbo().getString("PCTYPE"));
		// Each activity of project 1 is listed by id with its own PCTASKCOMP, summary and leaves
		// alike.
		assertEquals(List.of("10 33", "11 100", "12 0", "13 0", "14 100"),
				rows("SELECT SKDACTIVITYID, PCTASKCOMP FROM SKDACTIVITY WHERE SKDPROJECTID = 1 ORDER BY 1"));
	}

	@Test
	public void costCalculationWritesLaborHoursPerCraftAndCostsPerWorkOrder() throws Exception {
		open(ALGSProjectAppBean.class);
		// The dialog bean must be bound before its id is fired. Firing prjcalccosts opens it, and
		// runOK then submits it.
		app.bind("prjcalccosts", SKDProjectCalculateCostsCronDataBean.class.getName(), "PROJECTSCENARIO");
		session.fireEvent("prjcalccosts");
		assertEquals(1, session.fireEvent("runOK"));
		// ELEC's 12.0 hours are the same 8 + 4 hours that the load calculator check below reads in
		// minutes.
		assertEquals(List.of("ELEC 12.0", "MECH 32.0"), rows("SELECT CRAFT, LABORHRS FROM SKDLABORHRS ORDER BY 1"));
		// There is one cost row per work order of project 1, and 1000 costs 0.0 in the data.
		assertEquals(List.of("1000 0.0", "1001 390.0", "1002 1144.0", "1003 680.0", "1004 192.0"),
				rows("SELECT WONUM, TOTALCOST FROM SKDCOST WHERE SKDPROJECTID = 1 ORDER BY 1"));
		// The load calculator loads GARCIA's 8 + 4 ELEC hours (in minutes) into his shifts.
		double elec = 0;
		// The calculator is built on the same project mbo. Only the data set named ELEC is summed,
		// over every date range it holds.
		for (ListDataSets sets : new SKDResourceLoadCalculator((SKDProject) app.getAppBean().getMbo()).calculateLaborHrs())
			if ("ELEC".equals(sets.resourceName))
				for (DateRangeWithValue dr : sets.listLoadDataSets.loadDataSet.getData())
					elec += dr.getValue();
		// 8 + 4 = 12 hours, and 12 × 60 = 720 minutes; the delta absorbs floating-point rounding
		// in the sum.
		assertEquals(720.0, elec, 0.001);
	}

	@Test
	public void scenarioDialogCreatesAScenarioOfTheProject() throws Exception {
		open(ALGSProjectAppBean.class);
		app.bind("scenariom", SKDScenarioDataBean.class.getName(), null);
		session.fireEvent("scenariom");
		// The name is set on the dialog's current mbo before dialogok creates the scenario.
		app.getCurrentBean().getMbo().setValue("SCENARIONAME", "Night shift");
		session.fireEvent("dialogok");
		// Scenarios 1 and 2 are kept. The new one becomes SKDPROJECTID 8, not the default, with
		// SCENARIOTYPE 1 like the other scenario.
		assertEquals(List.of("1 TRUE Baseline null", "2 FALSE Two crews 1", "8 FALSE Night shift 1"),
				rows("SELECT SKDPROJECTID, DFLTSCENARIO, SCENARIONAME, SCENARIOTYPE FROM SKDPROJECT WHERE NAME = 'PLANT-SHUTDOWN' ORDER BY 1"));
		// The self-join on PARENTID shows the copy keeps its hierarchy by object id: 101 to 103
		// sit under 100, while 100 and 104 have no parent.
		assertEquals(List.of("100 null", "101 100", "102 100", "103 100", "104 null"),
				rows("SELECT A.OBJECTID, P.OBJECTID FROM SKDACTIVITY A LEFT JOIN SKDACTIVITY P ON P.SKDACTIVITYID = A.PARENTID"
						+ " WHERE A.SKDPROJECTID = 8 ORDER BY 1"));
	}

	@Test
	public void publishingAScenarioSchedulesItsWorkOrders() throws Exception {
		open(ALGSProjectAppBean.class);
		// moveTo(1) makes the second project row current before the publish dialog is opened.
		app.getAppBean().moveTo(1);
		app.bind("publish", SKDPublishDataBean.class.getName(), null);
		session.fireEvent("publish");
		// Drains the journal after the dialog opens, so the count below sees only the writes made
		// by execute.
		MXServer.getMXServer().takeJournal();
		assertEquals(1, session.fireEvent("execute"));
		// published once: the work order is written once
		assertEquals(1, MXServer.getMXServer().takeJournal().stream().filter(l -> l.startsWith("updated WORKORDER")).count());
		// Both sides come from the same helper, so the work order's scheduled start and finish
		// must equal activity 20's times exactly.
		assertEquals(rows("SELECT STARTTIME, ENDTIME FROM SKDACTIVITY WHERE SKDACTIVITYID = 20"),
				rows("SELECT SCHEDSTART, SCHEDFINISH FROM WORKORDER WHERE WONUM = '1000'"));
		assertEquals(List.of("100"), rows("SELECT OBJECTID FROM SKDACTIVITY WHERE SKDPROJECTID = 1"));
	}

	@Test
	public void rollingMovesTheProjectWindowToToday() throws Exception {
		open(ALGSProjectAppBean.class);
		app.bind("roll", SKDRollDataBean.class.getName(), "PROJECTSCENARIO");
		session.fireEvent("roll");
		assertEquals(1, session.fireEvent("runroll"));
		// Comparisons are selected as booleans so the check does not depend on today's date: the
		// window must start today and end 14 days later.
		assertEquals(List.of("TRUE TRUE"), rows("SELECT STARTDATEACM = CURRENT_DATE, ENDDATEACM = DATEADD('DAY', 14, CURRENT_DATE)"
				+ " FROM SKDPROJECT WHERE SKDPROJECTID = 1"));
		// the rolling pattern of the project's dialog rolls it again
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// Moving the window back a week makes the second roll observable; otherwise it would
			// already sit where the pattern leaves it.
			st.executeUpdate("UPDATE SKDPROJECT SET STARTDATEACM = DATEADD('DAY', -7, CURRENT_DATE), ENDDATEACM = DATEADD('DAY', 7, CURRENT_DATE)");
		}
		// A new app instance is opened on the updated row before the pattern dialog is bound.
		open(ALGSProjectAppBean.class);
		app.bind("datepattern", RLASNDatePatternBean.class.getName(), ":DATEPATTERN");
		session.fireEvent("datepattern");
		// FREQUENCY 1 is set on the pattern dialog before execute, and the window is expected back
		// at today through 14 days on.
		app.getCurrentBean().setValue("FREQUENCY", "1");
		assertEquals(1, session.fireEvent("execute"));
		assertEquals(List.of("TRUE TRUE"), rows("SELECT STARTDATEACM = CURRENT_DATE, ENDDATEACM = DATEADD('DAY', 14, CURRENT_DATE)"
				+ " FROM SKDPROJECT WHERE SKDPROJECTID = 1"));
	}

	@Test
	public void summaryUpdateSpansEachSummaryOverItsChildren() throws Exception {
		open(GSMaxProjectAppBean.class);
		// REFRESH runs before UPDSUM. Summary 10 must then start at its earliest child's start and
		// end at its latest child's end.
		session.fireEvent("REFRESH");
		assertEquals(1, session.fireEvent("UPDSUM"));
		assertEquals(rows("SELECT MIN(STARTTIME), MAX(ENDTIME) FROM SKDACTIVITY WHERE PARENTID = 10"),
				rows("SELECT STARTTIME, ENDTIME FROM SKDACTIVITY WHERE SKDACTIVITYID = 10"));
	}

	@Test
	public void laborHoursStartAnActivityWithoutAStartNow() throws Exception {
		open(GSMaxProjectAppBean.class);
		app.getAppBean().moveTo(1);
		// Clears the start through the SKDACTIVITY path of project row 1; the check reads activity
		// 20.
		app.getAppBean().getMbo().setValueNull("SKDACTIVITY.STARTTIME");
		// The clock is read before the event so the stored start can be bounded on both sides.
		long before = System.currentTimeMillis();
		assertEquals(2, session.fireEvent("calculatelaborhrs"));
		// The start is read as text and parsed with Timestamp.valueOf into milliseconds, so it can
		// be compared with the two clock readings.
		long start = java.sql.Timestamp.valueOf(rows("SELECT STARTTIME FROM SKDACTIVITY WHERE SKDACTIVITYID = 20").get(0)).getTime();
		assertTrue(start >= before && start <= System.currentTimeMillis());
	}

	@Test
	public void laborHoursEndAnActivityWithoutAStartOrAnEndAfterItsDuration() throws Exception {
		open(GSMaxProjectAppBean.class);
		app.getAppBean().moveTo(1);
		app.getAppBean().getMbo().setValueNull("SKDACTIVITY.STARTTIME");
		app.getAppBean().getMbo().setValueNull("SKDACTIVITY.ENDTIME");
		assertEquals(2, session.fireEvent("calculatelaborhrs"));
		// With both ends cleared, the end must fall 40 hours after whatever start the event fills
		// in.
		assertEquals(List.of("40"), rows("SELECT DATEDIFF('HOUR', STARTTIME, ENDTIME) FROM SKDACTIVITY WHERE SKDACTIVITYID = 20"));
	}

	@Test
	public void originDestinationMatrixPairsTheWorkOrderLocations() throws Exception {
		open(RLProjectAppBean.class);
		assertEquals(1, session.fireEvent("POPUMATRIX"));
		// POPUMATRIX writes 6 origin-destination rows for project 1. The message is the second
		// item shown, hence subList(1, 2).
		assertEquals(List.of("6"), rows("SELECT COUNT(*) FROM SKDODMATRIX WHERE SKDPROJECTID = 1"));
		assertEquals(List.of("message box: The origin-destination matrix of PLANT-SHUTDOWN was populated."),
				session.takeShown().subList(1, 2));
	}

	@Test
	public void rollQuestionAndPublishingRefuseWhereTheyShould() throws Exception {
		open(RLProjectAppBean.class);
		try {
			// ROLLPRJ throws its question instead of returning, and the answer below resumes the
			// event.
			session.fireEvent("ROLLPRJ");
			fail("the lost-changes question is asked first");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("lostchanges", e.getErrorKey());
		}
		// answer returns the resumed event's result, 1 here even on NO.
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.NO));
		try {
			session.fireEvent("PUBSELECTED");
			fail("the default scenario is not published");
		} catch (MXApplicationException e) {
			assertEquals("cannotpublish", e.getErrorKey());
		}
	}

	@Test
	public void optimizationRunsAreAbortedAndClearedOnYesOnly() throws Exception {
		open(ALGSProjectAppBean.class);
		app.bind("odmeview", SKDODMEViewBean.class.getName(), "SKDODMERUN");
		session.fireEvent("odmeview");
		// The run list is bound to SKDODMERUN and row 1 is made current. The data holds two runs,
		// one COMPLETED and one RUNNING.
		app.getCurrentBean().moveTo(1);
		try {
			session.fireEvent("abort");
			fail("the abort is asked first");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("AbortOptimization", e.getErrorKey());
		}
		session.answer(MXApplicationYesNoCancelException.NO);
		// NO leaves both runs as they were.
		assertEquals(List.of("COMPLETED", "RUNNING"), rows("SELECT STATUS FROM SKDODMERUN ORDER BY 1"));
		session.answer(MXApplicationYesNoCancelException.YES);
		// YES aborts run 2 and gives it one message with key terminatedbyuser.
		assertEquals(List.of("ABORTED terminatedbyuser"),
				rows("SELECT STATUS, MSGKEY FROM SKDODMERUN, SKDODMERUNMSG WHERE SKDODMERUNID = 2"));
		try {
			session.fireEvent("clearcompleted");
			fail("clearing is asked first");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("ClearCompleted", e.getErrorKey());
		}
		session.answer(MXApplicationYesNoCancelException.NO);
		// NO keeps both runs, while YES below removes every row, the aborted run included.
		assertEquals(List.of("2"), rows("SELECT COUNT(*) FROM SKDODMERUN"));
		session.answer(MXApplicationYesNoCancelException.YES);
		assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM SKDODMERUN"));
	}

	@Test
	public void calculationScheduleKeepsOneCronInstanceOfItsKind() throws Exception {
		open(ALGSProjectAppBean.class);
		app.bind("prjcalcron", SKDProjectCalcCronDataBean.class.getName(), "PROJECTSCENARIO");
		// Each type goes through a fresh opening of the dialog. Only one instance may remain: the
		// ONCE instance of project 1, with RUNONCE 1.
		for (String type : new String[] { "recurring", "once" }) {
			session.fireEvent("prjcalcron");
			app.getCurrentBean().getMbo().setValue("SCHEDULETYPE", type);
			assertEquals(1, session.fireEvent("runOK"));
		}
		assertEquals(List.of("PCCallCalculationCronTask_1_ONCE 1"), rows("SELECT INSTANCENAME, RUNONCE FROM CRONTASKINSTANCE"));
	}

	@Test
	public void publishingSelectedWorkOrdersOfAScenarioSchedulesThem() throws Exception {
		app = new AppInstance(session, "RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class.getName());
		// A QBE on the results bean limits the list to non-default scenarios, and reset applies
		// it.
		app.getResultsBean().setQbe("DFLTSCENARIO", "N");
		app.getAppBean().reset();
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) { // 1003 in the scenario too, not picked
			st.execute("INSERT INTO SKDACTIVITY (SKDACTIVITYID, SKDPROJECTID, OBJECTNAME, OBJECTID, STARTTIME, ENDTIME) VALUES (21, 2, 'WORKORDER', 103, CURRENT_DATE, CURRENT_DATE)");
		}
		// The selection lists object ids 100 and 102, and the event returns 2. Object 103 is left
		// out, so work order 1003 stays unscheduled.
		assertEquals(2, session.fireEvent("RLASSIGN", "PUBSELECTED", Map.of("selection", "[100,102]")));
		assertEquals(rows("SELECT STARTTIME, ENDTIME FROM SKDACTIVITY WHERE SKDACTIVITYID = 20"),
				rows("SELECT SCHEDSTART, SCHEDFINISH FROM WORKORDER WHERE WONUM = '1000'"));
		assertEquals(List.of("null"), rows("SELECT SCHEDSTART FROM WORKORDER WHERE WONUM = '1003'"));
	}

	@Test
	public void publishingAnEmptySelectionPublishesNoWorkOrder() throws Exception {
		app = new AppInstance(session, "RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class.getName());
		app.getResultsBean().setQbe("DFLTSCENARIO", "N");
		app.getAppBean().reset();
		// The first publish schedules work order 1000. Its start is then cleared by hand, so a
		// second publish would show by setting it again.
		assertEquals(2, session.fireEvent("RLASSIGN", "PUBSELECTED", Map.of("selection", "[100]")));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("UPDATE WORKORDER SET SCHEDSTART = NULL WHERE WONUM = '1000'");
		}
		// nothing picked the second time: the work order picked before is not published again
		assertEquals(2, session.fireEvent("RLASSIGN", "PUBSELECTED", Map.of("selection", "")));
		assertEquals(List.of("null"), rows("SELECT SCHEDSTART FROM WORKORDER WHERE WONUM = '1000'"));
	}

	@Test
	public void deployingOptimizationAppsNeedsASelectionAndMarksThoseDeployed() throws Exception {
		open(ALGSProjectAppBean.class);
		app.bind("odmdeploy", SKDODMAppDeployBean.class.getName(), "SKDODMAPP");
		session.fireEvent("odmdeploy");
		// Drains what opening the dialog showed, so the last check sees only the output of
		// execute.
		session.takeShown();
		try {
			session.fireEvent("execute");
			fail("nothing selected");
		} catch (MXApplicationException e) {
			assertEquals("selectrecord", e.getErrorKey());
		}
		// Only the first app is selected, so only it is marked deployed and the second stays not
		// deployed.
		app.getCurrentBean().getMboSet().getMbo(0).select();
		assertEquals(1, session.fireEvent("execute"));
		assertTrue(app.getCurrentBean().getMboSet().getMbo(0).getBoolean("ISDEPLOYED"));
		assertFalse(app.getCurrentBean().getMboSet().getMbo(1).getBoolean("ISDEPLOYED"));
		assertEquals(List.of("warning: The optimization application was deployed."), session.takeShown());
	}

	@Test
	public void projectListsShowOwnAndPublicDefaultScenariosOfTheirKind() throws Exception {
		open(ALGSProjectAppBean.class);
		app.bind("results", ACMProjectResultsBean.class.getName(), null);
		assertEquals("PLANT-SHUTDOWN", app.getResultsBean().getMbo(0).getString("NAME"));
		assertEquals("UNIT4-SHARED", app.getResultsBean().getMbo(1).getString("NAME"));
		// The ACM list holds exactly two projects, and getMbo past the end returns null.
		assertEquals(null, app.getResultsBean().getMbo(2));
		app.bind("dashboard", SKDSchedulerDashboardBean.class.getName(), null);
		assertEquals("UNIT4-SHARED", app.getDataBean("dashboard").getMbo(1).getString("NAME"));
		app = new AppInstance(session, "RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class.getName());
		app.bind("results", RLASNProjectResultsBean.class.getName(), null);
		// The RLASSIGN list holds only ROUTES-NORTH.
		assertEquals("ROUTES-NORTH", app.getResultsBean().getMbo(0).getString("NAME"));
		assertEquals(null, app.getResultsBean().getMbo(1));
	}

	@Test
	public void copyingAProjectCopiesItsActivitiesIntoTheCurrentOne() throws Exception {
		app = new AppInstance(session, "RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class.getName());
		// Project 5 is made current; the copy goes into it.
		app.getResultsBean().setQbe("SKDPROJECTID", "5");
		app.getAppBean().reset();
		app.bind("dupsched", SKDProjectBean.class.getName(), "SKDPROJECT");
		session.fireEvent("dupsched");
		// Opening the copy dialog lists the projects to copy from, PLANT-SHUTDOWN first.
		assertEquals("PLANT-SHUTDOWN", app.getCurrentBean().getMbo(0).getString("NAME"));
		assertEquals("UNIT4-SHARED", app.getCurrentBean().getMbo(1).getString("NAME"));
		// Confirming with no row picked copies the first listed project, project 1: five
		// activities whose object id, name and start match project 1's.
		assertEquals(1, session.fireEvent("dupsched", "dupsched", Map.of()));
		List<String> copied = rows("SELECT OBJECTID, NAME, STARTTIME FROM SKDACTIVITY WHERE SKDPROJECTID = 5 ORDER BY 1");
		assertEquals(5, copied.size());
		assertEquals(rows("SELECT OBJECTID, NAME, STARTTIME FROM SKDACTIVITY WHERE SKDPROJECTID = 1 ORDER BY 1"), copied);
		// the row picked is the project copied: UNIT4-SHARED has no activities
		session.fireEvent("dupsched");
		session.fireEvent("dupsched", "selectrecord", Map.of("row", "1"));
		session.fireEvent("dupsched", "dupsched", Map.of());
		assertEquals(List.of(), rows("SELECT OBJECTID FROM SKDACTIVITY WHERE SKDPROJECTID = 5"));
	}

	@Test
	public void savingTheRecordSavesTheActivitiesMovedInTheSchedule() throws Exception {
		open(GSMaxProjectAppBean.class);
		// Builds the in-memory schedule and finds activity 14 on page 1 by id.
		Schedule schedule = ((GSMaxProjectAppBean) app.getAppBean()).loadSchedule();
		Activity row = null;
		for (Object item : schedule.getPagingManager().getPage(1).getItems())
			if (((Activity) item).getString("SKDACTIVITYID").equals("14"))
				row = (Activity) item;
		// 86400000 ms is one day, so both ends move a day later. mergeChangedActivity hands the
		// change to the schedule before SAVE.
		row.setStartTime(new Date(row.getStartTime().getTime() + 86400000L));
		row.setEndTime(new Date(row.getEndTime().getTime() + 86400000L));
		schedule.mergeChangedActivity(row);
		assertEquals(1, session.fireEvent("SAVE"));
		// After the shift the activity must run 8:00 to 12:00 four days ago, so the data held it a
		// day earlier.
		assertEquals(List.of("TRUE TRUE"), rows("SELECT STARTTIME = DATEADD('HOUR', 8, DATEADD('DAY', -4, CURRENT_DATE)),"
				+ " ENDTIME = DATEADD('HOUR', 12, DATEADD('DAY', -4, CURRENT_DATE)) FROM SKDACTIVITY WHERE SKDACTIVITYID = 14"));
	}

	@Test
	public void viewingTheScenarioAndGoingBackSwitchTheRecordAndNeedAScenario() throws Exception {
		app = new AppInstance(session, "RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class.getName());
		// The app gets a maintabs group holding a viewer tab before the view events fire.
		app.addControl("maintabs", TabGroup.class.getName(), Map.of());
		app.addControl("viewer", Tab.class.getName(), Map.of("parent", "maintabs"));
		assertEquals(1, session.fireEvent("VMAINSNRIO"));
		// VMAINSNRIO moves the app to the scenario Two crews, and GOTOMAINSNRIO back to Baseline.
		assertEquals("Two crews", app.getAppBean().getMbo().getString("SCENARIONAME"));
		assertEquals(1, session.fireEvent("GOTOMAINSNRIO"));
		assertEquals("Baseline", app.getAppBean().getMbo().getString("SCENARIONAME"));
		// Project 5 is ROUTES-NORTH, which has no scenario to view.
		app.getAppBean().getMboForUniqueId(5);
		try {
			session.fireEvent("VMAINSNRIO");
			fail("ROUTES-NORTH has no scenario");
		} catch (MXApplicationException e) {
			assertEquals("noscenarios", e.getErrorKey());
		}
	}

	@Test
	public void comparingNeedsTwoScenariosAndSendsThemToTheCompareGantt() throws Exception {
		open(ALGSProjectAppBean.class);
		app.addControl("maintabs", TabGroup.class.getName(), Map.of());
		// The compare tab lives under maintabs, and the gantt tab under the compare tab's own
		// group.
		app.addControl("viewercompareng", Tab.class.getName(), Map.of("parent", "maintabs"));
		app.addControl("viewercompareng_tabs", TabGroup.class.getName(), Map.of());
		app.addControl("gantt", Tab.class.getName(), Map.of("parent", "viewercompareng_tabs"));
		app.bind("cmp", SKDSelectScenarioBeanTG.class.getName(), ":SKDPROJECTRESULT");
		session.fireEvent("cmp");
		try {
			// At first only the current scenario is selected, so the compare is refused.
			session.fireEvent("skdcomparescenario");
			fail("only the current scenario is selected");
		} catch (MXApplicationException e) {
			assertEquals("compare_scenarios_invalid_selection", e.getErrorKey());
		}
		// Toggling row 1 adds the second scenario, and takeShown clears earlier output so the
		// check below sees the client event.
		session.fireEvent("cmp", "toggleselectrow", Map.of("row", "1"));
		session.takeShown();
		assertEquals(1, session.fireEvent("skdcomparescenario"));
		// The client event carries both scenarios as JSON: project 1 Baseline and project 2 Two
		// crews.
		assertTrue(session.takeShown().contains("client event: skd.compare.scenarios {\"compare\":[{\"skdprojectid\":\"1\","
				+ "\"scenarioname\":\"Baseline\"},{\"skdprojectid\":\"2\",\"scenarioname\":\"Two crews\"}]}"));
	}
	@Test
	public void capacityProjectOptionsNeedTheRepairFacilityOption() throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// SYSADMIN joins PLANNERS, which is granted only ROLLPRJ on RLCAPACITY.
			st.execute("CREATE TABLE GROUPUSER (GROUPNAME VARCHAR(30), USERID VARCHAR(30))");
			st.execute("CREATE TABLE APPLICATIONAUTH (GROUPNAME VARCHAR(30), APP VARCHAR(30), OPTIONNAME VARCHAR(30))");
			st.execute("INSERT INTO GROUPUSER VALUES ('PLANNERS', 'SYSADMIN')");
			st.execute("INSERT INTO APPLICATIONAUTH VALUES ('PLANNERS', 'RLCAPACITY', 'ROLLPRJ')");
		}
		app = new AppInstance(session, "RLCAPACITY", "SKDPROJECT", RLCAPProjectAppBean.class.getName());
		// ROLLPRJ alone is refused until REPFACILITY is also granted. PUBLISH stays refused after
		// that.
		assertFalse(app.getAppBean().hasSigOptionAccess("ROLLPRJ"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.execute("INSERT INTO APPLICATIONAUTH VALUES ('PLANNERS', 'RLCAPACITY', 'REPFACILITY')");
		}
		assertTrue(app.getAppBean().hasSigOptionAccess("ROLLPRJ"));
		assertFalse(app.getAppBean().hasSigOptionAccess("PUBLISH"));
	}
}
