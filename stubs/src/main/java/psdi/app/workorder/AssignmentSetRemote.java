// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

public interface AssignmentSetRemote extends MboSetRemote {

	void assignLabor(psdi.app.labor.LaborCraftRateRemote labor, String day) throws MXException, RemoteException;

	/** The owner work order's waiting assignments (no crew yet) get the crew. */
	void assignCrew(MboRemote crew, String day) throws MXException, RemoteException;
}
