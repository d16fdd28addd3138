// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

public class ShowPlanMaterialSet extends MboSet {

	public ShowPlanMaterialSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
