// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A budget rule (BUDGETRULE: OBJECTNAME, RELATION2OWNER): its axis associations by relationship
 * ASSOCIATIONS, its transaction dates by TRANSACTIONDATES.
 */
public class BudgetRule extends Mbo implements BudgetRuleRemote {

	public BudgetRule(MboSet ms) {
		super(ms);
	}

	public BudgetRuleAssociationSetRemote getAssocations() throws MXException, RemoteException {
		return (BudgetRuleAssociationSetRemote) getMboSet("ASSOCIATIONS");
	}

	public String getObjectName() throws MXException, RemoteException {
		return getString("OBJECTNAME");
	}

	public String getRelation2Owner() throws MXException, RemoteException {
		return getString("RELATION2OWNER");
	}

	/** The rows of the object whose transactions the rule budgets. */
	public MboSetRemote getTransactions() throws MXException, RemoteException {
		return MXServer.getMXServer().getMboSet(getObjectName(), getUserInfo());
	}

	public BudgetRuleTransactionDateSetRemote getTransactionsDates() throws MXException, RemoteException {
		return (BudgetRuleTransactionDateSetRemote) getMboSet("TRANSACTIONDATES");
	}
}
