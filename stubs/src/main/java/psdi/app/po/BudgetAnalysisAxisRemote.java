// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.po;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;

public interface BudgetAnalysisAxisRemote extends MboRemote {

	String getBudgetAnalysisAxisNum() throws MXException, RemoteException;

	String getObjectName() throws MXException, RemoteException;

	String getAttributeName() throws MXException, RemoteException;
}
