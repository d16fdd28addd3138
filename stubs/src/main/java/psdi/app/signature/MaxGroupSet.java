// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.signature;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Group records. */
public class MaxGroupSet extends MboSet implements MaxGroupSetRemote {

	public MaxGroupSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private boolean lookup;

	/** Whether the set serves a lookup. */
	public void setIsLookup(boolean lookup) {
		this.lookup = lookup;
	}
}
