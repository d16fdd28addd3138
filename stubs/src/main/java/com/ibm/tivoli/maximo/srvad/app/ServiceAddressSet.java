// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Service addresses. A new address made from a record takes the record's key (its first of
 * LOCATION, WONUM), description and organization; the record kept by setAddressTempData is the
 * one used when none is given.
 */
public class ServiceAddressSet extends MboSet implements ServiceAddressSetRemote {

	private AddressableMbo tempData;

	public ServiceAddressSet(String name, UserInfo userInfo) {
		super(name, userInfo);
	}

	public void setAddressTempData(AddressableMbo addressable) {
		tempData = addressable;
	}

	public void createSAfromAddressableMbo(AddressableMbo addressable) throws MXException, RemoteException {
		AddressableMbo from = addressable != null ? addressable : tempData;
		MboRemote sa = add();
		String key = from.getString("LOCATION");
		sa.setValue("ADDRESSCODE", key.isEmpty() ? from.getString("WONUM") : key, NOACCESSCHECK);
		sa.setValue("DESCRIPTION", from.getString("DESCRIPTION"), NOACCESSCHECK);
		sa.setValue("ORGID", from.getString("ORGID"), NOACCESSCHECK);
	}
}
