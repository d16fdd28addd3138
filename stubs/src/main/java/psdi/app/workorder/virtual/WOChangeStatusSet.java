// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Status changes of work orders. */
public class WOChangeStatusSet extends MboSet implements WOChangeStatusSetRemote {

	public WOChangeStatusSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	private boolean pmWOCancelResponse;

	/** The user's answer to canceling the work orders of the PMs. */
	public void setPMWOCancelUserListResponse(boolean response) {
		pmWOCancelResponse = response;
	}
}
