/*
 * Checks the map manager and map designer beans against a data file reloaded before each test,
 * building each page by hand. Beans are bound to data sources, controls and bound fields are added
 * to the current page, and events are fired through one session. Several tests use the map manager
 * opened on its first record away from the list tab. One test instead runs Start.main with a
 * scripted command line and searches the map callbacks it prints.
 */
package com.ibm.tivoli.maximo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.ibm.tivoli.maximo.map.appdesigner.MapControlPropertiesBean;
import com.ibm.tivoli.maximo.map.appdesigner.MapControlToolItemsBean;
import com.ibm.tivoli.maximo.map.mapman.beans.MapLinearAppLayerBean;
import com.ibm.tivoli.maximo.map.mapman.beans.MapLinearAttributeTreeBean;
import com.ibm.tivoli.maximo.map.mapman.beans.MapLinearLayerBean;
import com.ibm.tivoli.maximo.map.mapman.beans.MapManagerLocationSelectBean;
import com.ibm.tivoli.maximo.map.mapman.beans.UnassignedWorkTableBean;

import host.Start;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.webclient.beans.designer.DesignerAppBean;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.session.WebClientSession;
import com.ibm.tivoli.maximo.map.mapman.beans.MapLinearDomainDialogBean;

/** The map manager and map designer beans on stubs/data/appt.sql. */
public class MapJobsTest {

	/**
	 * JUnit makes a new instance for each test, so every test starts with its own session.
	 */
	private WebClientSession session = new WebClientSession();
	private AppInstance app;

	@Before
	public void open() throws Exception {
		Start.loadData(Paths.get("stubs/data/appt.sql"));
	}

	private void openMapManager() throws Exception {
		app = new AppInstance(session, "MAPMANAGER", "MAPMANAGER", AppBean.class.getName());
		// Record 0 becomes current and the list tab is left, so beans bound afterwards work under
		// a main record.
		app.getAppBean().moveTo(0);
		app.setListTab(false);
	}

	/** The map manager with a new row in its table of linear applications, whose APP field is LinearAppLayer_app. */
	private void newLinearApp() throws Exception {
		openMapManager();
		// The table bean, a control over it, and a field LinearAppLayer_app on APP let events sent
		// to that id reach the APP attribute of the table's current row. addrow then creates that
		// row.
		app.bind("linearapplayer", MapLinearAppLayerBean.class.getName(), "MAPMANAGER");
		ControlInstance field = app.addControl("lal", ControlInstance.class.getName(), map("datasrc", "linearapplayer"));
		app.getCurrentPage().addComponent(new BoundComponentInstance("LinearAppLayer_app", field, map("dataattribute", "APP")));
		session.fireEvent("linearapplayer", "addrow", new HashMap<String, String>());
	}

	/**
	 * Returns a mutable HashMap because callers add further keys to it.
	 */
	private static Map<String, String> map(String k, String v) {
		Map<String, String> m = new HashMap<String, String>();
		m.put(k, v);
		return m;
	}

	@Test
	public void anAttributeIsAddedToTheLayersTemplateAndALayerGoesOnlyWhenConfirmed() throws Exception {
		openMapManager();
		app.bind("linearlayer", MapLinearLayerBean.class.getName(), ":LINEARLAYER");
		app.bind("attrtree", MapLinearAttributeTreeBean.class.getName(), ":LAYERATTRIBUTES");
		// Opens the attribute tree from row 0 of the layers table. Selecting WORKORDER:DESCRIPTION
		// must then put the "${description}" placeholder into that layer's INFOATTRIBUTESTEMPLATE.
		session.fireEvent("linearlayer", "attrtree", map("row", "0"));
		session.fireEvent("attrtree", "selectnode", map("value", "WORKORDER:DESCRIPTION"));
		assertEquals("WO ${description}", app.getDataBean("linearlayer").getMbo(0).getString("INFOATTRIBUTESTEMPLATE"));
		try {
			// instantdelete must stop with confirm_delete; reaching assertTrue(false) means the
			// layer was deleted without asking.
			session.fireEvent("linearlayer", "instantdelete", map("row", "0"));
			assertTrue(false);
		} catch (MXApplicationException e) {
			assertEquals("confirm_delete", e.getErrorKey());
		}
		// The layer stays until the question is answered; after the answer the set is empty.
		assertEquals(1, app.getDataBean("linearlayer").getMboSet().count());
		session.answer(2);
		assertEquals(0, app.getDataBean("linearlayer").getMboSet().count());
	}

