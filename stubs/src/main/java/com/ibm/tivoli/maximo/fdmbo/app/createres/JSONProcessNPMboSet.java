// Stand-in for the platform's create-resource set (JSONPROCESS, no table) of the same name (the
// platform is not in the repository): the wizard's record becomes a JSON resource.
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class JSONProcessNPMboSet extends MboSet {

	public JSONProcessNPMboSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** Writes a JSONRESOURCE row and one JSONRESOURCEPROPS row per property found; a resource of the same name is refused. */
	public void process() throws MXException, RemoteException {
		MboRemote wizard = getMbo(0);
		MboSetRemote resources = MXServer.getMXServer().getMboSet("JSONRESOURCE", getUserInfo());
		SqlFormat sqf = new SqlFormat("resourcename = :1");
		sqf.setObject(1, "JSONRESOURCE", "RESOURCENAME", wizard.getString("RESOURCENAME"));
		resources.setWhere(sqf.format());
		if (!resources.isEmpty())
			throw new MXApplicationException("fdmbo", "resourceexists", new Object[] { wizard.getString("RESOURCENAME") });
		MboRemote resource = resources.add();
		for (String attribute : new String[] { "RESOURCENAME", "RESOURCETYPE", "USEWITH", "ENDPOINTNAME", "URL", "OBJECTNAME" })
			if (!wizard.isNull(attribute))
				resource.setValue(attribute, wizard.getString(attribute), NOACCESSCHECK);
		MboSetRemote props = wizard.getMboSet("JSONPROCESSPROPS");
		MboSetRemote saved = MXServer.getMXServer().getMboSet("JSONRESOURCEPROPS", getUserInfo());
		for (int i = 0; props.getMbo(i) != null; i++) {
			if (props.getMbo(i).toBeDeleted()) // a property of a sample read before this one
				continue;
			MboRemote prop = saved.add();
			prop.setValue("RESOURCENAME", wizard.getString("RESOURCENAME"), NOACCESSCHECK);
			prop.setValue("PROPNAME", props.getMbo(i).getString("PROPNAME"), NOACCESSCHECK);
			prop.setValue("TYPE", props.getMbo(i).getString("TYPE"), NOACCESSCHECK);
		}
		resources.save();
		saved.save();
	}
}
