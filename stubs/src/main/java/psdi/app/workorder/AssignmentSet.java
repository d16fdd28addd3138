// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.app.labor.LaborCraftRateRemote;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;

/** Labor assignments of work orders. Assigning labor is the platform's and not done here. */
public class AssignmentSet extends MboSet implements AssignmentSetRemote {

	public AssignmentSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void assignLabor(LaborCraftRateRemote labor, String day) throws MXException {
		throw new MXUnsupportedException("assignLabor");
	}
}
