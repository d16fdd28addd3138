// Stand-in for the platform's assign-crew set (ASSIGNCREW, no table) of the same name (the platform
// is not in the repository): the crews that can take an assignment and when each is free.
package com.ibm.tivoli.maximo.amcrew.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLaborSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssignCrewSet extends MboSet implements AssignCrewSetRemote {

	private boolean fromSKD;
	private boolean refresh = true;
	private MboSetRemote crews;

	public AssignCrewSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setFromSKD(boolean fromScheduler) {
		fromSKD = fromScheduler;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	/**
	 * One row (AMCREW, DESCRIPTION, STARTTIME) per active crew of the assignment's crew type (any
	 * type when it names none): STARTTIME is when the crew is free, the end of its latest scheduled
	 * assignment (SCHEDULEDATE + LABORHRS) or the assignment's own date, whichever is later.
	 * Computed again after setRefresh(true).
	 */
	public MboSetRemote getCrewSet() throws MXException, RemoteException {
		if (crews != null && !refresh)
			return crews;
		refresh = false;
		MboRemote assignment = getOwner();
		String crewType = assignment == null ? "" : assignment.getString("AMCREWTYPE");
		MboSetRemote all = MXServer.getMXServer().getMboSet("AMCREW", getUserInfo());
		SqlFormat sqf = new SqlFormat("status = 'ACTIVE'" + (crewType.isEmpty() ? "" : " and amcrewtype = :1"));
		if (!crewType.isEmpty())
			sqf.setObject(1, "AMCREW", "AMCREWTYPE", crewType);
		all.setWhere(sqf.format());
		all.setOrderBy("amcrew");
		crews = MXServer.getMXServer().getMboSet("AVAILABLECREW", getUserInfo());
		for (int i = 0; all.getMbo(i) != null; i++) {
			MboRemote crew = all.getMbo(i);
			MboRemote row = crews.addAtEnd();
			row.setValue("AMCREW", crew.getString("AMCREW"));
			row.setValue("DESCRIPTION", crew.getString("DESCRIPTION"));
			row.setValue("STARTTIME", AssignLaborSet.freeFrom(assignment, "AMCREW", crew.getString("AMCREW"), getUserInfo()));
		}
		return crews;
	}

}
