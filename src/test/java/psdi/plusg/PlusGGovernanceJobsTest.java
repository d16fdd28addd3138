/*
 * Exercises the policy application, the solution application and other governed-record
 * applications through a WebClientSession. Each test binds the beans it needs to an AppInstance,
 * fires events by id, and reads the resulting changes back from the MXServer journal. Setup
 * reloads the same seed data and drains the journal, so each test's journal holds only its own
 * updates and inserts. journal() drains again on every call, which lets a test discard the changes
 * it made while preparing and assert only on those that follow.
 */
package psdi.plusg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.plusg.webclient.beans.common.PlusGCommonActionsBean;
import psdi.plusg.webclient.beans.plusgpol.PlusGPolicyAppBean;
import psdi.plusg.webclient.beans.plusgpol.PlusGPolicyOwnerBean;
import psdi.plusg.webclient.beans.plusgpol.PlusGPolicyWorkLogBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Jobs shared by the governed records (policies, procedures, permit types, regulations, risk
 * assessments, standard action groups, hazards), on the policy application: ownership, owner
 * picker, edits blocked on inactive records, work log rows.
 */
public class PlusGGovernanceJobsTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void openApp() throws Exception {
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		// Draining here drops the rows written by the data load, so they never appear in a test's
		// journal.
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
		app = new AppInstance(session, "PLUSGPOL", "PLUSGPOLICY", PlusGPolicyAppBean.class.getName());
		app.bind("plusgowner", PlusGPolicyOwnerBean.class.getName(), "PERSON");
		app.bind("worklog", PlusGPolicyWorkLogBean.class.getName(), "WORKLOG");
	}

	/**
	 * Takes every journal entry recorded since the last take, which empties it, and joins the
	 * entries one per line.
	 */
	private String journal() {
		return String.join("\n", MXServer.getMXServer().takeJournal());
	}

	@Test
	public void ownershipGoesToTheUserForEverySelectedRow() throws Exception {
		// Only the second result row is selected, so the journal must name POL200 and must not
		// name POL100.
		app.getResultsBean().getMboSet().getMbo(1).select();
		assertEquals(1, session.fireEvent("PLUSGOWSHP"));
		String rows = journal();
		assertTrue(rows, rows.contains("POLICYNUM=POL200") && rows.contains("-> {OWNER=SYSADMIN}"));
		assertTrue(rows, !rows.contains("POLICYNUM=POL100"));
	}

	@Test
	public void ownerPickedOnTheListTabGoesToAllRowsAndIsSaved() throws Exception {
		// On the list tab the person picked goes to every result row, not to one record.
		session.fireEvent("plusgowner");
		app.getDataBean("plusgowner").moveTo(1);
		assertEquals(1, session.fireEvent("selectrecord"));
		String rows = journal();
		assertTrue(rows, rows.contains("POLICYNUM=POL100") && rows.contains("POLICYNUM=POL200") && rows.contains("-> {OWNER=WILSON}"));
		assertEquals(2, app.getDataBean("plusgowner").getMboSet().count()); // the inactive person is not offered
	}

	@Test
	public void inactiveRecordsTakeNoCommentsNorWorkLog() throws Exception {
		// Leaving the list tab makes events act on the current record, which moveTo then sets.
		app.setListTab(false);
		app.getAppBean().moveTo(0);
		// The first record accepts comments, so this event returns 2, and a work log row added
		// there is saved against POL100.
		assertEquals(2, session.fireEvent("PLUSGCRCOM"));
		assertEquals(1, session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap()));
		session.fireEvent("SAVE");
		assertTrue(journal().contains("inserted WORKLOG {RECORDKEY=POL100, CLASS=PLUSGPOLICY"));

		app.getAppBean().moveTo(1);
		// The second record is in an inactive status, so this event returns 0 with a message box
		// and addrow throws cannotAddStatus.
		assertEquals(0, session.fireEvent("PLUSGMODWL"));
		assertTrue(session.takeShown().contains("message box: The record cannot be changed in status 'INACTIVE','RETIRED'."));
		try {
			session.fireEvent("worklog", "addrow", java.util.Collections.emptyMap());
			fail();
		} catch (MXApplicationException e) {
			assertEquals("cannotAddStatus", e.getErrorKey());
		}
	}

	@Test
	public void sharedChangeOwnershipTakesTheSelectedRows() throws Exception {
		// The shared actions bean is bound with no object and acts on the rows selected in the
		// results bean.
		app.bind("common", PlusGCommonActionsBean.class.getName(), null);
		app.getResultsBean().getMboSet().getMbo(1).select();
		assertEquals(1, session.fireEvent("common", "changeOwnership", java.util.Collections.emptyMap()));
		String rows = journal();
		assertTrue(rows, rows.contains("POLICYNUM=POL200") && rows.contains("-> {OWNER=SYSADMIN}") && !rows.contains("POL100"));
	}

	@Test
	public void policyTakesPeopleWhoEstablishedItFromTheActiveOnes() throws Exception {
		app.setListTab(false);
		app.getAppBean().moveTo(0);
		app.bind("estby", psdi.plusg.webclient.beans.plusgpol.PlusGPolicyEstByDataBean.class.getName(), ":PLUSGPOLESTBY");
		app.bind("selpeople", psdi.plusg.webclient.beans.plusgpol.PlusGPolicyEstBySelectPeopleBean.class.getName(), "PERSON");
		// The new established-by row belongs to the current policy, POL100, as the inserted row
		// shows.
		assertEquals(1, session.fireEvent("estby", "addrow", java.util.Collections.emptyMap()));
		app.getDataBean("estby").getMbo().setValue("PERSONID", "WILSON");
		session.fireEvent("SAVE");
		assertTrue(journal().contains("inserted PLUSGPOLESTBY {POLICYNUM=POL100, PERSONID=WILSON"));
		// The select-people dialog offers only the two active people. Toggling row 1 and
		// confirming adds that person, and the second save writes the row with PLUSGPOLESTBYID 2.
		session.fireEvent("estby", "selpeople", java.util.Collections.emptyMap());
		assertEquals(2, app.getDataBean("selpeople").getMboSet().count());
		session.fireEvent("selpeople", "toggleselectrow", java.util.Collections.singletonMap("row", "1"));
		session.fireEvent("dialogok");
		session.fireEvent("SAVE");
		String picked = journal();
		assertTrue(picked, picked.contains("inserted PLUSGPOLESTBY {POLICYNUM=POL100, PERSONID=WILSON, PLUSGPOLESTBYID=2}")); // the one picked
	}

	@Test
	public void solutionOwnerIsPickedFromTheActivePeopleOfItsOwnerGroup() throws Exception {
		AppInstance solution = new AppInstance(session, "PLUSGSOL", "SOLUTION", psdi.plusg.webclient.beans.solution.PlusGSolutionAppBean.class.getName());
		solution.getAppBean().moveTo(0);
		solution.setListTab(false);
		// The owner group set on the record limits the picker to active members of that group.
		solution.getAppBean().getMbo().setValue("PLUSGOWNERGROUP", "PUMPS");
		solution.bind("plusgowner", psdi.plusg.webclient.beans.common.PlusGOwnerBean.class.getName(), "PERSONGROUPVIEW");
		session.fireEvent("plusgowner");
		assertEquals(1, solution.getDataBean("plusgowner").getMboSet().count()); // WILSON: not the inactive one, nor the tanks group
		assertEquals(1, session.fireEvent("selectrecord"));
		assertTrue(journal().contains("-> {PLUSGOWNERGROUP=PUMPS, PLUSGOWNER=WILSON}"));
		// Each pass starts a fresh session and solution so that only the filter date differs. The
		// second element is the expected picker count, parsed to an int, and the date doubles as
		// the assertion message.
		for (String[] at : new String[][] { { "2026-12-14 10:00:00", "1" }, { "2026-12-14 20:00:00", "0" } }) { // WILSON works 7 to 15
			session = new WebClientSession();
			solution = new AppInstance(session, "PLUSGSOL", "SOLUTION", psdi.plusg.webclient.beans.solution.PlusGSolutionAppBean.class.getName());
			solution.getAppBean().moveTo(0);
			solution.setListTab(false);
			solution.getAppBean().getMbo().setValue("PLUSGFILTERDATE", at[0]);
			solution.bind("plusgowner", psdi.plusg.webclient.beans.common.PlusGOwnerBean.class.getName(), "PERSONGROUPVIEW");
			session.fireEvent("plusgowner");
			assertEquals(at[0], Integer.parseInt(at[1]), solution.getDataBean("plusgowner").getMboSet().count());
		}
	}

	@Test
	public void ownerPickedOnTheSolutionListFromAllActivePeopleLeavesTheOwnerGroupOfTheRecord() throws Exception {
		AppInstance solution = new AppInstance(session, "PLUSGSOL", "SOLUTION", psdi.plusg.webclient.beans.solution.PlusGSolutionAppBean.class.getName());
		solution.getAppBean().moveTo(0);
		solution.setListTab(false);
		solution.getAppBean().getMbo().setValue("PLUSGOWNERGROUP", "PUMPS");
		// The group is saved and the journal drained first, so the rows checked later show only
		// the owner change.
		session.fireEvent("SAVE");
		journal();
		// On the list tab the picker is not limited to the record's owner group and offers all
		// active people.
		solution.setListTab(true);
		solution.bind("plusgowner", psdi.plusg.webclient.beans.common.PlusGOwnerBean.class.getName(), "PERSONGROUPVIEW");
		session.fireEvent("plusgowner");
		assertEquals(2, solution.getDataBean("plusgowner").getMboSet().count()); // not only the pumps group
		// Picking row 1 sets PLUSGOWNER while the saved group PUMPS stays on the record.
		assertEquals(1, session.fireEvent("plusgowner", "selectrecord", java.util.Collections.singletonMap("row", "1")));
		String rows = journal();
		assertTrue(rows, rows.contains("SOLUTION=SOL1") && rows.contains("-> {PLUSGOWNERGROUP=PUMPS, PLUSGOWNER=SYSADMIN}"));
	}

	@Test
	public void ownerGroupPickedOnTheListTabGoesToAllRowsOfPermitTypesProceduresAndPolicies() throws Exception {
		// Bean class names are this prefix plus each entry's third element plus a suffix, for
		// example psdi.plusg.webclient.beans.plusgpct.PlusGPerTypeAppBean and the matching
		// OwnerGroupBean. The fourth element is the key the journal must show.
		String b = "psdi.plusg.webclient.beans.";
		String[][] apps = { { "PLUSGPCT", "PLUSGPERTYPE", "plusgpct.PlusGPerType", "PERTYPENUM=DIVING" },
				{ "PLUSGPROC", "PLUSGPROCEDURE", "plusgproc.PlusGProcedure", "PROCNUM=OP2" }, { "PLUSGPOL", "PLUSGPOLICY", "plusgpol.PlusGPolicy", "POLICYNUM=POL200" } };
		for (String[] a : apps) {
			// A fresh session for each application keeps the previous application's dialog out of
			// the way, and journal() drains the rows written on each pass.
			session = new WebClientSession();
			AppInstance records = new AppInstance(session, a[0], a[1], b + a[2] + "AppBean");
			records.bind("plusgownergroup", b + a[2] + "OwnerGroupBean", "PERSONGROUP");
			session.fireEvent("plusgownergroup");
			assertEquals(1, session.fireEvent("plusgownergroup", "selectrecord", java.util.Collections.singletonMap("row", "1")));
			String rows = journal();
			assertTrue(rows, rows.contains(a[3]) && rows.contains("-> {OWNERGROUP=TANKS}"));
		}
	}
}
