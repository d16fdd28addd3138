/*
 * Exercises the JSON resource application on data reloaded before each test. It covers deleting a
 * resource behind a confirmation, merging that needs a source object, and building a new resource
 * with the JSONPROCESS wizard from an uploaded sample. Events that ask a question throw the
 * question's error, and session.answer then resumes them. count reads tables through a new
 * system-user set, so each check sees what was stored rather than what a bean holds in memory.
 */
package com.ibm.tivoli.maximo.fdmbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

import host.Start;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.mbo.MboRemote;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** JSON resources (app JSONRES over JSONRESOURCE) as the start runs them on stubs/data/appt.sql. */
public class JSONResourceJobsTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
		session = new WebClientSession();
		app = new AppInstance(session, "JSONRES", "JSONRESOURCE", JSONResourceAppBean.class.getName());
	}

	/**
	 * Makes a new set on every call, filtered by a raw where clause; "1=1" counts every row of the
	 * object.
	 */
	private static int count(String object, String where) throws Exception {
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
		set.setWhere(where);
		return set.count();
	}

	@Test
	public void deletingAResourceAsksThenRemovesItWithItsProperties() throws Exception {
		// Each round fires DELETE and must get the deletecontinue question before answering. In
		// the second round the count check runs after the "no" answer, proving that "no" kept the
		// resource.
		for (int answer : new int[] { 16, 8 }) { // no, then yes
			try {
				session.fireEvent("DELETE");
				fail();
			} catch (MXApplicationException e) {
				assertEquals("deletecontinue", e.getErrorKey());
			}
			assertEquals(1, count("JSONRESOURCE", "1=1"));
			session.answer(answer);
		}
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of "Record deleted." messages; exactly one means the "no" round deleted nothing.
		assertEquals(1, String.join("\n", session.takeShown()).split("Record deleted.", -1).length - 1);
		assertEquals(0, count("JSONRESOURCE", "1=1"));
		// The PUMPS properties are removed together with the resource.
		assertEquals(0, count("JSONRESOURCEPROPS", "resourcename = 'PUMPS'"));
		// After the delete the application is back on its list tab.
		assertTrue(app.onListTab());
	}

	@Test
	public void mergingNeedsASourceObject() throws Exception {
		try {
			session.fireEvent("JSONMERGE");
			fail();
		} catch (MXApplicationException e) {
			assertEquals("nosourcembo", e.getErrorKey());
		}
		// With SOURCEOBJECT set, the same event that refused before now succeeds.
		app.getAppBean().getMbo().setValue("SOURCEOBJECT", "ASSET");
		assertEquals(1, session.fireEvent("JSONMERGE"));
	}

	@Test
	public void aResourceIsCreatedFromAnUploadedSample() throws Exception {
		app.bind("jsonprocess", JSONProcessDialogBean.class.getName(), "JSONPROCESS");
		session.fireEvent("jsonprocess");
		MboRemote wizard = app.getDataBean("jsonprocess").getMbo(); // the wizard's record (no table)
		wizard.setValue("RESOURCENAME", "VALVES");
		wizard.setValue("RESOURCETYPE", "JSON");
		wizard.setValue("USEWITH", "INTEGRATION");
		wizard.setValue("URL", "http://localhost:8080/valves");
		// The first nexttab leaves the details step; its messages are discarded so the next check
		// sees only what the following step shows.
		assertEquals(1, session.fireEvent("nexttab"));
		session.takeShown();
		assertEquals(1, session.fireEvent("nexttab"));
		// Advancing without a file is not an error here: the step shows a prompt, and the test
		// expects that prompt text.
		java.util.List<String> shown = session.takeShown();
		assertTrue(shown.toString(), shown.toString().contains("Choose a file to import first."));
		// The sample has three leaf values, tag, open and size.dn, which become the three
		// properties counted at the end; the nested size.dn is typed number.
		app.put("importfile", new UploadFile("valves.json",
				"[{\"tag\": \"V-7\", \"open\": true, \"size\": {\"dn\": 50}}]".getBytes("UTF-8")));
		assertEquals(1, session.fireEvent("nexttab"));
		session.fireEvent("prevtab"); // back to the sample and on again: its properties are read once more, not added
		// After the round trip back to the sample, moving on must not create the properties a
		// second time.
		assertEquals(1, session.fireEvent("nexttab"));
		assertEquals(1, session.fireEvent("process"));
		assertEquals(1, count("JSONRESOURCE", "resourcename = 'VALVES' and objectname = 'VALVES'"));
		assertEquals(1, count("JSONRESOURCEPROPS", "resourcename = 'VALVES' and propname = 'size.dn' and type = 'number'"));
		// Three rather than six confirms the revisit re-read the sample instead of adding to it.
		assertEquals(3, count("JSONRESOURCEPROPS", "resourcename = 'VALVES'"));
	}
}
