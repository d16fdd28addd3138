// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.location;

import psdi.app.location.LocationSet;
import psdi.security.UserInfo;

/** Locations with review actions: a location set whose rows are PlusGLocation rows. */
public class PlusGLocationSet extends LocationSet {

	public PlusGLocationSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
