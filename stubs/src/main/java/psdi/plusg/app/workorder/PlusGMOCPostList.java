// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A row of a MOC's post-start list. */
public class PlusGMOCPostList extends Mbo implements PlusGMOCPostListRemote {

	public PlusGMOCPostList(MboSet ms) {
		super(ms);
	}

	/** Clears the row's action after a rejected entry, so the row can be filled again. */
	public void setAttributesNull() throws MXException, RemoteException {
		setValueNull("STDACTNUM", 2L);
		setValueNull("DESCRIPTION", 2L);
	}
}
