// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.doclink;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The documents of the library (DOCINFO). */
public class DocinfoSet extends MboSet implements DocinfoSetRemote {

	public DocinfoSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
