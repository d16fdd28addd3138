package pridavo.webclient.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Meters on/off, job-plan save with EOS items, the workflow inbox and route stops, as the start runs them. */
public class CustAppJobsTest {

	@Test
	public void metersUnderALocationAreSwitchedOnAndOff() throws Exception {
		CustJobs jobs = new CustJobs("LOCATION", "LOCATIONS", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("metersys", "pridavo.webclient.beans.locations.CustMeterSysBean", null);
		jobs.fire("metersys");
		jobs.fire("enableMeterSys");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 外部系統啟用成功"));
		assertEquals(2, jobs.rows("METER", "f_active = 1").count());
		assertEquals(0, jobs.rows("METER", "f_active = 1 and metername = 'FLOW-9'").count());
		jobs.fire("disableMeterSys");
		assertTrue(jobs.shown().contains("message box: 系統訊息: 外部系統暫停成功"));
		assertEquals(0, jobs.rows("METER", "f_active = 1").count());
	}

	@Test
	public void jobPlanSaveSwapsServiceItemsForTheEosItems() throws Exception {
		for (String bean : new String[] { "pridavo.webclient.beans.jobplan.CustJobPlanAppBean", "privador.webclient.beans.jobplan.CustJobPlanAppBean" }) {
			CustJobs jobs = new CustJobs("JOBPLAN", "JOBPLAN", bean);
			assertEquals(1, jobs.fire("SAVE"));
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
			jobs.fire("AGREE_WF");
			fail();
		} catch (MXException e) {
			assertEquals("BatchProcessWFDone", e.getErrorKey());
		}
		List<String> journal = jobs.journal();
		assertTrue(journal.toString(), journal.contains("workflow assignment of WORKORDER 1 accepted: This is memo. auto agree"));
		assertEquals("COMPLETE", jobs.row("WFASSIGNMENT", "ownerid = 1").getString("ASSIGNSTATUS"));

		assignments.getMbo(1).select();
		try {
			jobs.fire("REJECT_WF");
			fail();
		} catch (MXException e) {
			assertEquals("BatchProcessWFFail", e.getErrorKey());
			assertEquals("下列單據簽核失敗: 1002, ", e.getMessage());
		}
	}

	@Test
	public void locationsOfTheRoutePrefixBecomeStops() throws Exception {
		CustJobs jobs = new CustJobs("PLUSGROU", "ROUTES", "psdi.webclient.system.beans.AppBean");
		jobs.app.bind("selectroute", "pridavo.webclient.beans.plusgrou.SelectWoDataBean", "LOCATIONS");
		jobs.fire("selectroute");
		MboSetRemote locations = jobs.app.getDataBean("selectroute").getMboSet();
		assertEquals(1, locations.count());
		locations.getMbo(0).select();
		assertEquals(1, jobs.fire("execute"));
		jobs.app.save();
		assertEquals("M70-V201", jobs.row("ROUTE_STOP", "route = 'M70-1' and stopsequence = 2").getString("LOCATION"));
	}
}
