// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.inventory;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Inventory balances by bin and lot. */
public class InvBalancesSet extends MboSet implements InvBalancesSetRemote {

	public InvBalancesSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
