// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An axis of a budget rule (BUDGETRULEASSOC: BUDGETANALYSISAXISNUM, ATTRIBUTENAME): its axis by
 * relationship AXIS, its rule by relationship RULE (or its owner).
 */
public class BudgetRuleAssociation extends Mbo implements BudgetRuleAssociationRemote {

	public BudgetRuleAssociation(MboSet ms) {
		super(ms);
	}

	public BudgetAnalysisAxisRemote getAxis() throws MXException, RemoteException {
		return (BudgetAnalysisAxisRemote) getMboSet("AXIS").getMbo(0);
	}

	public void setAxis(BudgetAnalysisAxisRemote axis) throws MXException, RemoteException {
		setValue("BUDGETANALYSISAXISNUM", axis.getBudgetAnalysisAxisNum(), NOACCESSCHECK);
	}

	public BudgetRuleRemote getRule() throws MXException, RemoteException {
		return getOwner() instanceof BudgetRuleRemote ? (BudgetRuleRemote) getOwner()
				: (BudgetRuleRemote) getMboSet("RULE").getMbo(0);
	}

	public void setAttributeName(String attribute) throws MXException, RemoteException {
		setValue("ATTRIBUTENAME", attribute, NOACCESSCHECK);
	}
}
