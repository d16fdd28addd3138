// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.solution.virtual;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The search for solutions. */
public class SearchSolutionSet extends MboSet implements SearchSolutionSetRemote {

	public SearchSolutionSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** How long descriptions are searched: property mxe.db.ldsearchtype, else WILDCARD. */
	public String getLDSearchType() {
		return System.getProperty("mxe.db.ldsearchtype", "WILDCARD");
	}
}
