// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** Work assignments of the assignment manager. */
public class WMAssignmentSet extends MboSet implements WMAssignmentSetRemote {

	private AssignmentSetRemote assignLaborSet;

	public WMAssignmentSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Each selected labor goes to each selected assignment: the first to the assignment itself, each
	 * further one to a copy of it; saved.
	 */
	public void assignLaborManyToMany(LaborCraftRateSetRemote labor, String day) throws MXException, RemoteException {
		AssignmentSetRemote assignments = selectedAssignments();
		int count = assignments.count();
		java.util.Date date = AssignmentSet.day(day);
		Vector<MboRemote> labors = labor.getSelection();
		for (int l = 0; l < labors.size(); l++)
			for (int i = 0; i < count; i++)
				((AssignmentSet) assignments).assign(l == 0 ? assignments.getMbo(i) : assignments.getMbo(i).duplicate(),
						labors.get(l), date);
		assignments.save();
	}

	/**
	 * The ASSIGNMENT rows of the selected assignments (the current one when none is selected), given
	 * the labor's current row: its code, craft, status ASSIGNED and the day; not saved.
	 */
	public MboSetRemote assignLabor(LaborCraftRateSetRemote labor, String day) throws MXException, RemoteException {
		AssignmentSetRemote assignments = selectedAssignments();
		MboRemote row = labor.getSelection().isEmpty() ? labor.getMbo() : labor.getSelection().get(0);
		if (row != null) {
			java.util.Date date = AssignmentSet.day(day);
			for (int i = 0; assignments.getMbo(i) != null; i++)
				((AssignmentSet) assignments).assign(assignments.getMbo(i), row, date);
		}
		return assignments;
	}

	private AssignmentSetRemote selectedAssignments() throws MXException, RemoteException {
		Vector<MboRemote> selected = getSelection();
		if (selected.isEmpty() && getMbo() != null)
			selected.add(getMbo());
		StringBuilder ids = new StringBuilder();
		for (MboRemote mbo : selected)
			ids.append(ids.length() == 0 ? "" : ",").append(mbo.getLong("ASSIGNMENTID"));
		return (AssignmentSetRemote) getAssignSet(ids.length() == 0 ? "-1" : ids.toString());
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
		SqlFormat sql = new SqlFormat("assignmentid in (-1");
		int n = 0;
		for (String id : ids.matches("[0-9, ]+") ? ids.split(",") : new String[0])
			if (!id.trim().isEmpty()) {
				sql.appendStatement(", :" + ++n);
				sql.setLong(n, Long.parseLong(id.trim()));
			}
		set.setWhere(sql.appendStatement(")").format());
		return set;
	}
}
