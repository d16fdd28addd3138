/*
 * Tests the scheduler's dependency dialogs on projects 7 and 8 against the rows they leave in
 * SKDCONSTRAINT. Each test binds a dialog bean under the name of the event it then fires at
 * "schedacm" from the "gantt" target, sets values on the dialog's record, and fires
 * "setconstraint" to apply them. constraints() reads back the current project's dependencies, and
 * the shown lines carry the client events sent to the work view. The last test drives
 * ConstraintUpdater directly with in-memory activities.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.miniapps.scheduler.constraint.ConstraintUpdater;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXConstraint;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvTimeInterval;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The dependency dialogs of the scheduler views on stubs/data/sched.sql, as the start runs them. */
public class DependencyDialogsTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		// Models 7 and 8 are both cleared, since tests switch the app to project 8.
		service.clearModel("7");
		service.clearModel("8");
		session = new WebClientSession();
		app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
	}

	/**
	 * Lists the current project's dependencies as "from>to TYPE lag", ordered by from and then to.
	 * The project id is read from the app bean's current record, so it follows a re-query to
	 * project 8.
	 */
	private List<String> constraints() throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = MXServer.getMXServer().getDBConnection(); PreparedStatement st = c.prepareStatement(
				"SELECT FROMACTIVITYID, TOACTIVITYID, CONSTRAINTTYPE, LEADLAGHOURS FROM SKDCONSTRAINT WHERE SKDPROJECTID = ? ORDER BY 1, 2")) {
			st.setLong(1, app.getAppBean().getMbo().getLong("SKDPROJECTID"));
			ResultSet rs = st.executeQuery();
			while (rs.next())
				rows.add(rs.getLong(1) + ">" + rs.getLong(2) + " " + rs.getString(3) + " " + rs.getDouble(4));
		}
		return rows;
	}

	@Test
	public void addingADependencyStoresItAndTellsTheView() throws Exception {
		app.bind("adddep", SKDAddConstraintsDialogBean.class.getName(), "SKDEDITCONSTRAINT");
		// The dialog opens on activity SKDA_21; its source reads "21" and its type defaults to FS.
		session.fireEvent("schedacm", "adddep", Map.of("eventtargetid", "gantt", "activityid", "SKDA_21"));
		assertEquals("21", app.getDataBean("adddep").getMbo().getString("source"));
		assertEquals("FS", app.getDataBean("adddep").getMbo().getString("constrainttype"));
		app.getDataBean("adddep").getMbo().setValue("target", "22");
		// The dialog's short code SS is stored as START_START.
		app.getDataBean("adddep").getMbo().setValue("constrainttype", "SS");
		app.getDataBean("adddep").getMbo().setValue("leadlaghours", "2");
		// Fired without a control id; this applies the dialog's values and writes the dependency.
		session.fireEvent("setconstraint");
		assertTrue(constraints().contains("21>22 START_START 2.0"));
		// The view is told of an outgoing dependency from SKDA_21 to a row it has not loaded.
		assertTrue(session.takeShown().contains("client event: skd.workview.unloadedConstraintAdded {\"incoming\":false,\"id\":\"SKDA_21\"}"));
	}

	@Test
	public void editingADependencyToAnActivityNotLoadedSetsItsLag() throws Exception {
		// Re-query to project 8, whose dependency 30 to 32 the edit tests use.
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		app.bind("editdeps", SKDEditConstraintsDialogBean.class.getName(), "SKDEDITCONSTRAINT");
		// The Gantt passes the dependency as from, to, type and lag, with "from" set to true.
		session.fireEvent("schedacm", "editdeps",
				Map.of("eventtargetid", "gantt", "depFrom", "30", "depTo", "32", "depType", "END_START", "depLag", "1", "from", "true"));
		// the successor is the task 3002 of work order 3001
		assertEquals("3002 3001", app.getDataBean("editdeps").getMbo().getString("succWonum") + " "
				+ app.getDataBean("editdeps").getMbo().getString("parentSuccWonum"));
		// Only the lag changes, from 1 to 5.
		app.getDataBean("editdeps").getMbo().setValue("leadlaghours", "5");
		session.fireEvent("setconstraint");
		// Exactly one row remains, so the edit updated the dependency rather than adding one.
		assertEquals(List.of("30>32 END_START 5.0"), constraints());
	}

	@Test
	public void editingOneDependencyTellsTheViewItsTypeAndLag() throws Exception {
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		app.bind("editdep", SKDEditConstraintDialogBean.class.getName(), "SKDEDITCONSTRAINT");
		// the Gantt's parameters, without the optimize flag and work orders; an unknown type reads FS
		session.fireEvent("schedacm", "editdep", Map.of("eventtargetid", "gantt", "depFrom", "30", "depTo", "32", "depType", "xx",
				"depLag", "1", "from", "true"));
		// The lag is taken from depLag as given.
		assertEquals("FS 1", app.getDataBean("editdep").getMbo().getString("constrainttype") + " "
				+ app.getDataBean("editdep").getMbo().getString("leadlaghours"));
		app.getDataBean("editdep").getMbo().setValue("leadlaghours", "2");
		// Drain so the check below sees only what setconstraint pushed.
		session.takeShown();
		session.fireEvent("setconstraint");
		// The view gets the edited dependency with SKDA_-prefixed ids, the type in lower case and
		// optimize false.
		assertTrue(session.takeShown().contains("client event: skd.workview.constraintedited "
				+ "{\"lag\":2.0,\"optimize\":false,\"from\":\"SKDA_30\",\"to\":\"SKDA_32\",\"type\":\"fs\"}"));
	}

	@Test
	public void aDependencyMarkedDeletedInTheTableIsRemoved() throws Exception {
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		app.bind("editconstraints", SKDEditConstraintsDialogBean.class.getName(), "SKDEDITCONSTRAINT");
		app.bind("deptable", SKDEditConstraintTableBean.class.getName(), null);
		session.fireEvent("schedacm", "editconstraints",
				Map.of("eventtargetid", "gantt", "depFrom", "30", "depTo", "32", "depType", "END_START", "depLag", "1", "from", "true"));
		// Marks the table's only row, the dependency 30 to 32, for deletion.
		session.fireEvent("deptable", "toggledeleterow", Map.of("row", "0"));
		session.takeShown();
		session.fireEvent("setconstraint");
		// Applying the dialog removes the marked dependency from the table.
		assertEquals(List.of(), constraints());
		// the work order's row loses its mark of a dependency to a row not loaded
		assertTrue(session.takeShown().contains("client event: skd.workview.unloadedConstraintRemoved {\"incoming\":false,\"id\":\"SKDA_30\"}"));
	}

	@Test
	public void theSuccessorIsPickedFromTheProjectsWorkOrders() throws Exception {
		app.bind("addconstraints", SKDAddConstraintsDialogBean.class.getName(), "SKDEDITCONSTRAINT");
		app.bind("selectwo", SKDSelectWorkOrderDialogBean.class.getName(), "WORKORDER");
		// Opens the add dialog on SKDA_20 with a work-order picker bound beside it.
		session.fireEvent("schedacm", "addconstraints", Map.of("eventtargetid", "gantt", "activityid", "SKDA_20"));
		// only the work orders of project 7's activities are offered
		DataBean workOrders = app.getDataBean("selectwo");
		assertEquals(4, workOrders.count());
		// Makes work order 202 the current row of the picker.
		for (int i = 0; i < workOrders.count(); i++)
			if (workOrders.getMbo(i).getString("WORKORDERID").equals("202"))
				workOrders.setCurrentRow(i);
		// Confirming the pick sets the add dialog's target to 22.
		session.fireEvent("selectwo", "selectSuccWos", Map.of());
		assertEquals("22", app.getDataBean("addconstraints").getMbo().getString("target"));
	}

	@Test
	public void aConstraintChangeIsSentToTheSchedulerAndANewOneRemovedAgain() throws Exception {
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		// An interval from 0 to 3600000 ms, one hour, shared by both activities.
		IlvTimeInterval day = new IlvTimeInterval(new java.util.Date(0), new java.util.Date(3600000));
		MXConstraint constraint = new MXConstraint(new MXActivity("21", "Replace", day), new MXActivity("22", "Calibrate", day),
				IlvConstraintType.START_START);
		constraint.setProperty("LEADLAGHOURS", 2.0);
		// A null change kind stores the dependency as a new row of project 7.
		ConstraintUpdater.constraintChanged(constraint, null, "7", service.getSKDAppServiceBean(session.getUserInfo()));
		assertTrue(constraints().contains("21>22 START_START 2.0"));
		// still new: a later change stays an insert until it is removed
		ConstraintUpdater.constraintChanged(constraint, "CONSTRAINTREMOVED", "7", service.getSKDAppServiceBean(session.getUserInfo()));
		// The removal deletes the row that the first call inserted.
		assertTrue(!constraints().contains("21>22 START_START 2.0"));
	}
}
