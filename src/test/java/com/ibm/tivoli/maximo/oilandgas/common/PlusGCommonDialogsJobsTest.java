/*
 * Drives the oil-and-gas common dialogs through a web-client session on seeded policy, risk
 * assessment, audit and change records, and checks what they save. open() loads a data file, opens
 * the application on the object, moves to the first record and leaves the list tab, so dialogs act
 * on that record. Each test binds a dialog's bean under its id, fires the event that opens it and
 * then the events inside it. It reads the results through rows(), a query run as the system user
 * apart from the app's own sets.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.session.WebClientSession;

/** The oil-and-gas common dialogs on a policy and a risk assessment (stubs/data/appt.sql) and an audit (plusg.sql). */
public class PlusGCommonDialogsJobsTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty session.
	 */
	private WebClientSession session = new WebClientSession();
	private AppInstance app;

	private AppInstance open(String data, String object) throws Exception {
		Start.loadData(Paths.get(data));
		app = new AppInstance(session, object, object, AppBean.class.getName());
		app.getAppBean().moveTo(0);
		app.setListTab(false);
		return app;
	}

	/**
	 * The parameter map of a selectrecord event that picks that row.
	 */
	private static Map<String, String> row(int row) {
		return Collections.singletonMap("row", Integer.toString(row));
	}

	/**
	 * Each value is bound as a string to the positional marker :1, :2 and so on of the where
	 * clause. The related-record and work-order checks pass a work order number this way.
	 */
	private static MboSetRemote rows(String object, String where, Object... values) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		SqlFormat sql = new SqlFormat(where);
		for (int i = 0; i < values.length; i++)
			sql.setObject(i + 1, object, null, String.valueOf(values[i]));
		set.setWhere(sql.format());
		return set;
	}

	@Test
	public void ownerAndOwnerGroupArePickedForTheRecord() throws Exception {
		open("stubs/data/appt.sql", "PLUSGPOL");
		app.bind("owner", PlusGOwnerBean.class.getName(), "PERSON");
		app.bind("ownergroup", PlusGOwnerGroupBean.class.getName(), "PERSONGROUP");
		// The first event of each pair opens the lookup and the second picks a row in it, which
		// sets the field on the policy. Row 0 of the persons and row 1 of the person groups give
		// the values checked after the save.
		session.fireEvent("owner");
		session.fireEvent("owner", "selectrecord", row(0));
		session.fireEvent("ownergroup");
		session.fireEvent("ownergroup", "selectrecord", row(1));
		session.fireEvent("SAVE");
		MboRemote policy = rows("PLUSGPOL", "plusgpolnum = 'POL-1'").getMbo(0);
		assertEquals("WILSON", policy.getString("OWNER"));
		assertEquals("METERS", policy.getString("OWNERGROUP"));
	}

	@Test
	public void aCommunicationGoesToTheReportersEmail() throws Exception {
		open("stubs/data/appt.sql", "PLUSGPOL");
		app.bind("createcomm", PlusGCreateCommBean.class.getName(), ":COMMLOG");
		app.addControl("plusginc_reportedemail", ControlInstance.class.getName(), Collections.<String, String>emptyMap());
		// Fired from the reporter-email control, createcomm addresses the new communication to
		// that email.
		session.fireEvent("plusginc_reportedemail", "createcomm", Collections.<String, String>emptyMap());
		app.getDataBean("createcomm").getMbo().setValue("SUBJECT", "Policy review");
		// Drains earlier messages, so the next read holds only what sendmessage showed.
		session.takeShown();
		session.fireEvent("sendmessage");
		assertTrue(session.takeShown().contains("message box: The message was sent."));
		assertEquals(1, rows("COMMLOG", "sendto = 'reporter@localhost' and subject = 'Policy review'").count());
		// the reviewers' group button: the primary address of each reviewer who is a person
		app.bind("revapp_s2_sr1_t", "", ":PLUSGPOLREVIEWER");
		app.addControl("revapp_s2_sr1_t_bg_3", ControlInstance.class.getName(), Collections.<String, String>emptyMap());
		session.fireEvent("revapp_s2_sr1_t_bg_3", "createcomm", Collections.<String, String>emptyMap());
		// Each address is followed by a comma, so a single reviewer still ends with one.
		assertEquals("mary.wilson@localhost,", app.getDataBean("createcomm").getMbo().getString("SENDTO"));
	}

	@Test
	public void anActiveStandardActionGroupIsCopiedIntoTheRecord() throws Exception {
		open("stubs/data/appt.sql", "PLUSGRISKASSESS");
		app.bind("stdact_t", "", ":PLUSGSTDACTION");
		app.getDataBean("stdact_t");
		app.bind("plusgselectactiongroup", PlusGSelectStdActGroupDataBean.class.getName(), "PLUSGSELSTDACTGRP");
		app.bind("selectstdactgrp", PlusGSelectStdActGrpBean.class.getName(), "PLUSGSTDACTGRP");
		// The first event opens the select-group dialog and the second opens its list of groups.
		// Only active groups are listed, so with the draft group left out a single row remains.
		session.fireEvent("plusgselectactiongroup");
		session.fireEvent("selectstdactgrp");
		assertEquals("a draft group is not offered", 1, app.getDataBean("selectstdactgrp").getMboSet().count());
		session.fireEvent("selectstdactgrp", "selectrecord", row(0));
		// The pick survives the cancel. copyStandardActionGroup then adds the group's actions to
		// the risk assessment's table, for two in all, and stores a PLUSGRSKSTDACT row for SA20.
		session.fireEvent("dialogcancel");
		session.fireEvent("copyStandardActionGroup");
		assertEquals(2, app.getDataBean("stdact_t").getMboSet().count());
		assertEquals(1, rows("PLUSGRSKSTDACT", "ownername = 'PLUSGRISKASSESS' and stdactnum = 'SA20'").count());
	}

	@Test
	public void theRiskAssessmentPickListHoldsActiveOnesOfTheRecordsSite() throws Exception {
		open("stubs/data/appt.sql", "PLUSGRISKASSESS");
		app.bind("selrisk", PlusGSelectRiskAssessmentBean.class.getName(), "PLUSGRISKASSESS");
		session.fireEvent("selrisk");
		MboSetRemote offered = app.getDataBean("selrisk").getMboSet();
		// Only active assessments of the record's site are listed, one in this data.
		assertEquals(1, offered.count());
		assertEquals("R100", offered.getMbo(0).getString("RISKASSESSNUM"));
	}

	@Test
	public void anActionTrackingRecordIsCreatedFromAnAudit() throws Exception {
		open("stubs/data/plusg.sql", "PLUSGAUDIT");
		app.bind("createaction", PlusGCreateActionBean.class.getName(), "WORKORDER");
		session.fireEvent("createaction");
		app.getDataBean("createaction").getMbo().setValue("DESCRIPTION", "Fix the tank vent");
		session.takeShown();
		// The new work order's number appears in the warning and is read back through its
		// ACTIONTRACKING class.
		session.fireEvent("execute");
		List<String> shown = session.takeShown();
		MboRemote action = rows("WORKORDER", "woclass = 'ACTIONTRACKING'").getMbo(0);
		assertEquals("Fix the tank vent", action.getString("DESCRIPTION"));
		assertTrue(shown.toString(), shown.contains("warning: WONUM " + action.getString("WONUM") + " was created."));
		assertEquals(1, rows("PLUSGRELATEDREC", "ownername = 'PLUSGAUDIT' and relatedreckey = :1", action.getString("WONUM")).count());
		// opened again, it makes another, and its delete-all takes that one back with the audit's link to it
		session.fireEvent("dialogclose");
		// Reopening the dialog creates a second work order at once, before any execute, so its
		// number can be read and then removed by deleteall.
		session.fireEvent("createaction");
		String made = app.getDataBean("createaction").getMbo().getString("WONUM");
		session.fireEvent("deleteall");
		// Both counts must be zero: neither the work order nor its related-record link remains.
		assertEquals(0, rows("WORKORDER", "wonum = :1", made).count() + rows("PLUSGRELATEDREC", "relatedreckey = :1", made).count());
		assertEquals(1, rows("WORKORDER", "woclass = 'ACTIONTRACKING'").count());
		// a change (MOC) relates its action tracking record the same way, and takes it back through its RELATEDWO
		open("stubs/data/plusg.sql", "PLUSGMOC");
		app.bind("createaction", PlusGCreateActionBean.class.getName(), "WORKORDER");
		session.fireEvent("createaction");
		// Opening the dialog on the change already writes the related-record link.
		assertEquals(1, rows("PLUSGRELATEDREC", "ownername = 'PLUSGMOC' and relatedrecclass = 'WORKORDER'").count());
		session.fireEvent("deleteall");
		assertEquals(0, rows("PLUSGRELATEDREC", "ownername = 'PLUSGMOC'").count() + rows("WORKORDER", "woclass = 'ACTIONTRACKING'").count());
	}

	@Test
	public void theStandardActionsOfferedAreTheActiveOnesOfTheRecordsSite() throws Exception {
		open("stubs/data/plusg.sql", "PLUSGAUDIT");
		app.bind("selstdact", PlusGSelectStdActBean.class.getName(), "PLUSGSTDACTION");
		session.fireEvent("selstdact");
		MboSetRemote offered = app.getDataBean("selstdact").getMboSet();
		assertEquals("global and BEDFORD's, not NASHUA's nor inactive ones", 3, offered.count());
		// The third offered row, in the set's order.
		assertEquals("SA40", offered.getMbo(2).getString("STDACTNUM"));
	}
}
