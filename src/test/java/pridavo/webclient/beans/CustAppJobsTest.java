/*
 * Runs single jobs from several customised web client beans, such as switching meters, saving a
 * job plan, handling workflow assignments, building route stops and using pickers and upload
 * dialogs, each on a fresh CustJobs. A test binds the bean under test into jobs.app, fires its
 * events through jobs.fire or jobs.session, and then checks the messages from shown(), the
 * journal, or rows read back with rows() and row(). Several tests expect the bean to report its
 * result by throwing an MXException and read the error key or message to check it.
 */
package pridavo.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Meters on/off, job-plan save with EOS items, the workflow inbox and route stops, as the start runs them. */
public class CustAppJobsTest {

	@Test
	public void metersUnderALocationAreSwitchedOnAndOff() throws Exception {
		CustJobs jobs = new CustJobs("LOCATION", "LOCATIONS", "psdi.webclient.system.beans.AppBean");
		// The bean class is bound under the name of the event fired next, so firing "metersys"
		// opens it.
		jobs.app.bind("metersys", "pridavo.webclient.beans.locations.CustMeterSysBean", null);
		jobs.fire("metersys");
		jobs.fire("enableMeterSys");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 外部系統啟用成功"));
		// After enabling, two meters are active. FLOW-9 is not among them, so the switch does not
		// reach every meter in the data.
		assertEquals(2, jobs.rows("METER", "f_active = 1").count());
		assertEquals(0, jobs.rows("METER", "f_active = 1 and metername = 'FLOW-9'").count());
		jobs.fire("disableMeterSys");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 外部系統暫停成功"));
		assertEquals(0, jobs.rows("METER", "f_active = 1").count());
	}

	@Test
	public void jobPlanSaveSwapsServiceItemsForTheEosItems() throws Exception {
		// The same save is checked with two bean classes from the pridavo and privador packages,
		// each on its own CustJobs so that the first save does not affect the second.
		for (String bean : new String[] { "pridavo.webclient.beans.jobplan.CustJobPlanAppBean", "privador.webclient.beans.jobplan.CustJobPlanAppBean" }) {
			CustJobs jobs = new CustJobs("JOBPLAN", "JOBPLAN", bean);
			assertEquals(1, jobs.fire("SAVE"));
			// CD-01 is named as having no EOS item number, yet one CD-01 row stays, as do one
			// AB-E7 row and one NOSPLIT row.
			assertTrue(jobs.shown().contains("message box: 下列服務項目找不到對應 EOS 的料號: CD-01"));
			assertEquals(1, jobs.rows("JOBSERVICE", "itemnum = 'AB-E7'").count());
			assertEquals(1, jobs.rows("JOBSERVICE", "itemnum = 'CD-01'").count());
			assertEquals(1, jobs.rows("JOBSERVICE", "itemnum = 'NOSPLIT'").count());
		}
	}

	@Test
	public void workflowInboxApprovesAndRejectsTheSelectedAssignments() throws Exception {
		CustJobs jobs = new CustJobs("STARTCNTR", "WFASSIGNMENT", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("inbox", "pridavo.webclient.beans.f_wfassignment.CustF_WFAssignmentDataBean", null);
		jobs.fire("inbox");
		MboSetRemote assignments = jobs.app.getDataBean("inbox").getMboSet();
		assignments.getMbo(0).select();
		try {
			// Even an approval that works ends in an MXException. Its key BatchProcessWFDone
			// reports completion, and fail() guards against the event returning normally.
			jobs.fire("AGREE_WF");
			fail();
		} catch (MXException e) {
			assertEquals("BatchProcessWFDone", e.getErrorKey());
		}
		List<String> journal = jobs.journal();
		// The journal line and the COMPLETE status of assignment 1 confirm that the approval
		// actually ran.
		assertTrue(journal.toString(), journal.contains("workflow assignment of WORKORDER 1 accepted: This is memo. auto agree"));
		assertEquals("COMPLETE", jobs.row("WFASSIGNMENT", "ownerid = 1").getString("ASSIGNSTATUS"));

		assignments.getMbo(1).select();
		try {
			jobs.fire("REJECT_WF");
			fail();
		} catch (MXException e) {
			assertEquals("BatchProcessWFFail", e.getErrorKey());
			// The rejection reports its failure through the error key and lists the failed
			// document numbers in the message, here 1002.
			assertEquals("下列單據簽核失敗: 1002, ", e.getMessage());
		}
	}

	@Test
	public void locationsOfTheRoutePrefixBecomeStops() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGROU", "ROUTES", "psdi.webclient.system.beans.AppBean");
		// The picker is bound to LOCATIONS. The route prefix leaves exactly one location to
		// choose.
		jobs.app.bind("selectroute", "pridavo.webclient.beans.plusgrou.SelectWoDataBean", "LOCATIONS");
		jobs.fire("selectroute");
		MboSetRemote locations = jobs.app.getDataBean("selectroute").getMboSet();
		assertEquals(1, locations.count());
		locations.getMbo(0).select();
		assertEquals(1, jobs.fire("execute"));
		// The app is saved after execute so that the new stop can be read back from ROUTE_STOP as
		// sequence 2 of M70-1.
		jobs.app.save();
		assertEquals("M70-V201", jobs.row("ROUTE_STOP", "route = 'M70-1' and stopsequence = 2").getString("LOCATION"));
	}

