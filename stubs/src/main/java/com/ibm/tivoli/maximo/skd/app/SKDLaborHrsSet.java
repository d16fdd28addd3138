// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.TreeMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/** The labour hours of a project per craft (SKDLABORHRS under its SKDPROJECT). */
public class SKDLaborHrsSet extends MboSet {

	public SKDLaborHrsSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/**
	 * Sums the LABORHRS of the assignments of the project's work orders per CRAFT into one row
	 * each, replacing the rows there were; with keep set, rows there were stay and are added to.
	 */
	public void populate(boolean keep) throws MXException, RemoteException {
		MboRemote project = getOwner();
		Map<String, Double> hours = new TreeMap<String, Double>();
		MboSetRemote activities = project.getMboSet("SKDACTIVITY");
		for (MboRemote activity = activities.moveFirst(); activity != null; activity = activities.moveNext()) {
			if (!"WORKORDER".equals(activity.getString("OBJECTNAME")))
				continue;
			MboSetRemote assignments = activity.getMboSet("ASSIGNMENT");
			for (MboRemote a = assignments.moveFirst(); a != null; a = assignments.moveNext())
				hours.merge(a.getString("CRAFT"), a.getDouble("LABORHRS"), Double::sum);
		}
		if (!keep)
			deleteAll();
		for (Map.Entry<String, Double> e : hours.entrySet()) {
			MboRemote row = add();
			row.setValue("SKDPROJECTID", project.getLong("SKDPROJECTID"), NOACCESSCHECK);
			row.setValue("CRAFT", e.getKey(), NOACCESSCHECK);
			row.setValue("LABORHRS", e.getValue(), NOACCESSCHECK);
		}
	}
}
