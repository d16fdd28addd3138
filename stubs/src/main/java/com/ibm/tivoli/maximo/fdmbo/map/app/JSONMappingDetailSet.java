// Stand-in for the platform's JSON-mapping detail set (JSONMAPPING) of the same name (the platform is
// not in the repository): the pairs of a JSON map, added from the objects or properties picked.
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class JSONMappingDetailSet extends MboSet {

	public JSONMappingDetailSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** Each selected object (OBJECTNAME) becomes a JSON node of its own name. */
	public void addMoreObjects(MboSetRemote objects) throws MXException, RemoteException {
		for (MboRemote object : objects.getSelection())
			addPair(object.getString("OBJECTNAME").toLowerCase(), object.getString("OBJECTNAME"), null);
	}

	/** Each selected property (ATTRIBUTENAME of OBJECTNAME, reached by RELATIONSHIP) becomes relationship.attribute. */
	public void addMoreRelProp(MboSetRemote properties) throws MXException, RemoteException {
		for (MboRemote property : properties.getSelection())
			addPair((property.isNull("RELATIONSHIP") ? "" : property.getString("RELATIONSHIP").toLowerCase() + ".")
					+ property.getString("ATTRIBUTENAME").toLowerCase(), property.getString("OBJECTNAME"),
					property.getString("ATTRIBUTENAME"));
	}

	private void addPair(String jsonAttr, String object, String attribute) throws MXException, RemoteException {
		for (int i = 0; getMbo(i) != null; i++)
			if (getMbo(i).getString("JSONATTR").equals(jsonAttr))
				return;
		MboRemote pair = addAtEnd();
		pair.setValue("MAPNAME", getOwner().getString("MAPNAME"), NOACCESSCHECK);
		pair.setValue("JSONATTR", jsonAttr, NOACCESSCHECK);
		pair.setValue("OBJECTNAME", object, NOACCESSCHECK);
		if (attribute != null)
			pair.setValue("ATTRIBUTE", attribute, NOACCESSCHECK);
	}
}
