// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.slroute;

import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/** A service-level route; as a dialog's row it also keeps the routes picked in a list (by position). */
public class SLRoute extends Mbo implements SLRouteRemote {

	private Vector<Integer> selection;
	private Vector<MboRemote> selectedRoutes = new Vector<MboRemote>();

	public SLRoute(MboSet ms) {
		super(ms);
	}

	public void setSLRouteSelection(Map<Integer, String> selection) {
		this.selection = new Vector<Integer>(selection.keySet());
	}

	public Vector<Integer> getSLRouteSelection() {
		return selection;
	}

	public void setSelectedSLRoutes(Vector<MboRemote> routes) {
		selectedRoutes = routes;
	}

	public Vector<MboRemote> getSelectedSLRoutes() {
		return selectedRoutes;
	}
}
