// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.site;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Organizations. */
public class OrganizationSet extends MboSet implements OrganizationSetRemote {

	public OrganizationSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
