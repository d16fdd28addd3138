// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** An axis of budget analysis (BUDGETANALYSISAXIS: BUDGETANALYSISAXISNUM, OBJECTNAME, ATTRIBUTENAME). */
public class BudgetAnalysisAxis extends Mbo implements BudgetAnalysisAxisRemote {

	public BudgetAnalysisAxis(MboSet ms) {
		super(ms);
	}

	public String getBudgetAnalysisAxisNum() throws MXException, RemoteException {
		return getString("BUDGETANALYSISAXISNUM");
	}

	public String getObjectName() throws MXException, RemoteException {
		return getString("OBJECTNAME");
	}

	public String getAttributeName() throws MXException, RemoteException {
		return getString("ATTRIBUTENAME");
	}
}
