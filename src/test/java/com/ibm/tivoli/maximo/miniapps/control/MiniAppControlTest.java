/*
 * Drives a MiniAppControl over EchoBean through the stub web-client session by firing page events
 * at the control id and reading back the lines the session recorded as shown. openApp reloads the
 * mini-app data, opens an app, binds EchoBean under "echods" and adds the control "ma" with its
 * data source, app id and an options fragment naming the tab and tab group it shows on. Each test
 * then fires event_callbean, event_show_message, event_yes_no_cancel or render and compares the
 * recorded lines. The exact-list assertions rely on takeShown returning only what was shown since
 * its previous call.
 */
package com.ibm.tivoli.maximo.miniapps.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;

import host.Start;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.controls.Tab;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The mini-app host control as the start joins it: a page control whose data source is a mini-app bean. */
public class MiniAppControlTest {

	/** A mini-app bean: @MXEvent methods with typed parameters, an int event, and a reset listener. */
	public static class EchoBean extends DataBean implements ResetListener {
		/**
		 * Counts onReset calls; the tab test expects exactly one after a single new query.
		 */
		int resets;

		/**
		 * The control fills n, on and o from string request parameters converted to int, boolean
		 * and JSONObject. The unannotated WebClientSession parameter receives the calling session.
		 * For example, n "41" comes back as 42.
		 */
		@MXEvent("echo")
		public JSONObject echo(@MXEventParam("n") int n, @MXEventParam("on") boolean on, @MXEventParam("o") JSONObject o,
				WebClientSession s) {
			JSONObject r = new JSONObject();
			r.put("n", n + 1);
			r.put("on", on);
			r.put("a", o.get("a"));
			// True only when the session the control passed in is the bean's own clientSession.
			r.put("same", s == clientSession);
			return r;
		}

		/**
		 * Returns a bare long rather than a JSON object, and the test reads it back under "value",
		 * so the reply wraps non-object results.
		 */
		@MXEvent("total")
		public long total() {
			return 42;
		}

		@MXEvent("fail")
		public String fail() {
			// Shows that an exception thrown inside an event method produces no reply line at all.
			throw new IllegalStateException("broken");
		}

		public int legacy() {
			clientSession.record("legacy", "called");
			return 1;
		}

		public void onReset() {
			resets++;
		}
	}

	private WebClientSession session;
	private AppInstance app;
	private MiniAppControl control;

	@Before
	public void openApp() throws Exception {
		// Reloaded before every test so rows written by one test cannot leak into the next.
		Start.loadData(Paths.get("stubs/data/miniapps.sql"));
		session = new WebClientSession();
		app = new AppInstance(session, "APPTBKMGR", "APPTBOOK", AppBean.class.getName());
		app.bind("echods", EchoBean.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "echods");
		props.put("appid", "apptbook");
		// Object members without their braces: show on tab "schedule" of tab group "maintabs",
		// with that tab gating switched on.
		props.put("options", "\"displayontabs\":\"schedule\",\"tabgroup\":\"maintabs\",\"displayOnTabsEnabled\":true");
		control = (MiniAppControl) app.addControl("ma", MiniAppControl.class.getName(), props);
	}

