// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.location;

import psdi.util.MXException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Locations. */
public class LocationSet extends MboSet implements LocationSetRemote {

	public LocationSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** Only locations that are not storerooms. */
	public void setNonStoreroom() throws MXException {
		setAppWhere("type <> 'STOREROOM'");
	}
}
