/*
 * Appends route stops from a location picker: copycustwo walks the picker's rows and adds one stop
 * per selected row to this set, numbering them after the current count.
 */
package cpc.app.route_stop;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The stops of a route (ROUTE_STOP). */
public class custRouteStopSet extends MboSet {

	public custRouteStopSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Adds each selected location of the picker's set as a stop of the route, numbered on from the
	 * stops the route already has; the application's save writes them.
	 */
	public void copycustwo(MboSetRemote selected, String route) throws MXException, RemoteException {
		// The count includes every row already in this set, so with 3 stops and two picked
		// locations the new stops get 4 and 5.
		int sequence = count();
		MboRemote location;
		for (int i = 0; (location = selected.getMbo(i)) != null; i++) {
			if (!location.isSelected())
				continue;
			MboRemote stop = add();
			stop.setValue("ROUTE", route);
			stop.setValue("STOPSEQUENCE", ++sequence);
			stop.setValue("LOCATION", location.getString("LOCATION"));
		}
	}
}
