// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A line of a material requisition (MRLINE: MRLINENUM, ITEMNUM, DESCRIPTION, QTY, UNITCOST, LINECOST). */
public class MRLine extends Mbo implements MRLineRemote {

	public MRLine(MboSet ms) {
		super(ms);
	}

	/** A line asks for more than nothing. */
	public void appValidate() throws MXException, RemoteException {
		if (getDouble("QTY") <= 0)
			throw new MXApplicationException("mr", "qtymustbepositive", new Object[] { getString("MRLINENUM") });
	}

	/** LINECOST = QTY x UNITCOST of each line of the requisition; the total of its lines. */
	public double reCalculateTotalCost() throws MXException, RemoteException {
		double total = 0;
		MboRemote line;
		for (int i = 0; (line = getThisMboSet().getMbo(i)) != null; i++) {
			double cost = line.getDouble("QTY") * line.getDouble("UNITCOST");
			line.setValue("LINECOST", cost, NOACCESSCHECK);
			total += cost;
		}
		return total;
	}
}
