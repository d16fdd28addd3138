/*
 * Tests the two other-resource views for a work order over a one-week window. load reloads the skd
 * fixture, creates an INVBALANCES stock table holding the crane count and runs any extra SQL. It
 * then binds the view class behind "orv" and fires async_load_other_resources with the work
 * order's unique id and the window in milliseconds. The grid's first Body row holds one item per
 * category, and the helpers read categories by index, so the category order is part of what is
 * checked.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.otherresources;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.ClientCall;
import com.ibm.tivoli.maximo.skd.beans.RLASNProjectAppBean;

import host.Start;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/** The other-resources views (popup and large Gantt's) of work order 1002 (stubs/data/skd.sql) over 1-8 January 2030. */
public class OtherResourcesViewTest {

	/** The view's grid, with that many cranes in stock, after the extra statements. */
	private static JsonObject load(Class<?> view, int cranes, String... sql) throws Exception {
		Start.loadData(Paths.get("stubs/data/skd.sql"));
		try (Connection c = MXServer.getMXServer().getDBConnection(); Statement st = c.createStatement()) {
			// The stock table holds a single balance, for CRANE-20T, set from the cranes argument.
			st.executeUpdate("CREATE TABLE INVBALANCES (ITEMNUM VARCHAR(20), CURBAL DOUBLE)");
			try (PreparedStatement ps = c.prepareStatement("INSERT INTO INVBALANCES VALUES ('CRANE-20T', ?)")) {
				ps.setInt(1, cranes);
				ps.executeUpdate();
			}
			for (String s : sql)
				st.executeUpdate(s);
		}
		WebClientSession session = new WebClientSession();
		// There is no project QBE or reset here: the work order is chosen by the event's
		// wouniqueid instead.
		AppInstance app = new AppInstance(session, "RLASSIGN", "SKDPROJECT", RLASNProjectAppBean.class.getName());
		app.bind("otherres", view.getName(), null);
		Map<String, String> props = new HashMap<String, String>();
		props.put("datasrc", "otherres");
		props.put("appid", "scheduler");
		app.addControl("orv", MiniAppControl.class.getName(), props);
		return ClientCall.json(session, "orv", "async_load_other_resources", "wouniqueid", "102",
				"startdate", String.valueOf(Timestamp.valueOf("2030-01-01 00:00:00").getTime()),
				"enddate", String.valueOf(Timestamp.valueOf("2030-01-08 00:00:00").getTime()));
	}

	private static JsonArray categories(JsonObject grid) {
		return grid.getAsJsonArray("Body").get(0).getAsJsonObject().getAsJsonArray("Items");
	}

	private static String crane(JsonArray categories) {
		// Index 3 is the crane's category; its first item is the crane.
		JsonObject crane = categories.get(3).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject();
		// The text is requested quantity over stock, and the colour follows from the two being
		// compared.
		return crane.get("resource").getAsString() + " " + crane.get("mxTEXT").getAsString() + " " + crane.get("mxCOLOR").getAsString();
	}

	@Test
	public void toolsShowRequestedOverStockAndTheAssetIsOperationalAroundItsMaintenance() throws Exception {
		// No cranes are in stock, and work order 1001 is moved into the window so it appears
		// against the asset.
		JsonArray categories = categories(load(OtherResourcesView.class, 0, "UPDATE WORKORDER SET SCHEDSTART = "
				+ "TIMESTAMP '2030-01-03 00:00:00', SCHEDFINISH = TIMESTAMP '2030-01-04 00:00:00' WHERE WONUM = '1001'"));
		// the crane is asked for once and none is in stock: the error colour
		assertEquals("CRANE-20T 1.0 / 0.0 #ff0000", crane(categories));
		// P-101: the window, work order 1001 on 3 January, and operational before and after it
		StringBuilder runs = new StringBuilder();
		// First category, first row, then that row's children: one run each for the window, the
		// maintenance and the operational spans around it.
		for (Object o : categories.get(0).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonArray("Items"))
			runs.append(((JsonObject) o).get("resource").getAsString()).append(' ');
		assertEquals("P-101_WP P-101_MNT P-101_OP P-101_OP ", runs.toString());
	}

	@Test
	public void theLargeGanttsViewShowsTheSameResourcesAtTheSchedulesCoarsestZoom() throws Exception {
		// Three cranes in stock and no extra statements.
		JsonObject grid = load(OtherResourcesMaxView.class, 3);
		// the crane: asked for once, three in stock
		assertEquals("CRANE-20T 1.0 / 3.0 #00ff00", crane(categories(grid)));
		assertEquals("PUMPHOUSE", categories(grid).get(1).getAsJsonObject().getAsJsonArray("Items").get(0).getAsJsonObject()
				.get("resource").getAsString());
		// The zoom of the first right column is expected to be the coarsest one.
		assertEquals("months1", grid.getAsJsonArray("RightCols").get(0).getAsJsonObject().get("GanttZoom").getAsString());
	}
}
