// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.slroute;

import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboRemote;

/** A service-level route (SLROUTE): a labourer's or crew's day from a start to an end location. */
public interface SLRouteRemote extends MboRemote {

	void setSLRouteSelection(Map<Integer, String> selection);

	Vector<Integer> getSLRouteSelection();

	void setSelectedSLRoutes(Vector<MboRemote> routes);

	Vector<MboRemote> getSelectedSLRoutes();
}
