/*
 * Stages the route lines and keeps the stop lines as they were passed. addUpdToRoute writes each
 * route and then scans every kept stop for it, so a route and its stops are saved or reset
 * together.
 */
package cpc.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Staging set of the route import: each line of the ROUTE sheet is written as a route (ROUTES,
 * added or updated by ROUTE) with the lines of the ROUTE_STOP sheet that name it as its stops
 * (ROUTE_STOP, added or updated by ROUTE and STOPSEQUENCE).
 */
public class CustRouteImpSet extends CustImpSet {

	private ArrayList<HashMap<String, String>> stops = new ArrayList<HashMap<String, String>>();

	public CustRouteImpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void NewImportListByExcel(HashMap<String, HashMap<String, String>> readedData,
			ArrayList<HashMap<String, String>> routestopList) throws MXException, RemoteException {
		// Stop maps do not pass through stageLine, so their keys must already be upper-case column
		// names; a null list means no stops.
		stops = routestopList == null ? new ArrayList<HashMap<String, String>>() : routestopList;
		stage(readedData);
	}

	public int addUpdToRoute() throws MXException, RemoteException {
		final MboSetRemote routes = master("ROUTES");
		final MboSetRemote routeStops = master("ROUTE_STOP");
		return importLines(new LineImport() {
			public void run(Map<String, String> line) throws MXException, RemoteException {
				String route = line.get("ROUTE");
				copy(line, findOrAdd(routes, "ROUTE", route), "DESCRIPTION", "F_TACASE", "ROUTESTOPSBECOME");
				for (HashMap<String, String> stop : stops)
					if (route.equalsIgnoreCase(stop.get("ROUTE"))) {
						MboRemote row = findOrAdd(routeStops, "ROUTE", route, "STOPSEQUENCE", stop.get("STOPSEQUENCE"));
						copy(stop, row, "LOCATION", "ASSETNUM", "DESCRIPTION", "JPNUM");
					}
			}
		}, routes, routeStops);
	}
}
