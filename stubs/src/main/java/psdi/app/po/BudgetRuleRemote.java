// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface BudgetRuleRemote extends MboRemote {

	BudgetRuleAssociationSetRemote getAssocations() throws MXException, RemoteException;

	String getObjectName() throws MXException, RemoteException;

	String getRelation2Owner() throws MXException, RemoteException;

	MboSetRemote getTransactions() throws MXException, RemoteException;

	BudgetRuleTransactionDateSetRemote getTransactionsDates() throws MXException, RemoteException;
}
