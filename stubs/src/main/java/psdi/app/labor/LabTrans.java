// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A labor transaction (LABTRANS). */
public class LabTrans extends Mbo implements LabTransRemote {

	private static final String[] CRAFT = { "CRAFT", "SKILLLEVEL", "VENDOR", "CONTRACTNUM" };

	public LabTrans(MboSet ms) {
		super(ms);
	}

	/** No more criteria: the stand-in keeps one revision of each contract. */
	public String getCriteriaForContractWithRevision() {
		return "";
	}

	/** The craft row chosen gives the transaction its craft, skill level, vendor and contract. */
	public void setSelectedValues(MboRemote craft) throws MXException, RemoteException {
		copyValue(craft, CRAFT, CRAFT, NOACCESSCHECK);
	}
}
