// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.appsetup;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The applications of the platform. */
public class MaxAppsSet extends MboSet {

	public MaxAppsSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** The stand-in keeps no object structures for reuse: nothing to clear. */
	public void clearReusedOs() {
	}
}
