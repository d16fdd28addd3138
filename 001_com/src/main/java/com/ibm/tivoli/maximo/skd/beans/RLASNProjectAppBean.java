/*
 * Adds save, compare and dialog actions to the assignment project application. Saving clears
 * cached model data when DATERESTRICT changed outside the dispatch tab. Comparing builds a JSON
 * list of scenario projects, stores it on the app bean when that bean is a SKDProjectAppBean, and
 * pushes it to the Gantt control when the compare tab is already open. The labor and crew actions
 * only open their dialogs.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.WebClientEvent;

public class RLASNProjectAppBean extends RLProjectAppBean
{
	@Override
	public int SAVE() throws MXException, RemoteException
	{
		// Captured before super.SAVE() so the check below sees the state from before the save.
		boolean dataRestrictModified = getMbo().isModified("DATERESTRICT");
		int result = super.SAVE();
		String tabType = (String) app.getApplicationPage().get("currentapptabtype");
		// A null tab type skips the cache clear, and so does the dispatch tab, even when
		// DATERESTRICT changed.
		if (tabType != null && !tabType.equals("dispatch"))
		{
			if (dataRestrictModified)
			{
				clientSession.getHttpSession().removeAttribute("_model");
				clientSession.getCurrentApp().remove("FWM_APP_CACHE");
			}
		}
		return result;
	}

	@Override
	public int COMPARE() throws MXException, RemoteException
	{
		return skdcomparescenario();
	}

	/*
	 * This method navigates to the compare tab and populates the compare gantt data with the scenario projects.
	 */
	public int skdcomparescenario() throws MXException, RemoteException
	{
		TabGroup maintab = (TabGroup) app.getApplicationPage().getControlInstance("maintabs");
		String tabid = maintab.getCurrentTab().getId();
		Log.debug("Compare Scenarios: Current Tab ID: {}", tabid);
		boolean tabChanged = false;

		// When this switches tabs, the event push further down is skipped, but the list still
		// reaches the app bean's compare items.
		if (!tabid.equalsIgnoreCase("viewercompareng"))
		{
			Log.debug("Compare Scenarios: moving to compare tab {}", "viewercompareng");
			clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "viewercompareng", clientSession));
			tabChanged = true;
		}

		JSONArray compareList = new JSONArray();

		MboSetRemote scenarioSet = app.getAppBean().getMbo().getMboSet("SCENARIOPROJECTS");
		int s = scenarioSet.count();

		for (int i = 0; i < s; ++i)
		{
			MboRemote mbo = scenarioSet.getMbo(i);
			compareList.add(toJsonObject(mbo));
		}

		// A single scenario gets the current project inserted at index 0, giving two entries: one
		// scenario S1 yields [current, S1]. With no scenarios the list stays empty.
		if (compareList.size() == 1)
		{
			compareList.add(0, toJsonObject(app.getAppBean().getMbo()));
		}

		if (app.getAppBean() instanceof SKDProjectAppBean)
		{
			((SKDProjectAppBean) app.getAppBean()).getCompareItems().clear();
			((SKDProjectAppBean) app.getAppBean()).getCompareItems().addAll(compareList);
		}

		JSONObject evtArgs = new JSONObject();
		evtArgs.put("compare", compareList);

		// The event is pushed only when the compare tab was already showing.
		if (!tabChanged)
		{
			TabGroup tabs = (TabGroup) app.getApplicationPage().getControlInstance("viewercompareng_tabs");
			String tab = tabs.getCurrentTab().getId();

			try
			{
				// The target mini app is the active compare sub-tab id plus "_app"; a failed push
				// is only logged, and the action still returns 1.
				MiniAppControl.pushClientEvent(clientSession, tab + "_app", "skd.compare.scenarios", evtArgs.serialize());
			} catch (IOException e)
			{
				Log.warn("Failed to push 'skd.compare.scenarios' event to Gantt Control", e);
			}
		}

		Log.debug("Compare Scenarios: Compare action completed with the following args: {}", evtArgs);
		return 1;
	}

	/**
	 * Only skdprojectid and scenarioname are copied, both read as strings.
	 */
	public static JSONObject toJsonObject(MboRemote mbo) throws RemoteException, MXException
	{
		JSONObject jo = new JSONObject();
		jo.put("skdprojectid", mbo.getString("skdprojectid"));
		jo.put("scenarioname", mbo.getString("scenarioname"));
		return jo;
	}

	/**
	 * Shows the assign labor dialog.
	 */
	public int ASSIGNLAB() throws MXException, RemoteException
	{
		RequestHandler.showDialog(this.sessionContext, "assignlabdlg");

		return 1;
	}

	/**
	 * This gives a dialog to let user to pick filters for crew assignment.
	 */
	public int CRWASSIGNA() throws MXException, RemoteException
	{
		clientSession.loadDialog("assigncrewdlg");
		return 1;
	}
}
