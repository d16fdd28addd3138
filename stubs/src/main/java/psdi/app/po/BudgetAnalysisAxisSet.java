// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

public class BudgetAnalysisAxisSet extends MboSet implements BudgetAnalysisAxisSetRemote {

	public BudgetAnalysisAxisSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
