// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A service-level route; as a dialog's row it also keeps the routes picked in a list (by position). */
public class SLRoute extends Mbo implements SLRouteRemote {

	private Vector<Integer> selection;
	private Vector<MboRemote> selectedRoutes = new Vector<MboRemote>();

	public SLRoute(MboSet ms) {
		super(ms);
	}

	/** Once the organization is chosen, the labourer or crew of the route can be entered. */
	@Override
	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException {
		super.setValue(attribute, value, accessModifier);
		if (attribute.equalsIgnoreCase("ORGID"))
			setFieldFlag(new String[] { "LABORCODENP", "AMCREWNP" }, READONLY, isNull("ORGID"));
	}

	@Override
	public void setValue(String attribute, String value) throws MXException, RemoteException {
		setValue(attribute, value, NONE);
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
