// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A governed record (hazard, policy, procedure...) that has an owner or an owner group. */
public class PlusGBasicStatefulMbo extends Mbo implements PlusGBasicMboRemote {

	public PlusGBasicStatefulMbo(MboSet ms) {
		super(ms);
	}

	/** The record's number: its OBJECTNUM attribute, else OBJECTID. */
	public MboCharacteristics getMboCharacteristics() throws MXException, RemoteException {
		String number = getName() + "NUM";
		return new MboCharacteristics(getThisMboSet().getMboSetInfo().getAttribute(number) != null ? number : getName() + "ID");
	}

	/** Makes the person (ownerGroup false) or the group (true) the record's owner. */
	public void setOwnership(boolean ownerGroup, String owner) throws MXException, RemoteException {
		setValue(ownerGroup ? "OWNERGROUP" : "OWNER", owner);
	}
}
