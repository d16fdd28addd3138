// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.safety;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** A set of hazards. */
public class PlusGHazardSet extends MboSet implements PlusGHazardSetRemote {

	public PlusGHazardSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
