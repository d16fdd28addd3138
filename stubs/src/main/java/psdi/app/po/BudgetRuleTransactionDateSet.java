// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;

public class BudgetRuleTransactionDateSet extends MboSet implements BudgetRuleTransactionDateSetRemote {

	public BudgetRuleTransactionDateSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}
}
