// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.signature;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** User records. */
public class MaxUserSet extends MboSet implements MaxUserSetRemote {

	public MaxUserSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private boolean lookup;

	/** Whether the set serves a lookup. */
	public void setIsLookup(boolean lookup) {
		this.lookup = lookup;
	}
}
