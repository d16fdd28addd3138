/*
 * Application bean for scheduler projects: it caches the remote scheduler service, fetches the
 * project's gantt model from it and drives saving. PUBLISH, COMMIT and SAVE form one chain.
 * PUBLISH checks the option, and COMMIT marks a non-default scenario for publishing with any work
 * orders checkWOSelected collected. COMMIT(boolean) then saves and optionally calls REFRESH to
 * drop the service's model. The cost and labour calculations populate their sets and save with
 * populateSkdData cleared, so the model's dates are not pushed.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.app.SKDCostSet;
import com.ibm.tivoli.maximo.skd.app.SKDLaborHrsSet;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Base of the scheduler project applications (SKDPROJECT). It reaches the scheduler service
 * ("SCHEDULER") that holds the project's gantt model, saves and publishes the project, switches
 * the viewer to a scenario and works out labour hours and costs.
 */
public class SKDProjectAppBean extends AppBean {

	/**
	 * Looked up once and cached; initializeApp fills it early, so later calls reuse the same
	 * remote.
	 */
	protected SKDAppServiceRemote appServiceRemote;

	/** When false, the next save leaves the gantt model's project dates as they are. */
	protected boolean populateSkdData = true;
	/** The work orders checkWOSelected found, which the next publish is limited to. */
	private String selectedWorkOrders = "";

	/**
	 * Insertion order is kept and duplicates are ignored; the getter hands out this same set, so
	 * callers change it directly.
	 */
	private final Set<Long> selectedScenarios = new LinkedHashSet<Long>();
	/**
	 * getCompareItems returns this array without copying it.
	 */
	private final JSONArray compareItems = new JSONArray();

