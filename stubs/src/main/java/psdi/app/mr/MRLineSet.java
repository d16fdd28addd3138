// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.mr;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The lines of material requisitions. */
public class MRLineSet extends MboSet implements MRLineSetRemote {

	public MRLineSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
