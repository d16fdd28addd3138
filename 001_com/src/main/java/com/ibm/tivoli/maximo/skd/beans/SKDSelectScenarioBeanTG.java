/*
 * Replaces the scenario comparison with one aimed at the viewercompareng tab, queuing a switch to
 * that tab when another tab is showing. It requires exactly two selected scenarios and records
 * their ids as the base class does. It also collects each scenario as a JSON object with
 * skdprojectid and scenarioname into the app bean's compare items. When the tab was already
 * showing, it pushes a skd.compare.scenarios event straight to the current inner tab's mini app.
 * cancelDialog returns from the compare tab to the previous one.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDSelectScenarioBeanTG extends SKDSelectScenarioBean {
	/**
	 * Client event name pushed to the compare mini app together with the JSON compare list.
	 */
	public static final String COMPARE_EVENT_ID = "skd.compare.scenarios";
	private static final String COMPARE_TAB_ID = "viewercompareng";

	@Override
	public int skdcomparescenario() throws MXException, RemoteException {
		TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
		String tabid = maintab.getCurrentTab().getId();

		Log.debug("Compare Scenarios: Current Tab ID: {}", tabid);

		// Records whether a tab switch was queued; this decides below whether the event is pushed
		// now.
		boolean tabChanged = false;
		if (!tabid.equalsIgnoreCase(COMPARE_TAB_ID)) {
			Log.debug("Compare Scenarios: moving to compare tab {}", COMPARE_TAB_ID);
			// switch to compare tab now
			clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), COMPARE_TAB_ID, clientSession));
			tabChanged = true;
		}

		JSONArray compareList = new JSONArray();
		Vector querySet = getSelection();
		Set selectedSet = null;
		// Both the selected-id set and the compare items are emptied here, so they only ever hold
		// the current selection.
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			selectedSet = ((SKDProjectAppBean) app.getAppBean()).getSelectedScenarios();
			selectedSet.clear();
			((SKDProjectAppBean) app.getAppBean()).getCompareItems().clear();
		}
		int selected = 0;
		int s = querySet.size();
		for (int i = 0; i < s; i++) {
			MboRemote mbo = (MboRemote) querySet.get(i);
			if (mbo.isSelected()) {
				compareList.add(toJsonObject(mbo));
				selected++;
				if (selectedSet != null) {
					selectedSet.add(mbo.getUniqueIDValue());
				}
			}
		}

		// error if we do not have 2 items selected
		if (selected != 2) {
			// For example, 1 or 3 selections throw here; the compare items stay empty, since they
			// are filled further down.
			throw new MXApplicationException("scheduler",
					"compare_scenarios_invalid_selection");
		}

		if (selectedSet != null && selectedSet.size() > 0) {
			int scenNum = 1;
			// The first id in the set's iteration order goes to skdid1 and the second to skdid2.
			for (Iterator it = selectedSet.iterator(); it.hasNext();) {
				if (scenNum == 1) {
					app.getAppBean().setValue("skdid1", it.next().toString());
					scenNum = 2;
				} else {
					app.getAppBean().setValue("skdid2", it.next().toString());
				}
			}

			app.getAppBean().getMbo().setValue("compare", true);
		}

		// The payload has the form {"compare":[{skdprojectid, scenarioname}, ...]} holding the two
		// selected rows.
		JSONObject evtArgs = new JSONObject();
		evtArgs.put("compare", compareList);

		// The list is kept on the app bean whether or not the event is pushed below.
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			((SKDProjectAppBean) app.getAppBean()).getCompareItems().addAll(compareList);
		}

		if (!tabChanged) {
			// no tab switch, so call the event handler right away
			TabGroup tabs = (TabGroup) app.getApplicationPage().getControlInstance("viewercompareng_tabs");
			String tab = tabs.getCurrentTab().getId();
			try {
				// The target is the inner tab id plus '_app'; for example, tab gantt gives
				// gantt_app. A failed push is only logged, and the dialog still closes.
				MiniAppControl.pushClientEvent(clientSession, tab + "_app", COMPARE_EVENT_ID, evtArgs.serialize());
			} catch (IOException e) {
				Log.warn("Failed to push '" + COMPARE_EVENT_ID + "' event to Gantt Control", e);
			}
		}

		Log.debug("Compare Scenarios: Compare action completed with the following args: {}", evtArgs);

		// close the dialog
		WebClientEvent modeEvent = new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession);
		WebClientRuntime.sendEvent(modeEvent);
		return 1;
	}

	@Override
	public int cancelDialog() throws MXException, RemoteException {
		// The base cancel runs first. If the compare tab is showing, the event value is set to the
		// tab group's last id, and the changetab result replaces the base result.
		int result = super.cancelDialog();
		TabGroup maintab = (TabGroup) app.getApplicationPage().getControlInstance("maintabs");
		if (maintab.getCurrentTab().getId().equals(COMPARE_TAB_ID)) {
			clientSession.getCurrentEvent().setValue(maintab.getLastId());
			return maintab.changetab();
		}
		return result;
	}

	/**
	 * Builds the entry sent for one scenario, with both values read as strings.
	 */
	public static JSONObject toJsonObject(MboRemote mbo) throws RemoteException, MXException {
		JSONObject jo = new JSONObject();
		jo.put("skdprojectid", mbo.getString("skdprojectid"));
		jo.put("scenarioname", mbo.getString("scenarioname"));
		return jo;
	}

}
