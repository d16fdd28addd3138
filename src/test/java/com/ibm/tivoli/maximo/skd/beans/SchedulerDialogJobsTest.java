/*
 * Drives the scheduler's dialogs and mini apps through a WebClientSession and checks both what the
 * session shows and what lands in the database. Before each test the data script is loaded and a
 * new session made; each test then opens an application with open(), binds the dialog beans it
 * needs by id and fires events as the page would. Because open() replaces the application
 * instance, beans bound earlier are not there after a second open() and have to be bound again.
 * Results are read back with rows(), which runs plain SQL, and column(), which walks a data bean's
 * records.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.slroute.CreateSLRouteBean;
import com.ibm.tivoli.maximo.skd.beans.slroute.DeleteSLRouteBean;
import com.ibm.tivoli.maximo.skd.beans.slroute.SelectSLRoutesBean;
import com.ibm.tivoli.maximo.skd.tooltip.miniapp.SchedulerTooltipPreviewBean;

import host.Start;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The scheduler's dialogs and mini apps on stubs/data/skd.sql as the start runs them. */
public class SchedulerDialogJobsTest {

	/**
	 * One session per test, shared by every open() in that test, so messages taken with
	 * takeShown() and session attributes carry across reopened applications.
	 */
	private WebClientSession session;
	/**
	 * The application most recently opened; getCurrentBean() on it gives the dialog last fired.
	 */
	private AppInstance app;

	@Before
	public void loadData() throws Exception {
		// Runs before each test, so each test starts by loading the same script into the database
		// before any application is opened.
		Start.loadData(Paths.get("stubs/data/skd.sql"));
		session = new WebClientSession();
	}

	private void open(String appId, String object, Class<?> appBean) throws Exception {
		// Each call replaces app, dropping every bean bound on the previous instance.
		app = new AppInstance(session, appId, object, appBean.getName());
	}

	/**
	 * Runs any SQL on a server connection and turns each result row into one string with columns
	 * joined by a space, so SELECT COUNT(*), MAX(LABORCODE) gives "15 WILSON"; a SQL NULL appears
	 * as the word null.
	 */
	private static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// execute() returns false for updates and inserts, leaving rs null, so those
			// statements give an empty list; this is why the tests also send inserts through
			// rows().
			ResultSet rs = st.execute(sql) ? st.getResultSet() : null;
			while (rs != null && rs.next()) {
				StringBuilder row = new StringBuilder();
				// JDBC columns are numbered from 1, and only the first column has no space before
				// it.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i == 1 ? "" : " ").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void tooltipPreviewServesTheTemplateOfTheRecord() throws Exception {
		open("SKDTOOLTIP", "SKDTOOLTIP", AppBean.class);
		app.bind("tipds", SchedulerTooltipPreviewBean.class.getName(), null);
		app.addControl("tip", MiniAppControl.class.getName(), Map.of("datasrc", "tipds", "appid", "tooltip"));
		session.fireEvent("tip", "event_callbean", Map.of("mxeventname", "get_template"));
		// The preview answers the mini app's get_template call with the record's template, found
		// in the string form of what the session showed.
		assertTrue(session.takeShown().toString().contains("\"template\": \"<b>{{wonum}}</b> {{description}}\""));
	}

	/** Opens the route dialog for WILSON of EAGLENA, over the days given (start and end), else its default days. */
	private void routeDialog(String... days) throws Exception {
		// Fires the dialog first so that getCurrentBean() below is the route dialog's bean and the
		// values go onto its record.
		session.fireEvent("createslr");
		app.getCurrentBean().getMbo().setValue("ORGID", "EAGLENA");
		app.getCurrentBean().getMbo().setValue("LABORCODENP", "WILSON");
		// When days are given, both a start and an end are read, so a single day would index past
		// the array; with none, the dialog keeps its own dates.
		if (days.length > 0) {
			app.getCurrentBean().getMbo().setValue("STARTDATE", days[0]);
			app.getCurrentBean().getMbo().setValue("ENDDATE", days[1]);
		}
	}