	@Test
	public void labourListHoldsTheUsersDepartmentOnly() throws Exception {
		CustJobs jobs = new CustJobs("WORKMAN", "LABOR", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("amlabor", "pridavo.webclient.beans.workman.CustAMLaborTableBean", "LABORCRAFTRATE");
		jobs.fire("amlabor");
		MboSetRemote labour = jobs.app.getDataBean("amlabor").getMboSet();
		assertEquals(1, labour.count());
		assertEquals("WANG", labour.getMbo(0).getString("LABORCODE"));
	}

	@Test
	public void toolAndSubunitPickersListWhatTheRecordMayTake() throws Exception {
		// Each row of the table holds: the app and object name, the picker bean class, the set
		// name to bind (empty for the tool pickers), the one value expected and the attribute
		// holding it. The expected value also serves as the assertion message.
		String[][] pickers = { { "F_TOOL_MANAGE", "pridavo.webclient.beans.asset.CustSelectAssetToolBean", "", "TL-01", "ASSETNUM" },
				{ "F_TOOL_MOVE", "pridavo.webclient.beans.asset.CustSelectAssetToolBean", "", "TL-02", "ASSETNUM" },
				{ "ASSET", "pridavo.webclient.beans.asset.CustF_MultiSelectSubunitBean", "F_CLSSUBUNIT", "IMPELLER", "SUBUNIT" } };
		for (String[] p : pickers) {
			CustJobs jobs = new CustJobs(p[0], p[0], "psdi.webclient.system.beans.AppBean");
			jobs.app.bind("picker", p[1], p[2]);
			jobs.fire("picker");
			MboSetRemote rows = jobs.app.getDataBean("picker").getMboSet();
			assertEquals(p[3], 1, rows.count());
			assertEquals(p[3], rows.getMbo(0).getString(p[4]));
		}
	}

	@Test
	public void openingTheSubunitPickerLeavesTheAssetsEditUnsaved() throws Exception {
		CustJobs jobs = new CustJobs("ASSET", "ASSET", "psdi.webclient.system.beans.AppBean");
		jobs.app.getAppBean().setValue("DESCRIPTION", "Changed_here");
		jobs.app.bind("picker", "pridavo.webclient.beans.asset.CustF_MultiSelectSubunitBean", "F_CLSSUBUNIT");
		jobs.fire("picker");
		// Opening the picker must not save the DESCRIPTION changed just before. The stored row
		// keeps its loaded value.
		assertEquals("進料泵", jobs.row("ASSET", "assetnum = 'P101'").getString("DESCRIPTION"));
	}

	@Test
	public void cancelledUploadLeavesNoAttachmentRow() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGWO", "WORKORDER", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("doclinks", null, "DOCLINKS");
		// The control "adddoc" points at the doclinks data source. Firing the dialog event through
		// it opens adddoclinks bound to that source.
		jobs.app.addControl("adddoc", psdi.webclient.system.controller.ControlInstance.class.getName(),
				java.util.Collections.singletonMap("datasrc", "doclinks"));
		jobs.app.bind("adddoclinks", "pridavo.webclient.beans.doclinks.CustAddDocLinksBean", null);
		jobs.session.fireEvent("adddoc", "adddoclinks", new java.util.HashMap<String, String>());
		MboSetRemote links = jobs.app.getDataBean("doclinks").getMboSet();
		links.add().setValue("DOCUMENT", "泵浦照片");
		assertEquals(1, links.count());
		jobs.fire("dialogcancel");
		assertTrue(jobs.shown().contains("dialog closed: adddoclinks"));
		// Cancelling closes the dialog and removes the link added while it was open, so the count
		// drops from 1 to 0.
		assertEquals(0, links.count());
	}

	@Test
	public void routeStopsReplaceThoseOfTheSiblingRoute() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGROU", "ROUTES", "psdi.webclient.system.beans.AppBean");
		// moveTo(1) makes the second route current before the copy dialog opens.
		jobs.app.getAppBean().moveTo(1);
		jobs.app.bind("copystop", "pridavo.webclient.beans.plusgrou.CopyToRouteStop", null);
		jobs.fire("copystop");
		assertEquals(1, jobs.fire("execute"));
		assertEquals(2, jobs.rows("ROUTE_STOP", "route = 'M70-1'").count());
		assertEquals("M70-V201 進料閥", jobs.row("ROUTE_STOP", "route = 'M70-1' and stopsequence = 2").getString("LOCATION") + " "
				+ jobs.row("ROUTE_STOP", "route = 'M70-1' and stopsequence = 2").getString("DESCRIPTION"));
		assertEquals(2, jobs.rows("ROUTE_STOP", "route = 'AM70-1'").count());
	}

	@Test
	public void aStopThatCannotBeCopiedLeavesTheSiblingRoutesStops() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGROU", "ROUTES", "psdi.webclient.system.beans.AppBean");
		try (java.sql.Connection c = MXServer.getMXServer().getDBConnection(); java.sql.Statement st = c.createStatement()) {
			// Marking STOPSEQUENCE as required and adding an AM70-1 stop without one makes the
			// copy fail partway.
			st.execute("INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, REQUIRED) VALUES ('ROUTE_STOP', 'STOPSEQUENCE', 1)");
			st.execute("INSERT INTO ROUTE_STOP (ROUTE, LOCATION) VALUES ('AM70-1', 'M70-T301')"); // the third stop has no sequence
		}
		jobs.app.getAppBean().moveTo(1);
		jobs.app.bind("copystop", "pridavo.webclient.beans.plusgrou.CopyToRouteStop", null);
		jobs.fire("copystop");
		try {
			jobs.fire("execute");
			fail("a stop without its required sequence was copied");
		} catch (MXException e) {
			// After the failure M70-1 still holds only its own stop M70-P101, so no copied stop is
			// kept.
			assertEquals("[M70-P101]", CustJobs.values(jobs.rows("ROUTE_STOP", "route = 'M70-1'"), "LOCATION").toString());
		}
	}
}
