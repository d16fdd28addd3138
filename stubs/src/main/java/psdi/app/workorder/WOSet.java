// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Work orders. */
public class WOSet extends MboSet implements WOSetRemote {

	public WOSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
