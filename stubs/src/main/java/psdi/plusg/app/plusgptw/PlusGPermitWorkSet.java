// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The set of the permit-to-work application's records. */
public class PlusGPermitWorkSet extends MboSet {

	public PlusGPermitWorkSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
