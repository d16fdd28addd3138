// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

import java.awt.Point;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A workflow process; its nodes are the WFNODE rows of the same process and revision. */
public class WFProcess extends Mbo {

	public WFProcess(MboSet ms) {
		super(ms);
	}

	/** Where a new node goes: right of the rightmost node (new ones too), on the top row. */
	public Point getNextNodePoint() throws MXException, RemoteException {
		MboSetRemote nodes = getMboSet("WFNODE");
		int x = 0;
		for (int i = 0; nodes.getMbo(i) != null; i++)
			x = Math.max(x, nodes.getMbo(i).getInt("XCOORDINATE") + 100);
		return new Point(x, 0);
	}
}