	/**
	 * Fires event_callbean with mxeventname set to the event, plus kv read as name and value in
	 * turn. An odd-length kv throws at kv[i + 1]. It requires fireEvent to report 1 and returns
	 * the shown lines, with any reply first.
	 */
	private List<String> call(String event, String... kv) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("mxeventname", event);
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		assertEquals(1, session.fireEvent("ma", "event_callbean", p));
		return session.takeShown();
	}

	@Test
	public void routesCallsToEventMethodsWithTypedParametersAndSerializesTheReply() throws Exception {
		// The reply line starts "reply (text/json): ", which is stripped before parsing; 41 plus 1
		// gives the 42 checked next.
		JSONObject reply = JSONObject.parse(call("echo", "n", "41", "on", "1", "o", "{\"a\":\"b\"}").get(0).replaceFirst("^reply \\(text/json\\): ", ""));
		assertEquals(42L, ((Number) reply.get("n")).longValue());
		assertEquals(true, reply.get("on"));
		assertEquals("b", reply.get("a"));
		assertEquals(true, reply.get("same"));
		List<String> total = call("total");
		// total's 42 appears under "value" in the reply object.
		assertEquals(42L, ((Number) JSONObject.parse(total.get(0).replaceFirst("^reply \\(text/json\\): ", "")).get("value")).longValue());
	}

	@Test
	public void unknownEventsFallBackToTheBeanAndFailuresLeaveTheReplyEmpty() throws Exception {
		// The fallback call shows only the bean's recorded line and no reply.
		assertEquals("[legacy: called]", call("legacy").toString());
		assertEquals("[]", call("fail").toString());
		// "x" cannot become an int, so the call fails and nothing is shown.
		assertEquals("[]", call("echo", "n", "x", "on", "1", "o", "{}").toString());
		// With n left out, the call also ends with nothing shown.
		assertEquals("[]", call("echo", "on", "1", "o", "{}").toString());
	}

	@Test
	public void pushesClientEventsAndAsksYesNoCancel() throws Exception {
		// The static push is queued and appears only among the lines shown by the next event fired
		// on the session.
		MiniAppControl.pushClientEvent(session, "ma", "linear.ui.refresh.grid", "row1");
		// The msgid takes the form group#key; the resolved text is shown as a warning.
		session.fireEvent("ma", "event_show_message", map("msgid", "assettopo#NoNodesFound"));
		List<String> shown = session.takeShown();
		assertTrue(shown.toString(), shown.contains("warning: The topology cache holds no relations."));
		assertTrue(shown.toString(), shown.contains("client event: linear.ui.refresh.grid row1"));
		// The pushed event is still held by the control after being shown.
		assertEquals(1, control.getClientEvents().size());
		try {
			// The question is raised as an exception carrying the message text; the next line
			// fails the test if nothing is thrown.
			session.fireEvent("ma", "event_yes_no_cancel", map("msgid", "apptbook#full"));
			throw new AssertionError("no question");
		} catch (MXApplicationYesNoCancelException e) {
			assertEquals("The window is fully booked.", e.getMessage());
		}
		// Answering sends the answer's value back to the page as a "miniapp.ync" client event.
		session.answer(MXApplicationYesNoCancelException.YES);
		assertTrue(session.takeShown().contains("client event: miniapp.ync " + MXApplicationYesNoCancelException.YES));
	}

	@Test
	public void showsOnlyOnItsTabsAndResetsOnANewQuery() throws Exception {
		// The group opens on "main", so the control's "schedule" tab is not current when it first
		// renders.
		app.addControl("maintabs", TabGroup.class.getName(), map("default", "main"));
		app.addControl("main", Tab.class.getName(), map("parent", "maintabs"));
		app.addControl("schedule", Tab.class.getName(), map("parent", "maintabs"));
		session.fireEvent("ma", "render", map("k", "v"));
		// Rendering off its tab tells the page to disable the mini-app.
		assertEquals("[client event: miniapp.visibility {enabled: false}]", session.takeShown().toString());
		// Switching the group to "schedule" makes the next render report enabled true.
		session.fireEvent("maintabs", "changetab", map("value", "schedule"));
		session.fireEvent("ma", "render", map("k", "v"));
		assertEquals("[client event: miniapp.visibility {enabled: true}]", session.takeShown().toString());
		assertTrue(control.isMiniAppVisible());

		EchoBean bean = (EchoBean) app.getDataBean("echods");
		// A new QBE followed by an app-bean reset is a new query, and it reaches the bean through
		// ResetListener exactly once.
		app.getResultsBean().setQbe("APPTBOOKNAME", "CITYWEST");
		app.getAppBean().reset();
		assertEquals(1, bean.resets);
	}

	private static Map<String, String> map(String k, String v) {
		Map<String, String> m = new HashMap<String, String>();
		m.put(k, v);
		return m;
	}
}
