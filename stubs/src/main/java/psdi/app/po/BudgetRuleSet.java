// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

public class BudgetRuleSet extends MboSet implements BudgetRuleSetRemote {

	public BudgetRuleSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
