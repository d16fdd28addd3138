// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The reviewers of a change proposal. */
public class PlusGCPReviewSet extends MboSet implements PlusGCPReviewSetRemote {

	public PlusGCPReviewSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
