// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow.virtual;

import psdi.mbo.NonPersistentMboSet;
import psdi.security.UserInfo;

/** The action properties of the workflow designer: a set kept in memory whose rows are ShowWFAction rows. */
public class ShowWFActionSet extends NonPersistentMboSet {

	public ShowWFActionSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
