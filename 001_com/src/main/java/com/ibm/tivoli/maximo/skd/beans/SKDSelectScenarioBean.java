/*
 * Backs a multi-select list of a project's scenarios and compares the chosen ones. getMboSetRemote
 * selects again the rows whose unique ids are in the SKDProjectAppBean's selected-scenario set,
 * seeding that set with the current record when it is empty. skdcomparescenario refills that set
 * from the user's picks, writes the ids to skdid1 and skdid2, and sets the compare flag. It then
 * queues a compare_scenarios event to the viewer applet and closes the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDSelectScenarioBean extends MultiselectDataBean
{
	/**
	 * Sorts by dfltscenario and then changedate, both descending; reset requeries so the order
	 * applies.
	 */
	protected MboSetRemote _getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		mboSetRemote.setOrderBy("dfltscenario desc, changedate desc");
		mboSetRemote.reset();
		return mboSetRemote;
	}

	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException
	{
		Set<Long> selected = null;
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			selected = ((SKDProjectAppBean)app.getAppBean()).getSelectedScenarios();
			// A null result gets a fresh local TreeSet, which is seeded here but not stored on the
			// app bean.
			if (selected == null) {
				selected = new TreeSet<Long>();
			}
			if (selected.size() == 0 && app.getAppBean().getMbo() != null) {
				selected.add(app.getAppBean().getMbo().getUniqueIDValue());
			}
		}

		MboSetRemote set = _getMboSetRemote();
		// Delete marks are cleared on all rows before the selections are applied again.
		set.undeleteAll();
		// Rows are matched by unique id; for example, with selected holding 42, only the row whose
		// unique id is 42 is selected.
		if (selected != null && selected.size() > 0) {
			int s = set.count();
			for (int i = 0; i < s; i++) {
				MboRemote mbo = set.getMbo(i);
				if (selected.contains(mbo.getUniqueIDValue())) {
					mbo.select();
				}
			}
		}

		return set;
	}

	public int skdcomparescenario()
			throws MXException, RemoteException
	{
		TabGroup maintab = (TabGroup)app.getApplicationPage().getControlInstance("maintabs");
		String tabid = maintab.getCurrentTab().getId();
		// Unless the viewer tab is showing, a switch to the gantt tab is queued, so it runs after
		// this method.
		if (!tabid.equalsIgnoreCase("viewer")) {
			clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "gantt", clientSession));
		}
		HashMap args = new HashMap();
		Vector querySet = getSelection();
		Set selectedSet = null;
		// The shared set is cleared and refilled, so it holds only the rows selected now, and
		// getMboSetRemote uses it to restore them next time.
		if (app.getAppBean() instanceof SKDProjectAppBean) {
			selectedSet = ((SKDProjectAppBean)app.getAppBean()).getSelectedScenarios();
			selectedSet.clear();
		}
		int selected = 0;
		int s = querySet.size();
		for (int i = 0; i < s; i++) {
			MboRemote mbo = (MboRemote)querySet.get(i);
			if (mbo.isSelected()) {
				// args maps skdprojectid to scenarioname for the applet; two rows with the same
				// skdprojectid share one entry.
				args.put(mbo.getString("skdprojectid"), mbo.getString("scenarioname"));
				selected++;
				if (selectedSet != null) {
					selectedSet.add(mbo.getUniqueIDValue());
				}
			}
		}
		// One or two selected rows are accepted; for example, 0 or 3 raise
		// compare_scenarios_invalid_selection, after the shared set has already been refilled.
		if ((selected > 2) || (selected == 0)) {
			throw new MXApplicationException("scheduler",
					"compare_scenarios_invalid_selection");
		}

		if (selectedSet != null && selectedSet.size() > 0) {
			// Ids are taken in the set's iteration order: the first goes to skdid1 and the rest to
			// skdid2. With one selection only skdid1 is written.
			int scenNum = 1;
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

		// GRPASSIGN projects send the event to the viewer id stored under asnviewerId instead of
		// skdviewerId.
		String viewerIdKey = "skdviewerId";
		if (app.getAppBean().getMbo() != null && app.getAppBean().getMbo().getString("usewith").equals("GRPASSIGN")) {
			viewerIdKey = "asnviewerId";
		}
		// The applet event carries the id map and names compare_scenarios as its target event.
		WebClientEvent appletEvent = new WebClientEvent("skdappletevent", (String)app.get(viewerIdKey), args, clientSession);
		appletEvent.addParameter("skdappletevent_targeteventname", "compare_scenarios");
		clientSession.queueEvent(appletEvent);

		WebClientEvent modeEvent = new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession);
		WebClientRuntime.sendEvent(modeEvent);
		return 1;
	}
}
