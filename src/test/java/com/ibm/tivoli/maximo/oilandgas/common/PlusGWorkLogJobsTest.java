/*
 * Adds a work log through the work-log bean of a policy and checks that saving ties the log to
 * that policy. Each test reloads appt.sql and opens the policy application, with the bean bound to
 * its WORKLOG relation before any event fires.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The oil-and-gas work log of a governed record (a policy of stubs/data/appt.sql). */
public class PlusGWorkLogJobsTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		session = new WebClientSession();
		app = new AppInstance(session, "PLUSGPOL", "PLUSGPOL", AppBean.class.getName());
		app.bind("worklog", PlusGWorkLogBean.class.getName(), ":WORKLOG");
	}

	@Test
	public void aLogAddedIsTiedToTheRecord() throws Exception {
		// addrow returns 1 and leaves the new log as the bean's current row, which the next line
		// edits.
		assertEquals(1, session.fireEvent("worklog", "addrow", new HashMap<String, String>()));
		MboRemote log = app.getDataBean("worklog").getMbo();
		log.setValue("DESCRIPTION", "Reviewed with the permit office");
		// Saving the application writes the log with the policy's key, class and org, read back
		// here as the system user.
		app.save();
		MboSetRemote logs = MXServer.getMXServer().getMboSet("WORKLOG", MXServer.getMXServer().getSystemUserInfo());
		logs.setWhere("class = 'PLUSGPOL'");
		assertEquals(1, logs.count());
		assertEquals("POL-1", logs.getMbo(0).getString("RECORDKEY"));
		assertEquals("EAGLENA", logs.getMbo(0).getString("ORGID"));
	}
}