	@Test
	public void serviceLevelRoutesAreMadePerDayAfterTheLongRangeQuestion() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.getApplicationPage().put("currentapptabtype", "dispatch");
		app.bind("createslr", CreateSLRouteBean.class.getName(), "SLROUTE");
		routeDialog();
		try {
			// With the default days the first OK raises the long-range question with key
			// daterangelongop rather than creating routes.
			session.fireEvent("dialogok");
			fail("two weeks or more are asked first");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("daterangelongop", e.getErrorKey());
		}
		try {
			// Answering no ends in an MXApplicationException, and the count of 0 shows that
			// nothing was written before the answer.
			session.answer(MXApplicationYesNoCancelException.NO);
			fail("no stops");
		} catch (MXApplicationException e) {
			assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM SLROUTE"));
		}
		// The OK is fired again without fail(), so the question may or may not be raised; any
		// shown messages are taken away so the next takeShown() holds only what the yes answer
		// produced.
		try {
			session.fireEvent("dialogok");
		} catch (MXApplicationYesNoCancelException e) {
			session.takeShown();
		}
		// Yes returns 1, creates 15 routes for WILSON, shows the count and sends
		// miniapp.scheduler.refresh to the client.
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.YES));
		assertTrue(session.takeShown().containsAll(List.of("message box: 15 routes created.",
				"client event: miniapp.scheduler.refresh")));
		assertEquals(List.of("15 WILSON"), rows("SELECT COUNT(*), MAX(LABORCODE) FROM SLROUTE"));
		// the same days again: replacing the routes is asked, and only yes replaces them
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.bind("createslr", CreateSLRouteBean.class.getName(), "SLROUTE");
		routeDialog("2026-01-05", "2026-01-06");
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// Moves route 1 onto the first day of the dialog's range, so the new range meets an
			// existing route and the replace question is raised.
			st.executeUpdate("UPDATE SLROUTE SET SLROUTEDATE = '2026-01-05' WHERE SLROUTEID = 1");
		}
		try {
			session.fireEvent("dialogok");
			fail("replacing is asked");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("replaceallslr", e.getErrorKey());
		}
		try {
			session.answer(MXApplicationYesNoCancelException.NO);
			fail("no stops");
		} catch (MXApplicationException e) {
			// After no the table still holds the 15 routes of the first part.
			assertEquals(List.of("15"), rows("SELECT COUNT(*) FROM SLROUTE"));
		}
		try {
			session.fireEvent("dialogok");
		} catch (MXApplicationYesNoCancelException e) {
			session.takeShown();
		}
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.YES));
		assertTrue(session.takeShown().contains("message box: 2 routes created."));
		// 15 routes before, 2 created for the two days, 16 after: the net gain of one means one
		// existing route was taken out when they were replaced.
		assertEquals(List.of("16"), rows("SELECT COUNT(*) FROM SLROUTE"));
		// cancel closes the dialog and writes nothing, not even the dialog's own row
		routeDialog("2026-01-05", "2026-01-06");
		try {
			session.fireEvent("dialogok");
			fail("replacing is asked");
		} catch (MXApplicationYesNoCancelException e) {
			session.takeShown();
		}
		// Cancel still returns 1 and shows 0 routes created, and the count stays 16, so the
		// dialog's own record is not saved either.
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.CANCEL));
		assertTrue(session.takeShown().contains("message box: 0 routes created."));
		assertEquals(List.of("16"), rows("SELECT COUNT(*) FROM SLROUTE"));
	}

	@Test
	public void ganttFilterIsKeptWithTheProjectAndCancelClearsIt() throws Exception {
		open("SCHEDACM", "SKDPROJECT", ALGSProjectAppBean.class);
		app.bind("activityqbe", SKDActivityQBEBean.class.getName(), "SKDACTIVITY");
		// The filter string is sent with the SCHEDACM event exactly as it is later stored on the
		// project.
		session.fireEvent("SCHEDACM", "activityqbe", Map.of("qbe", "STATUS§APPR"));
		assertEquals("Pressure test", app.getCurrentBean().getMbo(0).getString("NAME"));
		// Only one activity matches, so the second record is null.
		assertEquals(null, app.getCurrentBean().getMbo(1));
		// setactivityqbe copies the filter onto the project's SKDACTIVITYQBE; cancelling the
		// reopened dialog then empties that attribute again.
		assertEquals(1, session.fireEvent("activityqbe", "setactivityqbe", Map.of()));
		assertEquals("STATUS§APPR", app.getAppBean().getMbo().getString("SKDACTIVITYQBE"));
		session.fireEvent("activityqbe");
		session.fireEvent("activityqbe", "dialogcancel", Map.of());
		assertEquals("", app.getAppBean().getMbo().getString("SKDACTIVITYQBE"));
	}

	@Test
	public void assetsPickedForAQueryAreListedWithTheirWhereClause() throws Exception {
		open("SCHEDACM", "SKDPROJECT", ALGSProjectAppBean.class);
		app.bind("skdwoquery", SKDQueryDataBean.class.getName(), ":SKDWOQUERY");
		// The control ties the asset lookup to the query bean's LISTWHERE attribute, which is
		// where the picked assets are written.
		app.addControl("assetfld", psdi.webclient.system.controller.ControlInstance.class.getName(), Map.of("datasrc", "skdwoquery", "dataattribute", "LISTWHERE"));
		app.bind("selectassets", SKDProjectAssetsBean.class.getName(), "ASSET");
		session.fireEvent("assetfld", "selectassets", Map.of());
		try {
			// With no row picked the lookup refuses with skdprojectasset_required.
			session.fireEvent("selectassets", "selectAssets", Map.of());
			fail("an asset is needed");
		} catch (MXApplicationException e) {
			assertEquals("skdprojectasset_required", e.getErrorKey());
		}
		session.fireEvent("selectassets", "toggleselectrow", Map.of("row", "0"));
		session.fireEvent("selectassets", "toggleselectrow", Map.of("row", "2"));
		assertEquals(1, session.fireEvent("selectassets", "selectAssets", Map.of()));
		session.fireEvent("SAVE");
		// Rows 0 and 2 give P-101 and O'NEIL-1, both at BEDFORD: LISTWHERE keeps them as
		// number|site joined by commas, and the where clause ORs one bracket per asset, doubling
		// the apostrophe in O''NEIL-1 to keep the SQL string valid.
		assertEquals(List.of("P-101|BEDFORD,O'NEIL-1|BEDFORD (assetnum='P-101' and siteid='BEDFORD')"
				+ " or (assetnum='O''NEIL-1' and siteid='BEDFORD')"),
				rows("SELECT LISTWHERE, WHERECLAUSE FROM SKDQUERY WHERE QUERYNAME = 'PUMPS'"));
		// Descending order puts P-101 before O'NEIL-1 because P sorts after O.
		assertEquals(List.of("P-101", "O'NEIL-1"), rows("SELECT ASSETNUM FROM SKDPROJECTASSTS ORDER BY 1 DESC"));
		// locations of the project's system replace the assets no longer picked
		app.bind("selectlocs", SKDProjectLocationsBean.class.getName(), "LOCATIONS");
		// The same field now opens the location lookup; after SAVE both the query text and the
		// SKDPROJECTASSTS rows hold only PUMPHOUSE, with the location number in the ASSETNUM
		// column.
		session.fireEvent("assetfld", "selectlocs", Map.of());
		session.fireEvent("selectlocs", "toggleselectrow", Map.of("row", "1"));
		assertEquals(1, session.fireEvent("selectlocs", "selectLocations", Map.of()));
		session.fireEvent("SAVE");
		assertEquals(List.of("PUMPHOUSE|BEDFORD (location='PUMPHOUSE' and siteid='BEDFORD')"),
				rows("SELECT LISTWHERE, WHERECLAUSE FROM SKDQUERY WHERE QUERYNAME = 'PUMPS'"));
		assertEquals(List.of("PUMPHOUSE"), rows("SELECT ASSETNUM FROM SKDPROJECTASSTS"));
		// of the scheduling objects only the work order is offered
		app.addControl("objfld", psdi.webclient.system.controller.ControlInstance.class.getName(), Map.of("datasrc", "skdwoquery", "dataattribute", "LISTOBJECT"));
		app.bind("selectobjs", SKDQueryObjectsBean.class.getName(), "MAXOBJECT");
		session.fireEvent("objfld", "selectobjs", Map.of());
		// Row 0 is WORKORDER; it is stored on the query's LISTOBJECT and in SKDPROJECTOBJ against
		// the query name PUMPS.
		session.fireEvent("selectobjs", "toggleselectrow", Map.of("row", "0"));
		assertEquals(1, session.fireEvent("selectobjs", "selectObjects", Map.of()));
		session.fireEvent("SAVE");
		assertEquals(List.of("WORKORDER"), rows("SELECT LISTOBJECT FROM SKDQUERY WHERE QUERYNAME = 'PUMPS'"));
		assertEquals(List.of("PUMPS WORKORDER"), rows("SELECT QUERYNAME, MAXOBJECTNAME FROM SKDPROJECTOBJ"));
	}

	@Test
	public void anAssetOrLocationNumberPickedOnTwoSitesIsSavedForEach() throws Exception {
		// A second P-101 and PUMPHOUSE at NASHUA, both in org EAGLENA, give the same number on two
		// sites for the lookups below.
		rows("INSERT INTO ASSET VALUES (4, 'P-101', 'NASHUA', 'EAGLENA', 'Feed pump', NULL)");
		rows("INSERT INTO LOCATIONS VALUES (4, 'PUMPHOUSE', 'NASHUA', 'Pump house', NULL, 'EAGLENA')");
		rows("INSERT INTO LOCHIERARCHY VALUES (3, 'PUMPHOUSE', 'NASHUA', 'PRIMARY')");
		open("SCHEDACM", "SKDPROJECT", ALGSProjectAppBean.class);
		app.bind("skdwoquery", SKDQueryDataBean.class.getName(), ":SKDWOQUERY");
		app.addControl("assetfld", psdi.webclient.system.controller.ControlInstance.class.getName(), Map.of("datasrc", "skdwoquery", "dataattribute", "LISTWHERE"));
		app.bind("selectassets", SKDProjectAssetsBean.class.getName(), "ASSET");
		session.fireEvent("assetfld", "selectassets", Map.of());
		// Rows 0 and 3 of the asset list are the two P-101 records, as the saved rows with sites
		// BEDFORD and NASHUA show.
		session.fireEvent("selectassets", "toggleselectrow", Map.of("row", "0"));
		session.fireEvent("selectassets", "toggleselectrow", Map.of("row", "3"));
		assertEquals(1, session.fireEvent("selectassets", "selectAssets", Map.of()));
		session.fireEvent("SAVE");
		assertEquals(List.of("P-101 BEDFORD", "P-101 NASHUA"), rows("SELECT ASSETNUM, SITEID FROM SKDPROJECTASSTS ORDER BY 2"));
		app.bind("selectlocs", SKDProjectLocationsBean.class.getName(), "LOCATIONS");
		session.fireEvent("assetfld", "selectlocs", Map.of());
		session.fireEvent("selectlocs", "toggleselectrow", Map.of("row", "1"));
		session.fireEvent("selectlocs", "toggleselectrow", Map.of("row", "2"));
		assertEquals(1, session.fireEvent("selectlocs", "selectLocations", Map.of()));
		session.fireEvent("SAVE");
		// The picked locations are saved once per site, replacing the two asset rows written
		// before.
		assertEquals(List.of("PUMPHOUSE BEDFORD", "PUMPHOUSE NASHUA"), rows("SELECT ASSETNUM, SITEID FROM SKDPROJECTASSTS ORDER BY 2"));
	}

	@Test
	public void queriesAreAddedByTheCreatorOnlyAndOpenTheQuickQueryOfTheirObject() throws Exception {
		open("SCHEDACM", "SKDPROJECT", ALGSProjectAppBean.class);
		app.bind("skdwoquery", SKDQueryDataBean.class.getName(), ":SKDWOQUERY");
		app.bind("quickquery_asset", SKDQuickQueryAssetBean.class.getName(), null);
		// The builder event returns 1 and opens the quick query dialog bound for assets.
		assertEquals(1, session.fireEvent("skdwoquery", "skdquickquerybuilder", Map.of()));
		assertTrue(session.takeShown().contains("dialog: quickquery_asset"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// Gives the project another creator; reset() makes the app bean read the project
			// again, so the change is seen before addrow.
			st.executeUpdate("UPDATE SKDPROJECT SET CREATEBY = 'PAT'");
		}
		app.getAppBean().reset();
		try {
			session.fireEvent("skdwoquery", "addrow", Map.of());
			fail("only the creator adds");
		} catch (MXApplicationException e) {
			assertEquals("skdquery_cannotadd", e.getErrorKey());
		}
	}

	@Test
	public void personAvailabilityStartsInTheProjectWindowAndPushesTheResourceRow() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.bind("persavail", ASNPersavilBean.class.getName(), null);
		// uniqueid 1 is the Gantt row of LABOR WILSON; OK sends skd.refreshAssignment carrying
		// that labour row.
		session.fireEvent("RLASSIGN", "persavail", Map.of("uniqueid", "1"));
		assertEquals(1, session.fireEvent("dialogok"));
		assertTrue(session.takeShown().toString().contains(
				"client event: skd.refreshAssignment {\"Changes\":[{\"_OBJECTNAME\":\"LABOR\",\"_OBJECTID\":1,\"LABORCODE\":\"WILSON\""));
		// the window moved to the project's start and spans MODAVAILROWS (7) days
		assertEquals(List.of("TRUE TRUE"), rows("SELECT DISPLAYFROM = DATEADD('DAY', -7, CURRENT_DATE),"
				+ " DISPLAYTO = DATEADD('DAY', -1, CURRENT_DATE) FROM PERSON WHERE PERSONID = 'WILSON'"));		// the crew's window moves the same way and is saved with the dialog
		app.bind("crewavail", ASNCrewavilBean.class.getName(), null);
		// Crew row 1 is PIPE-A; after OK its DISPLAYFROM is today minus 7 and DISPLAYTO today
		// minus 1, the same 7-day window as the person above.
		session.fireEvent("RLASSIGN", "crewavail", Map.of("uniqueid", "1"));
		assertEquals(1, session.fireEvent("dialogok"));
		assertEquals(List.of("TRUE TRUE"), rows("SELECT DISPLAYFROM = DATEADD('DAY', -7, CURRENT_DATE),"
				+ " DISPLAYTO = DATEADD('DAY', -1, CURRENT_DATE) FROM AMCREW WHERE AMCREW = 'PIPE-A'"));
		// opened for another crew: the dialog shows and saves that crew
		rows("INSERT INTO AMCREW (AMCREWID, AMCREW, ORGID, AMCREWTYPE, DISPLAYFROM, DISPLAYTO) VALUES (2, 'PIPE-B', 'EAGLENA', 'PIPEFIT', CURRENT_DATE, CURRENT_DATE)");
		session.fireEvent("RLASSIGN", "crewavail", Map.of("uniqueid", "2"));
		app.getCurrentBean().setValue("DISPLAYTO", "2026-12-24");
		assertEquals(1, session.fireEvent("dialogok"));
		// PIPE-A keeps today minus 1 and PIPE-B holds 2026-12-24, so the dialog opened on uniqueid
		// 2 saved that crew and left the first alone.
		assertEquals(List.of("PIPE-A", "PIPE-B"), rows("SELECT AMCREW FROM AMCREW WHERE DISPLAYTO = DATE '2026-12-24'"
				+ " OR DISPLAYTO = DATEADD('DAY', -1, CURRENT_DATE) ORDER BY 1"));
	}

	@Test
	public void infoDialogsShowTheRowsOfTheGanttRow() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.bind("crewtype", RLASNViewCrewTypeWorkGroupBean.class.getName(), null);
		// Each info dialog is fired with the Gantt row's uniqueid and shows records of that row:
		// crew type PIPEFIT for row 1, qualification PRESSURE-CERT for row 4.
		session.fireEvent("RLASSIGN", "crewtype", Map.of("uniqueid", "1"));
		assertEquals("PIPEFIT", app.getCurrentBean().getString("AMCREWTYPE"));
		session.fireEvent("dialogcancel");
		app.bind("woqual", PlusTWOQualReqBean.class.getName(), null);
		session.fireEvent("RLASSIGN", "woqual", Map.of("uniqueid", "4"));
		assertEquals("PRESSURE-CERT", app.getCurrentBean().getString("QUALIFICATIONID"));
		session.fireEvent("dialogcancel");
		// opened again on another row: a new bean, not the closed one's set
		session.fireEvent("RLASSIGN", "woqual", Map.of("uniqueid", "2"));
		// Row 2 has no qualification rows; a count of 0 shows the dialog's bean reads row 2 afresh
		// instead of reusing the set of row 4.
		assertEquals(0, app.getCurrentBean().getMboSet().count());
		session.fireEvent("dialogcancel");
		app.bind("hierarchy", SKDShowActivityHierarchyBean.class.getName(), null);
		session.fireEvent("RLASSIGN", "hierarchy", Map.of("uniqueid", "102"));
		// The hierarchy dialog puts the activity id of row 102 into the session attribute
		// ACTIVITYID.
		assertEquals("A12", session.getAttribute("ACTIVITYID"));
		session.fireEvent("dialogcancel");
		assertTrue(session.takeShown().contains("dialog closed: hierarchy")); // the closed dialog's bean is not read
		app.bind("loccap", LocationCapabilitiesBean.class.getName(), null);
		// loccap takes both the row and a selection list in the Gantt's bracket form.
		session.fireEvent("RLASSIGN", "loccap", Map.of("uniqueid", "1", "selection", "[1]"));
		assertEquals("WELD-CERT", app.getCurrentBean().getString("QUALIFICATIONID"));
		session.fireEvent("dialogcancel");
		// the work order's asset, location and planned tool go to the session for the mini app
		app.bind("otherres", RLASNOtherResourcesBean.class.getName(), null);
		session.fireEvent("RLASSIGN", "otherres", Map.of("uniqueid", "102", "startTime", "2030-01-01", "endTime", "2030-01-08"));
		// The other-resources dialog leaves the work order number and start time in session
		// attributes, and an availability object holding one entry for the asset and one for the
		// location, each with the given start and end.
		assertEquals("1002 2030-01-01", session.getAttribute("WONUM") + " " + session.getAttribute("STARTTIME"));
		assertEquals("[{OBJECTNAME=ASSET, ASSETNUM=P-101, STARTTIME=2030-01-01, ENDTIME=2030-01-08}, {OBJECTNAME=LOCATIONS,"
				+ " LOCATION=PUMPHOUSE, STARTTIME=2030-01-01, ENDTIME=2030-01-08}]", ((com.ibm.tivoli.maximo.skd.model.ISKDAvailability)
						session.getAttribute("ASSETLOCATIONAVAILABILTY")).getAvailabilities().toString());
		assertEquals(1, session.fireEvent("dialogok")); // an info dialog's OK closes it; closed info dialogs are not read by the page's save
		// No bean class is given, so the binding is a plain data bean on ASSIGNMENT; SAVE writes
		// its LABORHRS, read back as 9.0.
		app.bind("asn", null, "ASSIGNMENT");
		app.getDataBean("asn").getMbo().setValue("LABORHRS", "9");
		session.fireEvent("SAVE");
		assertEquals(List.of("9.0"), rows("SELECT LABORHRS FROM ASSIGNMENT WHERE ASSIGNMENTID = 1"));
	}

	@Test
	public void alternateAvailabilityGetsARowPerShiftAndResourceAndIsCleared() throws Exception {
		open("SKDALTAVL", "SKDOVERRIDEAVAIL", SKDAlternateAvailAppBean.class);
		app.bind(SKDAlternateAvailAppBean.alternateAvailSearchDataBeanId, SKDAlternateAvailSearchDataBean.class.getName(), "SKDPROJECT");
		app.bind(SKDAlternateAvailAppBean.alternateAvailTableId, null, "SKDOVERRIDEAVAIL");
		app.bind("projlookup", SKDAlternateAvailProjectLookupBean.class.getName(), "SKDPROJECT");
		session.fireEvent("projlookup");
		session.fireEvent("projlookup", "selectrecord", Map.of("row", "0"));
		// The number of open database sessions before modify, compared after it.
		List<String> connections = rows("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
		// modify returns 1 and builds the override rows from the selected schedule's work orders.
		assertEquals(1, session.fireEvent("modify"));
		// the resources are queried once a shift, and each query's connection is given back
		assertEquals(connections, rows("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
		// crafts and crew types of the work orders' assignments per shift, the rotating tool once
		assertEquals(List.of("null null null CRANE-20T", "NIGHT null PIPEFIT null", "NIGHT ELEC null null",
				"NIGHT MECH null null"), rows("SELECT SHIFTNUM, CRAFT, AMCREWTYPE, ITEMNUM FROM SKDOVERRIDEAVAIL"
						+ " WHERE SHIFTNUM IS NULL OR SHIFTNUM = 'NIGHT' ORDER BY 1, 2, 3"));
		// the existing DAY/MECH row is kept once, and a second modify adds nothing
		assertEquals(1, session.fireEvent("modify"));
		// Counted over PLANT-SHUTDOWN, a second modify leaves 7 rows in all and exactly one
		// DAY/MECH row.
		assertEquals(List.of("1 7"), rows("SELECT SUM(CASE WHEN SHIFTNUM = 'DAY' AND CRAFT = 'MECH' THEN 1 ELSE 0 END), COUNT(*)"
				+ " FROM SKDOVERRIDEAVAIL WHERE PROJECTNAME = 'PLANT-SHUTDOWN'"));
		// clear removes every override row of the schedule.
		assertEquals(1, session.fireEvent("clear"));
		assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM SKDOVERRIDEAVAIL WHERE PROJECTNAME = 'PLANT-SHUTDOWN'"));
	}

	@Test
	public void alternateAvailabilityIsDuplicatedFromAnotherScheduleAndToOthers() throws Exception {
		open("SKDALTAVL", "SKDOVERRIDEAVAIL", SKDAlternateAvailAppBean.class);
		app.bind(SKDAlternateAvailAppBean.alternateAvailSearchDataBeanId, SKDAlternateAvailSearchDataBean.class.getName(), "SKDPROJECT");
		app.bind("projlookup", SKDAlternateAvailProjectLookupBean.class.getName(), "SKDPROJECT");
		app.bind("dupfrom", "psdi.webclient.beans.common.DuplicateFromTableBean", "SKDPROJECT");
		app.bind("dupto", "psdi.webclient.beans.common.DuplicateToTableBean", "SKDPROJECT");
		session.fireEvent("projlookup");
		session.fireEvent("projlookup", "selectrecord", Map.of("row", "0"));
		session.fireEvent("dupfrom");
		// The duplicate-from list holds 2 schedules, the other schedules than the selected one.
		assertEquals(2, app.getDataBean("dupfrom").getMboSet().count()); // the other schedules, not PLANT-SHUTDOWN
		session.takeShown();
		// Row 1 copies its ELEC row onto PLANT-SHUTDOWN and shows a warning; the copy reads
		// ENABLED 1 while the source row keeps 0.
		session.fireEvent("dupfrom", "selectrecord", Map.of("row", "1"));
		assertTrue(session.takeShown().contains("warning: The availability was copied. Save the schedule to keep it."));
		assertEquals(List.of("PLANT-SHUTDOWN ELEC 2.0 1", "UNIT4-SHARED ELEC 2.0 0"),
				rows("SELECT PROJECTNAME, CRAFT, QUANTITY, ENABLED FROM SKDOVERRIDEAVAIL ORDER BY 1"));
		session.fireEvent("dupto");
		// Cancelling duplicate-to writes nothing, so the table still holds the 2 rows.
		session.fireEvent("dupto", "dialogcancel", Map.of());
		assertEquals(2, rows("SELECT * FROM SKDOVERRIDEAVAIL").size());
		session.fireEvent("dupto");
		session.fireEvent("dupto", "toggleselectrow", Map.of("row", "0"));
		// Row 0 is UNIT3-PRIVATE, which now holds an ELEC row copied from the selected schedule.
		session.fireEvent("dupto", "dialogokduplicateto", Map.of());
		assertEquals(List.of("UNIT3-PRIVATE ELEC"), rows("SELECT PROJECTNAME, CRAFT FROM SKDOVERRIDEAVAIL WHERE PROJECTNAME = 'UNIT3-PRIVATE'"));
	}

	@Test
	public void alternateAvailabilityDuplicatedToSeveralSchedulesReplacesTheRowsOfEach() throws Exception {
		// Gives UNIT3-PRIVATE a PIPEFIT row of its own, which the duplicate below has to replace.
		rows("INSERT INTO SKDOVERRIDEAVAIL (PROJECTNAME, CALNUM, SHIFTNUM, CRAFT, ORGID, QUANTITY, ENABLED)"
				+ " VALUES ('UNIT3-PRIVATE', 'DAY', 'DAY', 'PIPEFIT', 'EAGLENA', 1, 1)");
		open("SKDALTAVL", "SKDOVERRIDEAVAIL", SKDAlternateAvailAppBean.class);
		app.bind(SKDAlternateAvailAppBean.alternateAvailSearchDataBeanId, SKDAlternateAvailSearchDataBean.class.getName(), "SKDPROJECT");
		app.bind("projlookup", SKDAlternateAvailProjectLookupBean.class.getName(), "SKDPROJECT");
		app.bind("dupto", "psdi.webclient.beans.common.DuplicateToTableBean", "SKDPROJECT");
		session.fireEvent("projlookup");
		session.fireEvent("projlookup", "selectrecord", Map.of("row", "0"));
		session.fireEvent("dupto");
		session.fireEvent("dupto", "toggleselectrow", Map.of("row", "0"));
		session.fireEvent("dupto", "toggleselectrow", Map.of("row", "1"));
		// With two targets picked, the assertion shows each target left with only MECH, so
		// UNIT3-PRIVATE's PIPEFIT row is gone.
		session.fireEvent("dupto", "dialogokduplicateto", Map.of());
		// both targets hold only the copy of PLANT-SHUTDOWN's DAY/MECH row
		assertEquals(List.of("UNIT3-PRIVATE MECH", "UNIT4-SHARED MECH"),
				rows("SELECT PROJECTNAME, CRAFT FROM SKDOVERRIDEAVAIL WHERE PROJECTNAME <> 'PLANT-SHUTDOWN' ORDER BY 1, 2"));
	}

	@Test
	public void aNewWorkPackageWithoutConstraintsTakesChildrenThatHaveOne() throws Exception {
		// Gives child 1001 start and finish constraints, today plus 1 and plus 9 days.
		rows("UPDATE WORKORDER SET SNECONSTRAINT = DATEADD('DAY', 1, CURRENT_DATE), FNLCONSTRAINT = DATEADD('DAY', 9, CURRENT_DATE)"
				+ " WHERE WONUM = '1001'");
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.bind("newwopkg", SKDNewWorkPkgBean.class.getName(), null);
		// The package is made from row 103 with rows 101 and 102 picked; work orders 1001 and 1002
		// become children of the new 1005.
		session.fireEvent("RLASSIGN", "newwopkg", Map.of("uniqueid", "103", "selection", "[101, 102]"));
		assertEquals(1, session.fireEvent("dialogok"));
		assertEquals(List.of("1001 1005", "1002 1005"), rows("SELECT WONUM, PARENT FROM WORKORDER WHERE WONUM IN ('1001', '1002') ORDER BY 1"));
		// The new package 1005 stays without constraints even though child 1001 has them.
		assertEquals(List.of("null null"), rows("SELECT SNECONSTRAINT, FNLCONSTRAINT FROM WORKORDER WHERE WONUM = '1005'"));
	}

	@Test
	public void emergencyWorkIsAssignedFromThePickedSuggestions() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		// The preview set is bound with no bean class, beside the assign bean on the same object.
		app.bind("runemrg_preview", null, "SKDEMSUGGEST");
		app.bind("emassign", SKDEmergencyWorkOrdersAssignDataBean.class.getName(), "SKDEMSUGGEST");
		session.fireEvent("emassign");
		session.fireEvent("emassign", "toggleselectrow", Map.of("row", "0"));
		// Assigning from suggestion row 0 gives assignment 4 to WILSON with status ASSIGNED.
		assertEquals(1, session.fireEvent("manassign"));
		// no resource is left free, so the dialog closes
		assertTrue(session.takeShown().contains("dialog closed: emassign"));
		assertEquals(List.of("WILSON ASSIGNED"), rows("SELECT LABORCODE, STATUS FROM ASSIGNMENT WHERE ASSIGNMENTID = 4"));
	}

	@Test
	public void aJobPlanIsMadeFromTheWorkOrderOfTheGanttRow() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.bind("createjp", SKDCreateJPBean.class.getName(), "JPFROMWOINPUT");
		// Fired on row 102, the dialog takes the description of that row's work order.
		session.fireEvent("RLASSIGN", "createjp", Map.of("uniqueid", "102"));
		assertEquals("Replace seals", app.getCurrentBean().getString("DESCRIPTION"));
		// autonumber fills the job plan number before SAVE, which stores plan 1001 in DRAFT
		// status.
		session.fireEvent("autonumber");
		assertEquals(1, session.fireEvent("SAVE"));
		assertEquals(List.of("1001 Replace seals DRAFT"), rows("SELECT JPNUM, DESCRIPTION, STATUS FROM JOBPLAN"));
		// bulk reschedule of the picked work orders: the start moves to the date, the finish with it
		rows("UPDATE WORKORDER SET SCHEDSTART = '2030-01-01 08:00:00', SCHEDFINISH = '2030-01-02 08:00:00' WHERE WONUM = '1003'");
		app.bind("resched", SKDReschedAssignBean.class.getName(), "WORESCHED");
		session.fireEvent("RLASSIGN", "resched", Map.of("uniqueid", "102", "selection", "[102, 103]"));
		app.getCurrentBean().setValue("RESCHED", "Y");
		app.getCurrentBean().setValue("RESCHEDDATE", "2030-03-01 08:00:00");
		assertEquals(1, session.fireEvent("dialogok"));
		// Both starts move to 2030-03-01 08:00; 1003's finish keeps its one day and becomes
		// 2030-03-02 08:00, while 1002's null finish stays null.
		assertEquals(List.of("1002 2030-03-01 08:00:00 null", "1003 2030-03-01 08:00:00 2030-03-02 08:00:00"),
				rows("SELECT WONUM, SCHEDSTART, SCHEDFINISH FROM WORKORDER WHERE WONUM IN ('1002', '1003') ORDER BY 1"));		// a new work package made from the row's work order takes the picked work orders as children
		app.bind("newwopkg", SKDNewWorkPkgBean.class.getName(), null);
		session.fireEvent("RLASSIGN", "newwopkg", Map.of("uniqueid", "103", "selection", "[101, 102]"));
		assertEquals(1, session.fireEvent("dialogok"));
		assertEquals(List.of("1001 1005", "1002 1005"), rows("SELECT WONUM, PARENT FROM WORKORDER WHERE WONUM IN ('1001', '1002') ORDER BY 1"));
		// workflow on the picked work orders: several through the service, one through the director
		for (String selection : List.of("[102, 103]", "[104]")) {
			open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
			app.bind("wf", SKDWorkflowBean.class.getName(), "WORKORDER");
			session.fireEvent("RLASSIGN", "wf", Map.of("uniqueid", "102", "objectname", "WORKORDER", "selection", selection));
			app.getCurrentBean().setValue("PROCESSNAME", "WOSTATUS");
			assertEquals(1, session.fireEvent("dialogok"));
		}
		// One WFINSTANCE row per picked work order, 102, 103 and 104, all for process WOSTATUS.
		assertEquals(List.of("WOSTATUS 102", "WOSTATUS 103", "WOSTATUS 104"), rows("SELECT PROCESSNAME, OWNERID FROM WFINSTANCE ORDER BY 2"));
	}
	@Test
	public void labourPickedForAnAssignmentMovesItUnderTheResourceRow() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.getApplicationPage().put("currentapptabtype", "work");
		app.bind("assignlabor", AssignLaborBean.class.getName(), null);
		// Row 4 is assignment 4; AssignLaborLaborBean lists only labour of that assignment's
		// craft, here WILSON alone.
		session.fireEvent("RLASSIGN", "assignlabor", Map.of("uniqueid", "4"));
		app.bind("assignlaborlabor", AssignLaborLaborBean.class.getName(), null);
		assertEquals(1, app.getDataBean("assignlaborlabor").count()); // the labour of the assignment's craft only
		assertEquals("WILSON", app.getDataBean("assignlaborlabor").getMbo(0).getString("LABORCODE"));
		assertEquals(1, session.fireEvent("assignlaborlabor", "selectrecord", Map.of("row", "0")));
		String shown = session.takeShown().toString();
		assertTrue(shown, shown.contains("client event: skd.refreshAssignment"));
		// The refresh event moves the assignment under the Gantt parent WILSON_EAGLENA, and the
		// database now names WILSON.
		assertTrue(shown, shown.contains("\"Parent\":\"WILSON_EAGLENA\"") && shown.contains("\"Moved\":1"));
		assertEquals(List.of("WILSON"), rows("SELECT LABORCODE FROM ASSIGNMENT WHERE ASSIGNMENTID = 4"));
		// picked again for assignment 2, once the Gantt's model is read: it keeps the start picked, and its 8 hours
		session.fireEvent("RLASSIGN", "assignlabor", Map.of("uniqueid", "2"));
		// Assignment 2 is placed 16 hours after assignment 4's start and its finish 8 hours after
		// its own start.
		assertEquals(1, session.fireEvent("assignlaborlabor", "selectrecord", Map.of("row", "0")));
		assertEquals(List.of("2"), rows("SELECT ASSIGNMENTID FROM ASSIGNMENT WHERE ASSIGNMENTID = 2 AND SCHEDULEDATE"
				+ " = DATEADD('HOUR', 16, (SELECT SCHEDULEDATE FROM ASSIGNMENT WHERE ASSIGNMENTID = 4)) AND FINISHDATE = DATEADD('HOUR', 8, SCHEDULEDATE)"));
	}

	@Test
	public void anAssignmentAddedToTheWorkOrderIsAddedToTheGantt() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.getApplicationPage().put("currentapptabtype", "work");
		app.bind("skdassign", SKDAssignBean.class.getName(), null);
		// Row 103 is a work order; a new assignment row is added in the dialog and saved by OK.
		session.fireEvent("RLASSIGN", "skdassign", Map.of("uniqueid", "103"));
		session.fireEvent("addrow");
		app.getCurrentBean().getMbo().setValue("CRAFT", "ELEC");
		app.getCurrentBean().getMbo().setValue("LABORCODE", "GARCIA");
		app.getCurrentBean().getMbo().setValue("LABORHRS", "4");
		assertEquals(1, session.fireEvent("dialogok"));
		String shown = session.takeShown().toString();
		assertTrue(shown, shown.contains("\"Added\":1") && shown.contains("\"Resources\":\"GARCIA\""));
		// The new assignment gets id 10 on work order 1003, and the client event marks one row
		// added with resource GARCIA.
		assertEquals(List.of("1003 ELEC GARCIA"), rows("SELECT WONUM, CRAFT, LABORCODE FROM ASSIGNMENT WHERE ASSIGNMENTID = 10"));
	}

	@Test
	public void aCrewPickedForTheSelectedAssignmentsTakesThemOnItsRow() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.getApplicationPage().put("currentapptabtype", "work");
		app.bind("assigncrew", SKDAssignAvailCrewBean.class.getName(), "WMASSIGNMENT");
		// the Gantt sends the selection with spaces after the commas
		session.fireEvent("RLASSIGN", "assigncrew", Map.of("uniqueid", "1", "selection", "[3, 4]")); // of two work orders
		// Both assignments, of two different work orders, move under the crew row
		// PIPE-A_PIPEFIT_EAGLENA with status ASSIGNED.
		assertEquals(1, session.fireEvent("dialogok"));
		String shown = session.takeShown().toString();
		assertTrue(shown, shown.contains("\"Parent\":\"PIPE-A_PIPEFIT_EAGLENA\"") && shown.contains("ASSIGNMENT-3\"")
				&& shown.contains("ASSIGNMENT-4\""));
		assertEquals(List.of("PIPE-A ASSIGNED", "PIPE-A ASSIGNED"),
				rows("SELECT AMCREW, STATUS FROM ASSIGNMENT WHERE ASSIGNMENTID IN (3, 4)"));
		// the Gantt's write-back moves each with its new start: it still lasts its hours
		assertEquals(List.of("2"), rows("SELECT COUNT(*) FROM ASSIGNMENT WHERE ASSIGNMENTID IN (3, 4)"
				+ " AND DATEDIFF('MINUTE', SCHEDULEDATE, FINISHDATE) = LABORHRS * 60"));
	}

	@Test
	public void anAssignmentGivenACrewStartsWithItsOwnWorkOrderAndKeepsItsLength() throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// Work order 1003 starts at day 3, 08:00; assignment 4 sits on PIPE-B at day 2, 08:00
			// to 14:00, 6 hours long.
			st.executeUpdate("UPDATE WORKORDER SET SCHEDSTART = DATEADD('HOUR', 8, DATEADD('DAY', 3, CURRENT_DATE)) WHERE WONUM = '1003'");
			st.executeUpdate("UPDATE ASSIGNMENT SET AMCREW = 'PIPE-B', SCHEDULEDATE = DATEADD('HOUR', 8, DATEADD('DAY', 2, CURRENT_DATE)),"
					+ " FINISHDATE = DATEADD('HOUR', 14, DATEADD('DAY', 2, CURRENT_DATE)) WHERE ASSIGNMENTID = 4");
		}
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.getApplicationPage().put("currentapptabtype", "work");
		app.bind("assigncrew", SKDAssignAvailCrewBean.class.getName(), "WMASSIGNMENT");
		session.fireEvent("RLASSIGN", "assigncrew", Map.of("uniqueid", "1", "selection", "[3, 4]"));
		session.fireEvent("dialogok");
		// After OK assignment 4 is on PIPE-A, starts at 1003's start of day 3, 08:00, and still
		// spans 6 hours.
		assertEquals(List.of("PIPE-A 6"), rows("SELECT AMCREW, DATEDIFF('HOUR', SCHEDULEDATE, FINISHDATE) FROM ASSIGNMENT"
				+ " WHERE ASSIGNMENTID = 4 AND SCHEDULEDATE = DATEADD('HOUR', 8, DATEADD('DAY', 3, CURRENT_DATE))"));
	}

	@Test
	public void routesOfTheSameStartAndEndArePickedAndDeleted() throws Exception {
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// Three routes from DEPOT to YARD, two ending at site NORTH and one at BEDFORD, all
			// for today.
			for (String end : new String[] { "NORTH", "NORTH", "BEDFORD" })
				st.executeUpdate("INSERT INTO SLROUTE (ORGID, LABORCODE, STARTLOCATION, STARTLOCSITEID, ENDLOCATION, ENDLOCSITEID,"
						+ " SLROUTEDATE) VALUES ('EAGLENA', 'WILSON', 'DEPOT', 'BEDFORD', 'YARD', '" + end + "', CURRENT_DATE)");
		}
		open("SLROUTE", "SLROUTE", AppBean.class);
		app.bind("slrdelete", DeleteSLRouteBean.class.getName(), "SLROUTE");
		app.bind("selectslr", SelectSLRoutesBean.class.getName(), "SLROUTE");
		session.fireEvent("slrdelete");
		session.fireEvent("selectslr");
		// the routes that end at the record's end location and site
		assertEquals(2, app.getCurrentBean().count());
		session.fireEvent("selectslr", "toggleselectrow", Map.of("row", "1"));
		assertEquals(1, session.fireEvent("selectSLRoutes"));
		// Reopening the selection marks the route stored by the previous pick as selected again.
		session.fireEvent("selectslr"); // opened again, it picks the stored route again
		assertEquals(1, app.getCurrentBean().getMboSet().getSelection().size());
		session.fireEvent("dialogcancel");
		assertEquals(1, session.fireEvent("slrdelete", "execute", Map.of()));
		// Only route 2 is gone, so execute deleted the route picked as row 1.
		assertEquals(List.of("1", "3"), rows("SELECT SLROUTEID FROM SLROUTE ORDER BY 1"));
	}

	@Test
	public void aRepairLocationNoteIsLoggedAgainstItsAssignment() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.bind("worklog", SKDAssignRepLocWorkLogBean.class.getName(), "WORKLOG");
		app.bind("hierarchy", SKDShowActivityHierarchyBean.class.getName(), null);
		session.fireEvent("RLASSIGN", "hierarchy", Map.of("uniqueid", "102"));
		// The hierarchy dialog is opened and closed first so its closed bean is present when the
		// note dialog's OK runs.
		session.fireEvent("dialogcancel"); // the note's OK does not read the closed info dialog
		// The same note is entered twice, first cancelled and then confirmed.
		for (String event : new String[] { "dialogcancel", "dialogok" }) {
			session.fireEvent("RLASSIGN", "worklog", Map.of("objectid", "1"));
			session.fireEvent("worklog", "addrow", Map.of("objectid", "1"));
			app.getCurrentBean().getMbo().setValue("DESCRIPTION", "Scaffold needed");
			assertEquals(1, session.fireEvent(event));
			session.fireEvent("SAVE");
			// ASSIGNREPLOC's WORKLOG stays 0 after cancel and becomes 1 after OK.
			assertEquals(event, List.of(event.equals("dialogok") ? "1" : "0"), rows("SELECT WORKLOG FROM ASSIGNREPLOC WHERE ASSIGNREPLOCID = 1"));
		}
		// Only one WORKLOG row exists, of type APPTNOTE, so the cancelled note was never written.
		assertEquals(List.of("1 APPTNOTE Scaffold needed"), rows("SELECT ASSIGNREPLOCID, LOGTYPE, DESCRIPTION FROM WORKLOG"));
	}

	@Test
	public void aRepairLocationPickedForACapacityAssignmentIsSaved() throws Exception {
		open("RLCAPACITY", "SKDPROJECT", RLCAPProjectAppBean.class);
		app.bind("availloc", AvailableLocationBean.class.getName(), null);
		session.fireEvent("RLCAPACITY", "availloc", Map.of("uniqueid", "1"));
		app.bind("availloclist", AvailableLocationListBean.class.getName(), null);
		// Picking row 0 of the list returns 1 and closes the availloc dialog.
		assertEquals(1, session.fireEvent("availloclist", "selectrecord", Map.of("row", "0")));
		assertTrue(session.takeShown().contains("dialog closed: availloc"));
		// Repair location SHOP-EAST at BEDFORD is saved with a start at day 2, 08:00.
		assertEquals(List.of("SHOP-EAST BEDFORD TRUE"), rows("SELECT REPAIRLOCATION, REPLOCSITEID,"
				+ " STARTDATE = DATEADD('HOUR', 8, DATEADD('DAY', 2, CURRENT_DATE)) FROM ASSIGNREPLOC WHERE ASSIGNREPLOCID = 1"));
	}

	/**
	 * Reads one attribute from each record of a data bean, starting at 0 and stopping at the first
	 * index for which getMbo returns null.
	 */
	private List<String> column(String beanId, String attribute) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; app.getDataBean(beanId).getMbo(i) != null; i++)
			values.add(app.getDataBean(beanId).getMbo(i).getString(attribute));
		return values;
	}

	@Test
	public void theQuickQueriesListTheProjectsQueryRowsOfTheirKind() throws Exception {
		open("SCHEDACM", "SKDPROJECT", ALGSProjectAppBean.class);
		app.bind("quickquery_wo", SKDQuickQueryWOBean.class.getName(), null);
		session.fireEvent("quickquery_wo");
		// The work order quick query lists all three of the project's queries, in this order.
		assertEquals(List.of("PUMPS", "OPENWO", "DEPOTS"), column("quickquery_wo", "QUERYNAME"));
		session.fireEvent("dialogcancel");
		app.bind("quickquery_location", SKDQuickQueryLocationBean.class.getName(), null);
		session.fireEvent("quickquery_location");
		// The location quick query lists only DEPOTS.
		assertEquals("repair facilities only", List.of("DEPOTS"), column("quickquery_location", "QUERYNAME"));
	}

	@Test
	public void theSavedQueriesOfferedAreThoseOfTheFieldsApplications() throws Exception {
		open("SCHEDACM", "SKDPROJECT", ALGSProjectAppBean.class);
		app.bind("selquery", SKDSCSelectQueryBean.class.getName(), null);
		session.fireEvent("activityqryrelated_activity", "selquery", Map.of());
		// From the activity field the offered saved queries are OPENWO and WEEKLYPM, and PUMPS is
		// left out.
		assertEquals("public and own, not of assets or locations", List.of("OPENWO", "WEEKLYPM"), column("selquery", "CLAUSENAME"));
		session.fireEvent("dialogcancel");
		session.fireEvent("ass_qryrelated_activity", "selquery", Map.of());
		// From the asset field the only offered query is PUMPS.
		assertEquals(List.of("PUMPS"), column("selquery", "CLAUSENAME"));
	}

	@Test
	public void labourPickedForTheSelectedAssignmentsStartsThemWhenItIsFree() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.getApplicationPage().put("currentapptabtype", "work");
		app.bind("listassignlabor", ListAssignLaborBean.class.getName(), null);
		// Assignments 3 and 4 are picked, and WILSON takes both.
		session.fireEvent("RLASSIGN", "listassignlabor", Map.of("uniqueid", "4", "selection", "[3, 4]"));
		app.bind("assignlaborlabor", AssignLaborLaborBean.class.getName(), null);
		assertEquals(1, session.fireEvent("assignlaborlabor", "selectrecord", Map.of("row", "0")));
		assertEquals(List.of("WILSON", "WILSON"), rows("SELECT LABORCODE FROM ASSIGNMENT WHERE ASSIGNMENTID IN (3, 4)"
				+ " AND SCHEDULEDATE > DATEADD('HOUR', 16, DATEADD('DAY', -1, CURRENT_DATE))")); // free now, after yesterday's 8 hours
		// WILSON's own assignment 2 starts again once the 16 hours of assignment 4 are over
		session.fireEvent("RLASSIGN", "listassignlabor", Map.of("uniqueid", "2", "selection", "[2]"));
		assertEquals(1, session.fireEvent("assignlaborlabor", "selectrecord", Map.of("row", "0")));
		// It starts 16 hours after assignment 4's start.
		assertEquals(List.of("WILSON"), rows("SELECT LABORCODE FROM ASSIGNMENT WHERE ASSIGNMENTID = 2"
				+ " AND SCHEDULEDATE = DATEADD('HOUR', 16, (SELECT SCHEDULEDATE FROM ASSIGNMENT WHERE ASSIGNMENTID = 4))"));
	}

	@Test
	public void aCrewPickedFromTheListTakesTheSelectedAssignments() throws Exception {
		open("RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class);
		app.getApplicationPage().put("currentapptabtype", "work");
		app.bind("listcrew", ListAvailableCrewBean.class.getName(), null);
		session.fireEvent("RLASSIGN", "listcrew", Map.of("uniqueid", "4", "selection", "[3, 4]"));
		app.bind("crewlist", AvailableCrewListBean.class.getName(), null);
		// The first crew in the list takes both picked assignments, and both get a schedule date.
		assertEquals(1, session.fireEvent("crewlist", "selectrecord", Map.of("row", "0")));
		assertEquals(List.of("PIPE-A", "PIPE-A"), rows("SELECT AMCREW FROM ASSIGNMENT WHERE ASSIGNMENTID IN (3, 4) AND SCHEDULEDATE IS NOT NULL"));
	}

	@Test
	public void aPropertyAddedFromTheResourceTableIsOfResourcesAndProgressIsHiddenWithoutTheLicence() throws Exception {
		open("SKDPROPERTY", "SKDPROPERTY", AppBean.class);
		app.bind("skdprop_resource_table", SKDPropertyDataBean.class.getName(), "SKDPROPERTY");
		// The resource table starts with WONUM and CRAFT.
		assertEquals(List.of("WONUM", "CRAFT"), column("skdprop_resource_table", "PROPERTYNAME"));
		session.fireEvent("skdprop_resource_table", "addrow", Map.of());
		app.getDataBean("skdprop_resource_table").getMbo().setValue("PROPERTYNAME", "SKILLLEVEL");
		session.fireEvent("SAVE");
		// A row added from this table is saved with SKDOBJECTNAME SKDRESOURCE.
		assertEquals(List.of("SKDRESOURCE"), rows("SELECT SKDOBJECTNAME FROM SKDPROPERTY WHERE PROPERTYNAME = 'SKILLLEVEL'"));
	}
}