	@Override
	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();
		getSKDAppService();
	}

	public SKDAppServiceRemote getSKDAppService() throws RemoteException, MXException {
		if (appServiceRemote == null)
			appServiceRemote = (SKDAppServiceRemote) MXServer.getMXServer().lookup("SCHEDULER");
		return appServiceRemote;
	}

	public SKDAppServiceBeanRemote getSKDAppServiceBean() throws RemoteException, MXException {
		// Each call asks the service for a bean for the current user; nothing is cached here.
		return getSKDAppService().getSKDAppServiceBean(clientSession.getUserInfo());
	}

	public SKDProject getCurrentProject() {
		return (SKDProject) getMbo();
	}

	public Set<Long> getSelectedScenarios() {
		return selectedScenarios;
	}

	public JSONArray getCompareItems() {
		return compareItems;
	}

	/** The project's gantt model as the scheduler service holds it. */
	protected IMXGanttModel loadModel() throws RemoteException, MXException {
		MboRemote project = getMbo();
		// With no current record, no model is returned rather than an error.
		if (project == null)
			return null;
		try {
			// get() blocks until the service has built the model; an interruption or a build
			// failure is rethrown as an MXSystemException.
			return ((SKDAppService) getSKDAppService())
					.getFutureModel(clientSession.getUserInfo(), String.valueOf(project.getUniqueIDValue())).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new MXSystemException("scheduler", "loadmodel", e);
		}
	}

	/** The id of the gantt mini app of the current tab; none here. */
	protected String getGanttMiniappID() {
		return "";
	}

	/** The gantt model follows changed project dates; the project lists override this. */
	protected void updateProjectDatesForModel(MboRemote skdProject) {
	}

	/** Drops the model the service built, so it is built again from the saved rows. */
	public int REFRESH() throws MXException, RemoteException {
		MboRemote project = getMbo();
		// The cached model is dropped only when the service is the local implementation; the
		// data-changed event fires in every case.
		if (project != null && getSKDAppService() instanceof SKDAppService)
			((SKDAppService) getSKDAppService()).clearModel(String.valueOf(project.getUniqueIDValue()));
		fireDataChangedEvent();
		return 1;
	}

	@Override
	public int SAVE() throws MXException, RemoteException {
		MboRemote project = getMbo();
		// Dates are pushed to the model before the save. The flag is reset before super.SAVE, so a
		// skipped update covers one save only, even if the save throws.
		if (project != null && populateSkdData)
			updateProjectDatesForModel(project);
		populateSkdData = true;
		return super.SAVE();
	}

	/**
	 * Saves the project; a scenario that is not the default one is published with it (its dates go
	 * to its work orders, those checkWOSelected found if it was asked, and the default scenario),
	 * and the model is then built again.
	 */
	public int COMMIT() throws MXException, RemoteException {
		SKDProjectRemote project = (SKDProjectRemote) getMbo();
		// Only a non-default scenario is flagged for publishing; the default project is just
		// saved.
		if (project != null && !project.getBoolean("DFLTSCENARIO")) {
			project.setPublishFlag(true);
			((SKDProject) project).setPublishObjects(selectedWorkOrders);
		}
		// Cleared before saving, so a selection applies to at most one commit.
		selectedWorkOrders = "";
		return COMMIT(true);
	}

	/** Saves the project with the flags it carries; with refresh the model is then built again. */
	public int COMMIT(boolean refresh) throws MXException, RemoteException {
		SAVE();
		// Without refresh, the service's model is kept and no data-changed event fires.
		return refresh ? REFRESH() : 1;
	}

	/** Publishes the current scenario. */
	public int PUBLISH() throws MXException, RemoteException {
		// Throws when the user lacks the PUBLISH option, so nothing is saved.
		getMbo().sigOptionAccessAuthorized("PUBLISH");
		return COMMIT();
	}

	/** Opens the dialog to choose the scenarios to compare. */
	public int COMPARE() throws MXException, RemoteException {
		clientSession.loadDialog("selectcomparescenarios");
		return 1;
	}

	/** Asks the viewer of the current tab to show the scenario. */
	public void sentViewScenarioEvent(String selectedScenarioProject, MboRemote defaultSKDProject)
			throws MXException, RemoteException {
		Map<String, String> args = new HashMap<String, String>();
		// The argument map's only key is the selected scenario project, and its value is the
		// default project's scenario text.
		args.put(selectedScenarioProject, ((SKDProject) defaultSKDProject).getScenarioString(defaultSKDProject));
		// Assignment boards (usewith GRPASSIGN) keep their viewer id under asnviewerId, and all
		// others under skdviewerId.
		String viewerIdKey = defaultSKDProject.getString("usewith").equals("GRPASSIGN") ? "asnviewerId" : "skdviewerId";
		WebClientEvent event = new WebClientEvent("skdappletevent", (String) app.get(viewerIdKey), args, clientSession);
		event.addParameter("skdappletevent_targeteventname", "view_scenario");
		clientSession.queueEvent(event);
	}

	/**
	 * The selected gantt records that are work orders of this project (their WORKORDERID), as a
	 * comma list; empty when there are none. The next publish is limited to them.
	 */
	public String checkWOSelected(String[] selectedRecords) throws MXException, RemoteException {
		StringBuilder ids = new StringBuilder();
		if (selectedRecords == null)
			return "";
		// Each record is matched against every activity; only WORKORDER activities with that
		// OBJECTID count.
		MboSetRemote activities = getMbo().getMboSet("SKDACTIVITY");
		for (String record : selectedRecords) {
			// Records are trimmed, so " 12" matches 12. For example, records 12 and 99, where only
			// 12 is a work-order activity, give "12".
			String id = record.trim();
			for (MboRemote a = activities.moveFirst(); a != null; a = activities.moveNext())
				if ("WORKORDER".equals(a.getString("OBJECTNAME")) && a.getString("OBJECTID").equals(id)) {
					// The comma goes before every id but the first; a record given twice is listed
					// twice.
					ids.append(ids.length() == 0 ? "" : ",").append(id);
					break;
				}
		}
		selectedWorkOrders = ids.toString();
		return selectedWorkOrders;
	}

	/** Checks the e-signature of the option on the record, as a dialog's action asks. */
	public void checkESigAccess(String option, MboRemote mbo) throws MXException, RemoteException {
		// Without a record, only authentication is checked.
		if (mbo != null)
			mbo.sigOptionAccessAuthorized(option);
		checkESigAuthenticated(option);
	}

	/** Notes when and by which method percent complete was last worked out. */
	public void updatePercentCompleteLastCall(MboRemote project, IMXGanttModel.PercentCompleteType type)
			throws MXException, RemoteException {
		project.setValue("PCLASTCALC", MXServer.getMXServer().getDate(), 11L);
		project.setValue("PCTYPE", type.name(), 11L);
	}

	/** Sets end to start plus the duration in hours; answers it. */
	public Date sumDuration(Date start, Date end, long duration) {
		// end is changed in place and returned: start 08:00 with a duration of 2 adds 7,200,000
		// ms, giving 10:00.
		end.setTime(start.getTime() + duration * 3600000L);
		return end;
	}

	/** Labour hours per craft of the project's assignments (SKDLABORHRS). */
	public int calculatelaborhrs() throws MXException, RemoteException {
		// Uses the record of the application's main bean rather than getMbo().
		MboRemote project = app.getAppBean().getMbo();
		if (project != null) {
			((SKDLaborHrsSet) project.getMboSet("SKDLABORHRS")).populate(false);
			// The cleared flag keeps this save from pushing dates to the gantt model.
			populateSkdData = false;
			SAVE();
		}
		return 2;
	}

	private int calculateCosts(MboRemote project, String objectName) throws MXException, RemoteException {
		if (project != null) {
			((SKDCostSet) project.getMboSet("SKDCOST")).populate(objectName);
			// As in calculatelaborhrs, the save skips the model date update.
			populateSkdData = false;
			SAVE();
		}
		return 2;
	}

	/** Costs per work order of the project (SKDCOST). */
	public int calculatewocost() throws MXException, RemoteException {
		return calculateCosts(app.getAppBean().getMbo(), "WORKORDER");
	}

	/** Costs of the project's forecast preventive maintenance (its PM activities). */
	public int calculatepmfocost() throws MXException, RemoteException {
		return calculateCosts(app.getAppBean().getMbo(), "PM");
	}

	/** Work-order costs of the project and of each of its scenarios. */
	public int calculatewocostall() throws MXException, RemoteException {
		MboRemote project = app.getAppBean().getMbo();
		if (project == null)
			return 2;
		MboSetRemote scenarios = project.getMboSet("SCENARIOPROJECTS");
		// The scenario cost sets are populated without a save of their own; the project's save in
		// calculateCosts follows.
		for (MboRemote scenario = scenarios.moveFirst(); scenario != null; scenario = scenarios.moveNext())
			((SKDCostSet) scenario.getMboSet("SKDCOST")).populate("WORKORDER");
		return calculateCosts(project, "WORKORDER");
	}
}
