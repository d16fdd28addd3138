// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface BudgetRuleAssociationRemote extends MboRemote {

	BudgetAnalysisAxisRemote getAxis() throws MXException, RemoteException;

	void setAxis(BudgetAnalysisAxisRemote axis) throws MXException, RemoteException;

	BudgetRuleRemote getRule() throws MXException, RemoteException;

	void setAttributeName(String attribute) throws MXException, RemoteException;
}
