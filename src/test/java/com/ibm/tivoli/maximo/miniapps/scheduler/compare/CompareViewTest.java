package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** Comparing two scenarios of a project (stubs/data/sched.sql: 7 Baseline, 9 Two shifts) as the grid asks for it. */
public class CompareViewTest {

	/** Row id to its colour (none when unmarked), over the whole merged tree. */
	private static void colours(JsonObject row, Map<String, String> out) {
		out.put(row.get("id").getAsString(), row.has("Color") ? row.get("Color").getAsString() : "none");
		if (row.has("Items"))
			for (JsonElement child : row.getAsJsonArray("Items"))
				colours(child.getAsJsonObject(), out);
	}

	@Test
	public void changedRowsAndRowsOfOneScenarioOnlyAreColoured() throws Exception {
		Start.loadData(Paths.get("stubs/data/sched.sql"));
		SKDAppService service = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		service.clearModel("7");
		service.clearModel("9");
		WebClientSession session = new WebClientSession();
		AppInstance app = new AppInstance(session, "SCHEDACM", "SKDPROJECT", GSMaxProjectAppBean.class.getName());
		app.bind("cmpds", CompareViewBean.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "cmpds");
		props.put("appid", "scheduler");
		app.addControl("cmp", MiniAppControl.class.getName(), props);
		session.takeShown();
		session.fireEvent("cmp", "event_callbean", Map.of("mxeventname", "async_load_compare_data", "compare",
				"{\"compare\":[{\"skdprojectid\":\"7\"},{\"skdprojectid\":\"9\"}]}"));
		String reply = session.takeShown().stream().filter(s -> s.startsWith("reply")).findFirst().get();
		JsonObject body = JsonParser.parseString(reply.substring(reply.indexOf('{'))).getAsJsonObject();
		Map<String, String> colours = new TreeMap<String, String>();
		colours(body.getAsJsonArray("Body").get(0).getAsJsonObject(), colours);
		// 21 moved a day: the shared row (darker) holds a row per scenario; 23 only in 7, 24 only in 9
		assertEquals("{SKDA_20.0=none, SKDA_21.0=#708CB2, SKDA_21.1=#A0C8FF, SKDA_21.2=#A0C8FF, SKDA_22.0=none,"
				+ " SKDA_23.1=#FFA0B4, SKDA_24.2=#B4FFB4, SKDA_7.0=none}", colours.toString());
	}
}
