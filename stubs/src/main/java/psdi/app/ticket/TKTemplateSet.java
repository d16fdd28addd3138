// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.ticket;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Ticket templates. */
public class TKTemplateSet extends MboSet implements TKTemplateSetRemote {

	public TKTemplateSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
