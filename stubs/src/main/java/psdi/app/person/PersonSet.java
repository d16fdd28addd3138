// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.person;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** People. */
public class PersonSet extends MboSet implements PersonSetRemote {

	public PersonSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
