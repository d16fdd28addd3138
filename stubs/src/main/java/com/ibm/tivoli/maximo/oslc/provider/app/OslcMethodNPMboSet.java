// Stand-in for the platform's set of an object structure's OSLC actions (the platform is not in the repository).
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The signature options an object structure can offer as actions (SIGOPTION rows of the
 * structure's application), one row each (OPTIONNAME, DESCRIPTION); the rows the parent already
 * holds come selected. fillParent adds the selected rows the parent lacks.
 */
public class OslcMethodNPMboSet extends NonPersistentMboSet {

	public OslcMethodNPMboSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void fillData(String intObjectName, MboSetRemote parentSet) throws MXException, RemoteException {
		MboSetRemote structures = MXServer.getMXServer().getMboSet("MAXINTOBJECT", getUserInfo());
		SqlFormat sql = new SqlFormat("intobjectname = :1");
		sql.setObject(1, "MAXINTOBJECT", "INTOBJECTNAME", intObjectName);
		structures.setWhere(sql.format());
		MboRemote structure = structures.getMbo(0);
		String app = structure == null ? "" : structure.getString("app");
		MboSetRemote options = MXServer.getMXServer().getMboSet("SIGOPTION", getUserInfo());
		sql = new SqlFormat("app = :1");
		sql.setObject(1, "SIGOPTION", "APP", app);
		options.setWhere(sql.format());
		MboRemote option;
		for (int i = 0; (option = options.getMbo(i)) != null; i++) {
			MboRemote row = add();
			row.setValue("optionname", option.getString("optionname"));
			row.setValue("description", option.getString("description"));
			if (holds(parentSet, option.getString("optionname")))
				row.select();
		}
	}

	public void fillParent(MboSetRemote parentSet) throws MXException, RemoteException {
		MboRemote row;
		for (int i = 0; (row = getMbo(i)) != null; i++) {
			if (!row.isSelected() || holds(parentSet, row.getString("optionname")))
				continue;
			MboRemote added = parentSet.add();
			added.setValue("optionname", row.getString("optionname"));
			added.setValue("description", row.getString("description"));
		}
	}

	private static boolean holds(MboSetRemote set, String optionName) throws MXException, RemoteException {
		MboRemote mbo;
		for (int i = 0; (mbo = set.getMbo(i)) != null; i++)
			if (optionName.equalsIgnoreCase(mbo.getString("optionname")))
				return true;
		return false;
	}
}