	@Test
	public void theUsersLastMapPositionBecomesTheMapsCentre() throws Exception {
		openMapManager();
		// The last user location sits in the HTTP session as JSON under the mxmap attribute. After
		// execute, lat is expected in INITIALY, lng in INITIALX and level in ZOOMLEVEL.
		session.getHttpSession().setAttribute("mxmap",
				Collections.singletonMap("lastUserLocation", "{\"lat\": 42.49, \"lng\": -71.27, \"level\": 12}"));
		app.bind("lastposition", MapManagerLocationSelectBean.class.getName(), "MAPMANAGER");
		// Opens the location dialog; execute then applies the stored position to the main record.
		session.fireEvent("lastposition");
		session.fireEvent("execute");
		assertEquals("42.49", app.getAppBean().getString("INITIALY"));
		assertEquals("-71.27", app.getAppBean().getString("INITIALX"));
		assertEquals("12", app.getAppBean().getString("ZOOMLEVEL"));
	}

	@Test
	public void unassignedWorkIsQueriedForTheMapAndTheMapIsToldOfACancel() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The command line is split on single spaces, so no argument may contain one. It gives
			// the data file, application, object and app bean, then the scripted steps: bind the
			// unassigned work bean over its query object, add the map control, fire the map's
			// unassignedwork event, set STATUS, execute and cancel.
			Start.main(("stubs/data/appt.sql WOTRACK WORKORDER " + AppBean.class.getName() + " bind unassignedwork="
					+ UnassignedWorkTableBean.class.getName() + "@UNASSIGNEDWORKQRY control map=" + MapControl.class.getName()
					+ " fire map:unassignedwork"
					+ " set unassignedwork:STATUS=WAPPR execute dialogcancel").split(" "));
		} finally {
			System.setOut(stdout);
		}
		String shown = out.toString("UTF-8");
		// The query result reaches the map as a callback carrying a JSON count of 2.
		assertTrue(shown, shown.contains("map callback: map.onQueryUnassignedWorkResult({\"count\":2,"));
		// The result must list work order 1002 and must not list 1001.
		assertTrue(shown, shown.contains("\"wonum\":\"1002\"") && !shown.contains("\"wonum\":\"1001\""));
		// Cancelling the dialog must send the map its cancel callback.
		assertTrue(shown, shown.contains("map callback: map.onQueryUnassignedWorkCancel()"));
	}

	@Test
	public void aMapControlsToolItemsAreShownInTheMatrixFormAndThoseLeftSelectedAreKept() throws Exception {
		app = new AppInstance(session, "MAPDESIGN", "MAPCTRLPROPS", DesignerAppBean.class.getName());
		Map<String, String> properties = map("id", "mapctrl");
		properties.put("toolitems", "zoomin,pan");
		app.addControl("mapctrl", ControlInstance.class.getName(), properties);
		// Selecting mapctrl in the designer makes it the control whose properties the mapprops
		// bean edits.
		session.fireEvent("MAPDESIGN", "selectcontrol", map("value", "mapctrl"));
		app.bind("mapprops", MapControlPropertiesBean.class.getName(), "MAPCTRLPROPS");
		session.fireEvent("mapprops");
		// The comma list "zoomin,pan" is expected as a JSON array holding one single-element array
		// per tool item, in the same order.
		assertEquals("[[\"zoomin\"],[\"pan\"]]", app.getDataBean("mapprops").getString("TOOLITEMS"));
		app.bind("toolitems", MapControlToolItemsBean.class.getName(), ":MAPTOOLITEM");
		// One MAPTOOLITEM row per listed tool item.
		assertEquals(2, app.getDataBean("toolitems").getMboSet().count());
		// Toggling row 0 (zoomin) clears its selection, so after dialogok only pan is written
		// back.
		session.fireEvent("toolitems", "toggleselectrow", map("row", "0"));
		session.fireEvent("dialogok");
		assertEquals("[[\"pan\"]]", app.getDataBean("mapprops").getString("TOOLITEMS"));
		MXServer.getMXServer().takeJournal();
	}

	@Test
	public void choosingAnApplicationGivesItsDefaultLayers() throws Exception {
		newLinearApp();
		// Setting APP to ASSET through the bound field must fill DESCRIPTION and create the
		// application's default layers. That means exactly one layer, whose IDLABEL and
		// STARTMEASUREATTRIBUTE are checked below.
		session.fireEvent("LinearAppLayer_app", "setvalue", map("value", "ASSET"));
		MboRemote row = app.getDataBean("linearapplayer").getMbo();
		assertEquals("Assets", row.getString("DESCRIPTION"));
		MboSetRemote layers = row.getMboSet("LINEARLAYER");
		assertEquals(1, layers.count());
		assertEquals("Work order ${wonum}", layers.getMbo(0).getString("IDLABEL"));
		assertEquals("STARTMEASURE", layers.getMbo(0).getString("STARTMEASUREATTRIBUTE"));
	}

	@Test
	public void anApplicationNotYetMappedIsPickedFromItsDomainWithItsDefaultLayers() throws Exception {
		newLinearApp();
		app.bind("appdom", com.ibm.tivoli.maximo.map.mapman.beans.MapLinearAppDomainDialogBean.class.getName(), "ALNDOMAIN");
		// Fired from the APP field, so the domain dialog knows which attribute to fill.
		session.fireEvent("LinearAppLayer_app", "appdom", new HashMap<String, String>());
		assertEquals(2, app.getDataBean("appdom").count()); // ASSET and SR: WOTRACK has its map
		// Picking row 0 must set APP to ASSET and bring the same default layers as typing the
		// value does.
		assertEquals(1, session.fireEvent("appdom", "selectrecord", map("row", "0")));
		MboRemote row = app.getDataBean("linearapplayer").getMbo();
		assertEquals("ASSET Assets", row.getString("APP") + " " + row.getString("DESCRIPTION"));
		assertEquals("Work order ${wonum}", row.getMboSet("LINEARLAYER").getMbo(0).getString("IDLABEL"));
	}

	@Test
	public void aLayersObjectIsPickedFromItsDomainIntoTheFieldThatOpenedTheLookup() throws Exception {
		openMapManager();
		app.bind("linearlayer", MapLinearLayerBean.class.getName(), ":LINEARLAYER");
		ControlInstance table = app.addControl("ll", ControlInstance.class.getName(), map("datasrc", "linearlayer"));
		// ll_obj is bound to OBJECTNAME of the layers table, so a lookup opened from it returns
		// its pick into that attribute.
		app.getCurrentPage().addComponent(new BoundComponentInstance("ll_obj", table, map("dataattribute", "OBJECTNAME")));
		app.bind("domlookup", MapLinearDomainDialogBean.class.getName(), "ALNDOMAIN");
		session.fireEvent("ll_obj", "domlookup", new HashMap<String, String>());
		assertEquals(1, session.fireEvent("domlookup", "selectrecord", map("row", "0")));
		// Row 0 of the object domain is ASSET, and it lands in OBJECTNAME of the first layer.
		assertEquals("ASSET", app.getDataBean("linearlayer").getMbo(0).getString("OBJECTNAME"));
	}
}
