/*
 * Builds the work view's grid options and hands out the current project's model, both through the
 * base bean, whose loadProject gives the model as a future.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The work view of the application's current project: its activities in a tree with their gantt
 * bars, the search box, the goto and zoom buttons.
 */
public class WorkViewBean extends BaseTreeGridMiniAppBean {

	@Override
	protected UIOptions createUIOptions(String id) throws MXException, IOException {
		// The base options come first; this view then adds its per-project saved-configuration id,
		// quick search, and the goto and zoom toolbar entries.
		UIOptions opts = super.createUIOptions(id);
		opts.cfgId = CfgId("WORKVIEW_" + id);
		addQuickSearch(opts);
		addGotoToolbarOptions(opts);
		addZoomToToolbarOptions(opts);
		return opts;
	}

	/** The model of the application's current project. */
	public MXGanttModel getProject() throws RemoteException, MXException {
		try {
			// get() blocks until the model is loaded. An interrupted wait or a failed load becomes
			// the scheduler "noproject" error, with the cause kept.
			return loadProject(null).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new MXApplicationException("scheduler", "noproject", e);
		}
	}
}
