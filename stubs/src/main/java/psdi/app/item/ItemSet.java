// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.item;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Items. */
public class ItemSet extends MboSet implements ItemSetRemote {

	public ItemSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
