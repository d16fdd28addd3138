// Stand-in for the workflow designer's node properties on the platform (the platform is not in the repository).
package psdi.workflow.virtual;

import psdi.security.UserInfo;

/** The node properties of the workflow designer: as the action's, a set in memory whose OK writes its values to the node's own row. */
public class ShowWFNodeSet extends ShowWFActionSet {

	public ShowWFNodeSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
