/*
 * Tests the linear strip view of asset RD-95N in the asset app. openRoad selects the asset, binds
 * a WORKORDER list under "linear_workorders" with a table control, binds LinearMiniAppBean under
 * "lineards" and adds the mini-app control "lin" on tab "linear" of "maintabs". Tests fetch the UI
 * layout and the root and child rows through event_callbean, lay out measured segments directly
 * with buildChildElements, and watch the client events pushed on tab changes, work-list filtering
 * and re-query.
 */
package com.ibm.tivoli.maximo.miniapps.linear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;

import host.Start;
import psdi.webclient.controls.Tab;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.session.WebClientSession;

/** The linear asset strip view as the start joins it: the mini-app control over the linear bean of the asset app. */
public class LinearMiniAppTest {

	private WebClientSession session;
	private AppInstance app;

	@Before
	public void openRoad() throws Exception {
		Start.loadData(Paths.get("stubs/data/miniapps.sql"));
		session = new WebClientSession();
		app = new AppInstance(session, "ASSET", "ASSET", AppBean.class.getName());
		// The asset is queried before the beans are bound, so the strip is built for RD-95N.
		app.getResultsBean().setQbe("ASSETNUM", "RD-95N");
		app.getAppBean().reset();
		app.bind("linear_workorders", "", "WORKORDER");
		// A control over the work list, so filterrows can be fired on that data source later.
		app.addControl("wotable", DatasrcInstance.class.getName(), map("datasrc", "linear_workorders"));
		app.bind("lineards", LinearMiniAppBean.class.getName(), null);
		app.addControl("maintabs", TabGroup.class.getName(), map("default", "main"));
		app.addControl("main", Tab.class.getName(), map("parent", "maintabs"));
		app.addControl("linear", Tab.class.getName(), map("parent", "maintabs"));
		Map<String, String> props = map("datasrc", "lineards");
		props.put("appid", "linear");
		// Unlike the mini-app control test, no displayOnTabsEnabled member is given, yet the tab
		// still controls visibility here.
		props.put("options", "\"displayontabs\":\"linear\",\"tabgroup\":\"maintabs\"");
		app.addControl("lin", MiniAppControl.class.getName(), props);
	}

	private static Map<String, String> map(String k, String v) {
		Map<String, String> m = new HashMap<String, String>();
		m.put(k, v);
		return m;
	}

	/**
	 * Requires exactly one shown line, starting with "reply", and parses the text after its first
	 * ": ", whatever content-type label precedes it.
	 */
	private JSONObject call(String event, String... kv) throws Exception {
		Map<String, String> p = map("mxeventname", event);
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		session.fireEvent("lin", "event_callbean", p);
		List<String> shown = session.takeShown();
		assertTrue(shown.toString(), shown.size() == 1 && shown.get(0).startsWith("reply"));
		return JSONObject.parse(shown.get(0).substring(shown.get(0).indexOf(": ") + 2));
	}

	/**
	 * Assumes the named array exists and has at least one element.
	 */
	private static JSONObject first(JSONObject o, String array) {
		return (JSONObject) ((JSONArray) o.get(array)).get(0);
	}

	@Test
	public void stripOfTheAssetsLayersAlongItsMeasure() throws Exception {
		JSONObject ui = call("create_ui");
		// The strip's measure ends at 109.7, matched exactly with delta 0.
		assertEquals(109.7, ((Number) first(ui, "RightCols").get("GanttFinish")).doubleValue(), 0);
		assertEquals("Layer", ((JSONObject) ui.get("Header")).get("name"));
		JSONObject root = first(call("get_root_data"), "Body");
		// Under the root, the first group's first child is the asset's work-order layer, with an
		// id joined by "--".
		assertEquals("RD-95N--work--workorders", first(first(root, "Items"), "Items").get("id"));
		// Data names the rows to expand as a Body array of ids.
		JSONObject layer = first(call("get_child_data", "Data", "{\"Body\":[{\"id\":\"RD-95N--work--workorders\"}]}"), "Body");
		JSONObject wo = first(layer, "Items");
		// A work-order row id extends its layer id with the work order number and a KeepUnique
		// suffix.
		assertEquals("RD-95N--work--workorders--2001--KeepUnique0", wo.get("id"));
		// "run" is JSON text; a segment from 10 to 12 becomes Start 10.0, Duration 2.0.
		assertEquals("[{\"Start\":10.0,\"Duration\":2.0}]", wo.get("run"));
	}

	@Test
	public void overlappingSegmentsAreStackedAndReversedMeasuresSwapped() throws Exception {
		// Four segments given out of order; 5 to 2 is reversed, 11 to 30 overlaps 10 to 12, and 12
		// to 20 starts where 10 to 12 ends.
		JSONObject item = JSONObject.parse("{\"elements\":[{\"startM\":11.0,\"endM\":30.0},{\"startM\":5.0,\"endM\":2.0},"
				+ "{\"startM\":10.0,\"endM\":12.0},{\"startM\":12.0,\"endM\":20.0}]}");
		DataRow row = new DataRow();
		// Fills row with the item's segments; the last two arguments are null and empty here.
		new LinearMiniAppBean().buildChildElements(row, item, null, "");
		// Sorted by start: 5 to 2 is swapped to Start 2, Duration 3. Both 10 to 12 and the 2 to 5
		// segment carry no Top. The segment 11 to 30, which overlaps 10 to 12, is lifted with Top
		// 17, and 12 to 20 gets Top 0.
		assertEquals("[{\"Start\":2.0,\"Duration\":3.0},{\"Start\":10.0,\"Duration\":2.0},{\"Top\":17,\"Start\":11.0,\"Duration\":19.0},"
				+ "{\"Top\":0,\"Start\":12.0,\"Duration\":8.0}]", row.get("run"));
	}

	@Test
	public void followsTheTabsKeepsInStepWithTheWorkListAndResetsOnANewQuery() throws Exception {
		// Make the control's own tab current before rendering it.
		session.fireEvent("maintabs", "changetab", map("value", "linear"));
		session.fireEvent("lin", "render", map("k", "v"));
		assertEquals("[client event: miniapp.visibility {enabled: true}]", session.takeShown().toString());
		// Filtering the work list pushes the strip's measure range (base 0.0, finish 109.7), then
		// a refresh of the work-order layer row.
		session.fireEvent("linear_workorders", "filterrows", map("k", "v"));
		assertEquals("[client event: linear.ui.from.to.measure {\"SetGanttBase\":0.0,\"SetGanttFinish\":109.7}, "
				+ "client event: linear.ui.refresh.grid RD-95N--work--workorders]", session.takeShown().toString());
		// Running the same query again still pushes a grid reset with an empty payload.
		app.getResultsBean().setQbe("ASSETNUM", "RD-95N");
		app.getAppBean().reset();
		assertEquals("[client event: linear.ui.reset.grid ]", session.takeShown().toString());
	}
}
