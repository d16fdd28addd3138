// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** The start nodes' own rows: the companion set of a start node, which cannot be deleted. */
public class WFStartSet extends MboSet implements WFStartSetRemote {

	public WFStartSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
