// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/** Work assignments of the assignment manager. Assigning labor is the platform's and not done here. */
public class WMAssignmentSet extends MboSet implements WMAssignmentSetRemote {

	private AssignmentSetRemote assignLaborSet;

	public WMAssignmentSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void assignLaborManyToMany(LaborCraftRateSetRemote labor, String day) throws MXException {
		throw new MXUnsupportedException("assignLabor");
	}

	public MboSetRemote assignLabor(LaborCraftRateSetRemote labor, String day) throws MXException {
		throw new MXUnsupportedException("assignLabor");
	}

	/** Whether assignments wait to be confirmed in a dialog. */
	public boolean isShowPage() {
		return assignLaborSet != null;
	}

	public void setAssignLaborSet(AssignmentSetRemote assignments) {
		assignLaborSet = assignments;
	}

	/** The ASSIGNMENT rows with those ids (comma separated). */
	public MboSetRemote getAssignSet(String ids) throws MXException, java.rmi.RemoteException {
		MboSetRemote set = psdi.server.MXServer.getMXServer().getMboSet("ASSIGNMENT", getUserInfo());
		set.setWhere("assignmentid in (" + (ids.matches("[0-9, ]+") ? ids : "-1") + ")");
		return set;
	}
}
