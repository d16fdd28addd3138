package psdi.plusg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.plusg.webclient.beans.plusglog.PlusGApplyTemplateBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateBenefitBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateBypassBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateDefectBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateIncident4LogEntryBean;
import psdi.plusg.webclient.beans.plusglog.PlusGCreateWorkOrderBean;
import psdi.plusg.webclient.beans.plusglog.PlusGGenerateTemplateBean;
import psdi.plusg.webclient.beans.plusglog.PlusGLogEntryBean;
import psdi.plusg.webclient.beans.plusglog.PlusGRunLogAppBean;
import psdi.plusg.webclient.beans.plusglog.PlusGShiftLogAppBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Shift-log and run-log lists, the buttons that a handed-over log refuses, templates, log entries
 * and the records made from the log, as the start runs them.
 */
public class PlusGShiftLogJobsTest {

	private WebClientSession session;

	@Before
	public void loadData() throws Exception {
		Start.loadData(Paths.get("stubs/data/plusg.sql"));
		MXServer.getMXServer().takeJournal();
		session = new WebClientSession();
	}

	/** Opens the log (row 0 of the list) of the app with the dialogs its jobs use. */
	private AppInstance open(String appName, String beanClass) throws Exception {
		AppInstance app = new AppInstance(session, appName, "PLUSGSHIFTLOG", beanClass);
		app.bind("shiftteam", null, ":PLUSGSHFTLOGENTRY");
		app.bind("logentry", PlusGLogEntryBean.class.getName(), ":PLUSGSHFTLOGENTRY");
		app.bind("plusgapptp", PlusGApplyTemplateBean.class.getName(), "PLUSGSHLOGTEMPLATE");
		app.getAppBean().moveTo(0);
		app.setListTab(false);
		return app;
	}

	private String fire(String event) throws Exception {
		assertEquals(1, session.fireEvent(event));
		return String.join("\n", session.takeShown()) + "\n" + String.join("\n", MXServer.getMXServer().takeJournal());
	}

	@Test
	public void shiftLogAndRunLogListsAreApart() throws Exception {
		AppInstance shift = new AppInstance(session, "PLUSGLOG", "PLUSGSHIFTLOG", PlusGShiftLogAppBean.class.getName());
		assertEquals(2, shift.getResultsBean().getMboSet().count());
		AppInstance run = new AppInstance(new WebClientSession(), "PLUSGRLOG", "PLUSGSHIFTLOG", PlusGRunLogAppBean.class.getName());
		assertEquals(1, run.getResultsBean().getMboSet().count());
		assertEquals("R100", run.getResultsBean().getMboSet().getMbo(0).getString("SHIFTNUM"));
	}

	@Test
	public void handedOverLogRefusesNewRecords() throws Exception {
		AppInstance app = new AppInstance(session, "PLUSGLOG", "PLUSGSHIFTLOG", PlusGShiftLogAppBean.class.getName());
		app.setListTab(false);
		app.getAppBean().moveTo(0);
		assertEquals(2, session.fireEvent("PLUSGCRSR"));
		app.getAppBean().moveTo(1);
		for (String event : new String[] { "PLUSGCRINC", "PLUSGCRDEF", "CREATECOMM", "PLUSGMTRD", "PLUSGAPPTP" }) {
			assertEquals(event, 0, session.fireEvent(event));
			assertTrue(session.takeShown().contains("message box: The record cannot be changed in status 'HANDED'."));
		}
	}

	@Test
	public void templateIsAppliedAndReplacingOneIsAskedFirst() throws Exception {
		open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		fire("plusgapptp");
		String shown = fire("selectrecord");
		assertTrue(shown, shown.contains("message box: Template T10 was applied."));
		assertTrue(shown, shown.contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=S100, DESCRIPTION=Check the seal of P-100"));

		open("PLUSGRLOG", PlusGRunLogAppBean.class.getName());
		fire("plusgapptp");
		assertTrue(fire("selectrecord").contains("message box: The log already has template T10. Replace it?"));
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.NO));
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).isEmpty());
		fire("selectrecord");
		assertEquals(1, session.answer(MXApplicationYesNoCancelException.YES));
		assertTrue(String.join("\n", MXServer.getMXServer().takeJournal()).contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=R100"));
	}

	@Test
	public void templateIsGeneratedFromTheLog() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusggentp", PlusGGenerateTemplateBean.class.getName(), "PLUSGSHLOGTEMPLATE");
		fire("plusggentp");
		String shown = fire("execute");
		assertTrue(shown, shown.contains("message box: Template 1001 was created."));
		assertTrue(shown, shown.contains("inserted PLUSGSHLOGTEMPLATE {DESCRIPTION=Day shift, pump house"));
	}

	@Test
	public void recordsMadeFromTheLogAreSavedAndRelated() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusgcrdef", PlusGCreateDefectBean.class.getName(), "TICKET");
		app.bind("plusgcrwo", PlusGCreateWorkOrderBean.class.getName(), "WORKORDER");
		app.bind("plusgcrbyp", PlusGCreateBypassBean.class.getName(), "PLUSGBYPASS");
		app.bind("plusgcrben", PlusGCreateBenefitBean.class.getName(), ":PLUSGBENEFIT");
		fire("plusgcrdef");
		assertTrue(fire("dialogok").contains("CLASS=DEFECT, STATUS=NEW, ORIGRECORDID=S100, ORIGRECORDCLASS=PLUSGSHIFTLOG"));
		fire("plusgcrwo");
		String shown = fire("dialogok");
		assertTrue(shown, shown.contains("inserted PLUSGRELATEDREC {OWNERID=1, OWNERNAME=PLUSGSHIFTLOG, RELATEDNAME=WORKORDER, RELATEDKEY=1003"));
		fire("plusgcrbyp");
		shown = fire("dialogok");
		assertTrue(shown, shown.contains("message box: Bypass 1001 was created.") && shown.contains("WOCLASS=BYPASS"));
		assertTrue(shown, shown.contains("RELATEDNAME=PLUSGBYPASS, RELATEDKEY=1001"));
		fire("plusgcrben");
		shown = fire("dialogok");
		assertTrue(shown, shown.contains("message box: Loss 1001 was recorded."));
		assertTrue(shown, shown.contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=S100, DESCRIPTION=Day shift, pump house, BENNUM=1001"));
	}

	@Test
	public void entriesAreKeyedToTheLogAndGiveTickets() throws Exception {
		AppInstance app = open("PLUSGLOG", PlusGShiftLogAppBean.class.getName());
		app.bind("plusgcrinc", PlusGCreateIncident4LogEntryBean.class.getName(), "TICKET");
		assertEquals(1, session.fireEvent("logentry", "addrow", java.util.Collections.emptyMap()));
		app.getDataBean("logentry").getMbo().setValue("DESCRIPTION", "Seal leaks");
		assertTrue(fire("SAVE").contains("inserted PLUSGSHFTLOGENTRY {SHIFTNUM=S100, RECORDKEY=S100, CLASS=PLUSGSHIFTLOG, DESCRIPTION=Seal leaks"));
		fire("plusgcrinc");
		String shown = fire("dialogok");
		assertTrue(shown, shown.contains("inserted TICKET {DESCRIPTION=Seal leaks, TICKETID=1001, CLASS=INCIDENT"));
	}
}
