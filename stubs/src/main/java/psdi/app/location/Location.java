// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXApplicationException;

/** A location. Its meters and readings are the rows of LOCATIONMETER and MEASUREMENT that name it. */
public class Location extends StatefulMbo implements LocationRemote,
		com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo {

	private boolean initNonInteractiveStatChange;

	public Location(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "LOCASSETSTATUS";
	}

	public void setInitNonInteractiveStatChange(boolean flag) {
		initNonInteractiveStatChange = flag;
	}

	/** Whether a status change started from here (workflow routing) runs without asking the user. */
	public boolean isInitNonInteractiveStatChange() {
		return initNonInteractiveStatChange;
	}

	/** An item-asset structure applies only to a location of an item (ITEMNUM). */
	public void canApplyIAS() throws MXException, RemoteException {
		if (isNull("ITEMNUM"))
			throw new MXApplicationException("locations", "noIASforLoc");
	}

	/** Only a location that is not a storeroom can belong to a system. */
	public boolean canAssociateSystem() throws MXException, RemoteException {
		return !"STOREROOM".equalsIgnoreCase(getString("TYPE"));
	}

	/** True when the location has meters; a location without any is an error (its only caller, the location app, relies on that). */
	public boolean hasMeters() throws MXException, RemoteException {
		if (MXServer.getMXServer().lookupValue("SELECT COUNT(*) FROM LOCATIONMETER WHERE LOCATION = ? AND SITEID = ? HAVING COUNT(*) > 0",
				getString("LOCATION"), getString("SITEID")) == null)
			throw new MXApplicationException("locations", "noMeters");
		return true;
	}

	/** True when the location has meter readings; none is an error, as for hasMeters. */
	public boolean hasReadings() throws MXException, RemoteException {
		if (MXServer.getMXServer().lookupValue("SELECT COUNT(*) FROM MEASUREMENT WHERE LOCATION = ? AND SITEID = ? HAVING COUNT(*) > 0",
				getString("LOCATION"), getString("SITEID")) == null)
			throw new MXApplicationException("locations", "noReadings");
		return true;
	}

	/** A work order waiting for approval for the location (saved). */
	public void autoWogen() throws MXException, RemoteException {
		psdi.app.workorder.WO.createFor(this, "LOCATION");
	}
}
