// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.route;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A route: the selected assets or locations become its stops. */
public class PlusGRoute extends Mbo implements PlusGRouteRemote {

	public PlusGRoute(MboSet ms) {
		super(ms);
	}

	private void copyStops(MboSetRemote list, String attribute) throws MXException, RemoteException {
		MboSetRemote stops = getMboSet("ROUTE_STOP");
		MboRemote row;
		for (int i = 0; (row = list.getMbo(i)) != null; i++)
			if (row.isSelected()) {
				MboRemote stop = stops.add();
				stop.setValue("ROUTE", getString("ROUTE"), 2L);
				stop.setValue("STOPSEQUENCE", stops.count(), 2L);
				stop.setValue(attribute, row.getString(attribute), 2L);
			}
	}

	public void copyAssets(MboSetRemote assets) throws MXException, RemoteException {
		copyStops(assets, "ASSETNUM");
	}

	public void copyLocations(MboSetRemote locations) throws MXException, RemoteException {
		copyStops(locations, "LOCATION");
	}
}
