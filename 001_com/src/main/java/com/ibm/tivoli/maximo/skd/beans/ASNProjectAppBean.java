/*
 * Application bean for the assignment project app, where a project has scenario records flagged by
 * DFLTSCENARIO. It limits the result list to default scenarios and lets the user jump to a
 * scenario or back to the default one. It also publishes either the whole project or selected
 * records, runs the origin-destination matrix build as a long operation and picks the Gantt mini
 * app from the current tab type. PUBLISH and PUBSELECTED share the ids field, and a non-empty
 * value skips the return-to-default steps after the commit.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class ASNProjectAppBean extends SKDProjectAppBean {

	protected static final String SEPARATOR_TOKEN = "\u00a7";

	@Override
	public void initializeApp() throws MXException, RemoteException {
		DataBean resultsBean = app.getResultsBean();
		// Filters on the locale's display value for yes, so only default-scenario projects are
		// listed before the base initialization runs.
		resultsBean.setQbe("DFLTSCENARIO", MXFormat.getDisplayYesValue(clientSession.getLocale()));
		resultsBean.reset();
		super.initializeApp();
	}

	public int VMAINSNRIO() throws MXException, RemoteException {
		MboSetRemote scenarioSet = app.getAppBean().getMbo().getMboSet("skdprojectscenario");
		// With no scenarios it throws an error, with exactly one it opens that scenario directly,
		// and with more than one it opens the manresults dialog for the user to pick.
		int count = scenarioSet.count();
		if (count == 0)
			throw new MXApplicationException("scheduler", "noscenarios");

		if (count == 1) {
			long uid = scenarioSet.getMbo(0).getUniqueIDValue();

			String selectedScenarioProject;
			selectedScenarioProject = (new Long(uid)).toString();

			MboRemote moveToSKDProject = app.getAppBean().getMboForUniqueId(uid);
			((SKDProject) moveToSKDProject).setScenarioProjectString(moveToSKDProject);

			// The viewer event is sent only while the maintabs tab group shows the viewer tab; on
			// other tabs only the record switch happens.
			TabGroup maintab = ((TabGroup) this.app.getApplicationPage().getControlInstance("maintabs"));
			String tabid = maintab.getCurrentTab().getId();

			if (tabid.equalsIgnoreCase("viewer"))
				sentViewScenarioEvent(selectedScenarioProject, moveToSKDProject);

			return 1;
		} else {
			clientSession.loadDialog("manresults");
			return 1;
		}
	}

	public int GOTOMAINSNRIO() throws MXException, RemoteException {
		MboSetRemote scenarioSet = app.getAppBean().getMbo().getMboSet("skdprojectscenario");

		int count = scenarioSet.count();
		if (count == 0)
			throw new MXApplicationException("scheduler", "noscenarios");

		MboRemote scenariombo;
		long uid = (long) 0;
		int i = 0;
		// Walks the rows until getMbo returns null and stops at the first row with DFLTSCENARIO
		// set; if no row has it set, uid stays 0.
		for (scenariombo = scenarioSet.getMbo(i); scenariombo != null; scenariombo = scenarioSet.getMbo(i)) {
			if (scenariombo.getBoolean("DFLTSCENARIO")) {
				uid = scenariombo.getUniqueIDValue();
				break;
			}
			i++;
		}

		String selectedScenarioProject;
		selectedScenarioProject = (new Long(uid)).toString();

		MboRemote moveToSKDProject = app.getAppBean().getMboForUniqueId(uid);
		((SKDProject) moveToSKDProject).setScenarioProjectString(moveToSKDProject);

		TabGroup maintab = ((TabGroup) this.app.getApplicationPage().getControlInstance("maintabs"));
		String tabid = maintab.getCurrentTab().getId();

		if (tabid.equalsIgnoreCase("viewer"))
			sentViewScenarioEvent(selectedScenarioProject, moveToSKDProject);

		return 1;
	}

	@Override
	public int PUBLISH() throws MXException, RemoteException {

		// ids is empty when PUBLISH is called directly, so after committing, the bean refreshes,
		// returns to the default scenario and refreshes again. When PUBSELECTED calls it with a
		// selection, it only commits.
		int ret = COMMIT();
		if (ids.isEmpty()) {
			ret = REFRESH();
			ret = GOTOMAINSNRIO();
			ret = REFRESH();
		}
		return ret;
	}

	private int checkscenarioexist() throws MXException, RemoteException {

		int ret = 2;
		MboRemote skdProject = app.getAppBean().getMbo();
		MboSetRemote scenarioSet = skdProject.getMboSet("SCENARIOPROJECTS");
		if (scenarioSet.count() >= 2) {
			WebClientEvent event = this.clientSession.getCurrentEvent();

			int msgRet = event.getMessageReturn();

			if (msgRet < 0) /* no yes option has been entered yet */
				throw new MXApplicationYesNoCancelException("scenarioexistanddeleteid", "scheduler", "scenarioexist");
			else if (msgRet == MXApplicationYesNoCancelException.YES) { // User decides to delete the view scenario
				long currentScenariouniqueid = skdProject.getUniqueIDValue();
				long defaultScenariouniqueid = skdProject.getUniqueIDValue();

				MboRemote viewScenario = (MboRemote) scenarioSet.getMbo(0);
				if (viewScenario != null) {
					if (viewScenario.getBoolean("DFLTSCENARIO")) {
						defaultScenariouniqueid = viewScenario.getUniqueIDValue();
						viewScenario = scenarioSet.getMbo(1);
					} else {
						defaultScenariouniqueid = scenarioSet.getMbo(1).getUniqueIDValue();
					}
				}
				viewScenario.delete(2L);

				this.app.getAppBean().save();
				if (currentScenariouniqueid != defaultScenariouniqueid) {
					app.getAppBean().getMboForUniqueId(defaultScenariouniqueid);
				}
				ret = 2;
			} else if (msgRet == MXApplicationYesNoCancelException.NO) {
				ret = 1;
			}
		}
		return ret;
	}

	@Override
	public int COMPARE() throws MXException, RemoteException {
		// show the dialog for selecting the scenarios to compare
		RequestHandler.showDialog(sessionContext, "selectcomparescenarios");
		return 1;
	}

	String ids = "";
	String[] selectedRecords;

	public int PUBSELECTED() throws MXException, RemoteException {
		MboRemote appMbo = app.getAppBean().getMbo();
		// Publishing a selection is refused while the default scenario is open; otherwise the user
		// needs the PUBLISH option and the SAVE action.
		if (!(appMbo.getBoolean("dfltscenario"))) {
			appMbo.sigOptionAccessAuthorized("PUBLISH");
			// user should at least have save action access right
			this.checkActionAccess("SAVE");

			String selection = clientSession.getRequestParameter("selection");
			selectedRecords = null;
			// The selection parameter arrives bracketed, so the first and last characters are
			// dropped: [12,15] gives the records 12 and 15. An empty parameter leaves
			// selectedRecords null.
			if (selection.length() > 0) {
				selection = selection.substring(1, selection.length() - 1);
				selectedRecords = selection.split(",");
			}

			ids = checkWOSelected(selectedRecords);

			if (ids.length() > 0) {
				PUBLISH();
			}
			// Cleared afterwards so that a later direct PUBLISH takes the refresh path again.
			ids = "";
			return 2;
		} else
			throw new MXApplicationException("scheduler", "cannotpublish");
	}

	/**
	 * Holds the last populate result across calls of POPUMATRIX; it starts as true, so success is
	 * reported if no populate has run.
	 */
	boolean ret = true;

	public int POPUMATRIX() throws MXException, RemoteException {
		MboRemote skdProject = app.getAppBean().getMbo();

		String[] param = new String[1];
		param[0] = skdProject.getString("name");

		// The matrix is populated only when runLongOp returns true, and the result message, which
		// names the project, is shown only once haslongOpCompleted returns true.
		if (sessionContext.runLongOp(this, "POPUMATRIX")) {
			ret = ((SKDProject) skdProject).populateOriginDestMatrix();
		}

		if (sessionContext.haslongOpCompleted()) {
			if (ret) // notify user
				Utility.showMessageBox(sessionContext.getCurrentEvent(), "scheduler", "matrixpopulatesucess", param);
			else
				Utility.showMessageBox(sessionContext.getCurrentEvent(), "scheduler", "matrixpopulatefailed", param);
		}

		return 1;
	}

	@Override
	protected String getGanttMiniappID() {
		String miniappID = "";
		// The tab types dispatch, assignment and work map to their mini app IDs; any other or
		// missing tab type gives an empty string.
		String tabType = (String) this.app.getApplicationPage().get("currentapptabtype");

		if (tabType != null && tabType.equals("dispatch"))
			miniappID = "dispath_gantt";
		else if (tabType != null && tabType.equals("assignment"))
			miniappID = "assignments_miniapp";
		else if (tabType != null && tabType.equals("work"))
			miniappID = "workview_viewer_miniapp";
		return miniappID;
	}

}
