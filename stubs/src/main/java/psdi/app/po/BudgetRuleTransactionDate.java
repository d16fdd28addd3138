// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A date attribute of a budget rule's transactions (BUDGETRULETRANSDATE). */
public class BudgetRuleTransactionDate extends Mbo implements BudgetRuleTransactionDateRemote {

	public BudgetRuleTransactionDate(MboSet ms) {
		super(ms);
	}
}
