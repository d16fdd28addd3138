// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A material requisition (MR; statuses of MRSTATUS). */
public class MR extends StatefulMbo implements MRRemote {

	public MR(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "MRSTATUS";
	}

	/** Every line (relationship MRLINE) names an item or a description and a quantity above zero. */
	public void validateLines() throws MXException, RemoteException {
		MboSetRemote lines = getMboSet("MRLINE");
		for (int i = 0; lines.getMbo(i) != null; i++) {
			MboRemote line = lines.getMbo(i);
			if (line.toBeDeleted())
				continue;
			if (line.isNull("ITEMNUM") && line.isNull("DESCRIPTION") || line.getDouble("QTY") <= 0)
				throw new MXApplicationException("mr", "invalidline", new Object[] { line.getString("MRLINENUM") });
		}
	}

	/**
	 * A requisition copied from another (a template) is a new draft: its own number (AUTOKEY MRNUM),
	 * no status until it is submitted, not recurring, and copies of the lines under its number.
	 */
	@Override
	public MboRemote copy(MboSetRemote target) throws MXException, RemoteException {
		MboRemote copy = super.copy(target);
		copy.setValueNull("STATUS", NOACCESSCHECK);
		copy.setValue("RECURRING", false, NOACCESSCHECK);
		getMboSet("MRLINE").copy(copy.getMboSet("MRLINE"));
		return copy;
	}

	public void approveMR() throws MXException, RemoteException {
		changeMaxStatus("APPR", null, "");
	}

	public void unApproveMR() throws MXException, RemoteException {
		changeMaxStatus("WAPPR", null, "");
	}
}
