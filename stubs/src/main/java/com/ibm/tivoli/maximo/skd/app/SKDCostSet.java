// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The costs of a project per work order (SKDCOST under its SKDPROJECT). */
public class SKDCostSet extends MboSet {

	public SKDCostSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void populate() throws MXException, RemoteException {
		populate("WORKORDER");
	}

	/**
	 * One row per activity of the object (WORKORDER, or PM for the forecast), replacing the row of
	 * its WONUM: labour cost (the assignments' LABORHRS times the RATE of their craft in CRAFTRATE),
	 * material cost (ESTMATCOST of the work order) and their sum.
	 */
	public void populate(String objectName) throws MXException, RemoteException {
		MboRemote project = getOwner();
		MboSetRemote activities = project.getMboSet("SKDACTIVITY");
		for (MboRemote activity = activities.moveFirst(); activity != null; activity = activities.moveNext()) {
			if (!objectName.equals(activity.getString("OBJECTNAME")))
				continue;
			MboSetRemote wo = activity.getMboSet("WORKORDER");
			String wonum = wo.isEmpty() ? "" : wo.getMbo(0).getString("WONUM");
			for (MboRemote old = moveFirst(); old != null; old = moveNext())
				if (old.getString("WONUM").equals(wonum))
					old.delete();
			double labor = 0;
			MboSetRemote assignments = activity.getMboSet("ASSIGNMENT");
			for (MboRemote a = assignments.moveFirst(); a != null; a = assignments.moveNext()) {
				MboSetRemote rate = a.getMboSet("CRAFTRATE");
				labor += a.getDouble("LABORHRS") * (rate.isEmpty() ? 0 : rate.getMbo(0).getDouble("RATE"));
			}
			double material = wo.isEmpty() ? 0 : wo.getMbo(0).getDouble("ESTMATCOST");
			MboRemote row = add();
			row.setValue("SKDPROJECTID", project.getLong("SKDPROJECTID"), NOACCESSCHECK);
			row.setValue("WONUM", wonum, NOACCESSCHECK);
			row.setValue("LABORCOST", labor, NOACCESSCHECK);
			row.setValue("MATERIALCOST", material, NOACCESSCHECK);
			row.setValue("TOTALCOST", labor + material, NOACCESSCHECK);
		}
	}
}
