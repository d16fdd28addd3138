// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.safety;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

public class PrecautionSet extends MboSet {

	public PrecautionSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
