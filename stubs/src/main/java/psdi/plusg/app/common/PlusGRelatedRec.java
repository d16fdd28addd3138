// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A related record of the add-on's records (PLUSGRELATEDREC). */
public class PlusGRelatedRec extends Mbo implements PlusGRelatedRecRemote {

	public PlusGRelatedRec(MboSet ms) {
		super(ms);
	}

	public void setAttributesNull() throws MXException, RemoteException {
		setValueNull("RELATEDRECCLASS", 2L);
		setValueNull("RELATEDRECKEY", 2L);
	}
}
