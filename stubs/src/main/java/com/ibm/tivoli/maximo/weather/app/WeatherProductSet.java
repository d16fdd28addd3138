// Stand-in for the platform's weather product set (WEATHERPRODUCT) of the same name (the platform is
// not in the repository): the organization's products picked are added to a group.
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class WeatherProductSet extends MboSet {

	public WeatherProductSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** Each selected product is added to the target set, in the group of the target's owner. */
	public void apply(MboSetRemote products) throws MXException, RemoteException {
		for (MboRemote picked : getSelection()) {
			MboRemote product = products.add();
			product.setValue("PRODUCTCODE", picked.getString("PRODUCTCODE"), NOACCESSCHECK);
			product.setValue("DESCRIPTION", picked.getString("DESCRIPTION"), NOACCESSCHECK);
			product.setValue("GROUPNAME", products.getOwner().getString("GROUPNAME"), NOACCESSCHECK);
		}
	}
}
