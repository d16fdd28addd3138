// Stand-in for the platform's set of all weather products (ALLWEATHERPRODUCTS) of the same name (the
// platform is not in the repository): the products picked are added for the whole organization.
package com.ibm.tivoli.maximo.weather.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class WeatherAllProductsSet extends MboSet {

	public WeatherAllProductsSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	/** Each selected product becomes a product (no group) of the target set. */
	public void apply(MboSetRemote products) throws MXException, RemoteException {
		for (MboRemote picked : getSelection()) {
			MboRemote product = products.add();
			product.setValue("PRODUCTCODE", picked.getString("PRODUCTCODE"), NOACCESSCHECK);
			product.setValue("DESCRIPTION", picked.getString("DESCRIPTION"), NOACCESSCHECK);
		}
	}
}
