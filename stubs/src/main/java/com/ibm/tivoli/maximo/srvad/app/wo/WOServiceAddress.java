// Stand-in for the platform's work-order service address (WOSERVICEADDRESS) of the same name (the
// platform is not in the repository): the address a work order is done at.
package com.ibm.tivoli.maximo.srvad.app.wo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WOServiceAddress extends Mbo implements WOServiceAddressRemote {

	private static final String[] ADDRESS = { "ADDRESSCODE", "DESCRIPTION", "STREETADDRESS", "CITY", "POSTALCODE",
			"LATITUDEY", "LONGITUDEX" };

	public WOServiceAddress(MboSet ms) {
		super(ms);
	}

	/** Takes the code, text and place of a service address (SERVICEADDRESS). */
	public void copyDataFromServiceAddress(MboRemote serviceAddress) throws MXException, RemoteException {
		for (String attribute : ADDRESS)
			setValue(attribute, serviceAddress.getString(attribute), NOACCESSCHECK);
	}
}
