// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.plusgstag;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** A set of standard action groups. */
public class PlusGStdActGrpSet extends MboSet implements PlusGStdActGrpSetRemote {

	public PlusGStdActGrpSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
