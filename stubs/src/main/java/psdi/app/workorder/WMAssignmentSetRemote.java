// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.util.MXException;
import java.rmi.RemoteException;
import psdi.mbo.MboSetRemote;

public interface WMAssignmentSetRemote extends MboSetRemote {

	void assignLaborManyToMany(psdi.app.labor.LaborCraftRateSetRemote labor, String day) throws MXException, RemoteException;

	MboSetRemote assignLabor(psdi.app.labor.LaborCraftRateSetRemote labor, String day) throws MXException, RemoteException;

	boolean isShowPage() throws MXException, RemoteException;

	void setAssignLaborSet(AssignmentSetRemote assignments) throws MXException, RemoteException;
}
