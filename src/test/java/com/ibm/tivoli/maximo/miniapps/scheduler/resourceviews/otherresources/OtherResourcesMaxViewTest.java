package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.otherresources;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.beans.RLASNProjectAppBean;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The other-resources popup of the large Gantt for work order 1002 (stubs/data/skd.sql) over 1-8 January 2030. */
public class OtherResourcesMaxViewTest {

	@Test
	public void itemsToolsAssetsAndLocationsOfTheWorkOrder() throws Exception {
		Start.loadData(Paths.get("stubs/data/skd.sql"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("CREATE TABLE INVBALANCES (ITEMNUM VARCHAR(20), CURBAL DOUBLE)");
			st.executeUpdate("INSERT INTO INVBALANCES VALUES ('CRANE-20T', 3)");
		}
		WebClientSession session = new WebClientSession();
		AppInstance app = new AppInstance(session, "RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class.getName());
		app.bind("otherres", OtherResourcesMaxView.class.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "otherres");
		props.put("appid", "scheduler");
		app.addControl("orv", MiniAppControl.class.getName(), props);
		Map<String, String> p = new HashMap<String, String>();
		p.put("mxeventname", "async_load_other_resources");
		p.put("wouniqueid", "102");
		p.put("startdate", String.valueOf(Timestamp.valueOf("2030-01-01 00:00:00").getTime()));
		p.put("enddate", String.valueOf(Timestamp.valueOf("2030-01-08 00:00:00").getTime()));
		session.takeShown();
		session.fireEvent("orv", "event_callbean", p);
		String reply = session.takeShown().stream().filter(s -> s.startsWith("reply")).findFirst().get();
		JsonObject grid = JsonParser.parseString(reply.substring(reply.indexOf('{'))).getAsJsonObject();
		JsonArray categories = grid.getAsJsonArray("Body").get(0).getAsJsonObject().getAsJsonArray("Items");
		// the crane: asked for once, three in stock
		JsonObject crane = categories.get(3).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("CRANE-20T 1.0 / 3.0 #00ff00", crane.get("resource").getAsString() + " " + crane.get("mxTEXT").getAsString() + " "
				+ crane.get("mxCOLOR").getAsString());
		JsonObject location = categories.get(1).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("PUMPHOUSE", location.get("resource").getAsString());
		// the chart opens at the coarsest of the schedule's zoom levels
		assertEquals("months1", grid.getAsJsonArray("RightCols").get(0).getAsJsonObject().get("GanttZoom").getAsString());
	}
}
