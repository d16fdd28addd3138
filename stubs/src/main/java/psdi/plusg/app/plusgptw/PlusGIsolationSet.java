// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgptw;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The set of the isolation application's records. */
public class PlusGIsolationSet extends MboSet {

	public PlusGIsolationSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
