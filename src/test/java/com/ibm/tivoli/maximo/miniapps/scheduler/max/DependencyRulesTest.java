/*
 * Checks which pairs of rows the large Gantt accepts as a dependency. It loads the fixture, opens
 * project 8 with SchedulerMaxWorkView bound under "gsmax", and fires async_validate_dependency
 * through event_callbean for three from/to pairs. Each reply's valid flag is collected in order.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonParser;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Which dependencies may be drawn on the large Gantt of project 8 (stubs/data/sched.sql). */
public class DependencyRulesTest {

	@Test
	public void withoutTheLicenceOnlyWorkOrdersOfTheSameKindMayBeJoined() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		((SKDAppService) MXServer.getMXServer().lookup("SCHEDULER")).clearModel("8");
		WebClientSession session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
		app.getResultsBean().setQbe("SKDPROJECTID", "8");
		app.getAppBean().reset();
		app.bind("gsmax", SchedulerMaxWorkView.class.getName(), null);
		// The datasrc value must match the "gsmax" name used in bind just above.
		app.addControl("gantt", MiniAppControl.class.getName(), Map.of("datasrc", "gsmax", "appid", "scheduler"));
		StringBuilder valid = new StringBuilder();
		// two work orders; a work order and its assignment; a row that is not there
		for (String[] d : new String[][] { { "SKDA_30", "SKDA_31" }, { "SKDA_30", "SKDA_ASSIGNMENT-800" }, { "SKDA_30", "SKDA_99" } }) {
			Map<String, String> p = new HashMap<String, String>(Map.of("mxeventname", "async_validate_dependency", "fromid", d[0], "toid", d[1]));
			// Emptying what the session has shown first means the reply found next can only belong
			// to this event.
			session.takeShown();
			session.fireEvent("gantt", "event_callbean", p);
			// The reply line starts with "reply" and its JSON begins at the first brace;
			// findFirst().get() throws if the event showed no reply.
			String reply = session.takeShown().stream().filter(s -> s.startsWith("reply")).findFirst().get();
			valid.append(JsonParser.parseString(reply.substring(reply.indexOf('{'))).getAsJsonObject().get("valid").getAsBoolean()).append(' ');
		}
		// One flag per pair in array order: true for the two work orders, false for the mixed
		// pair, false for the unknown id.
		assertEquals("true false false ", valid.toString());
	}
}
