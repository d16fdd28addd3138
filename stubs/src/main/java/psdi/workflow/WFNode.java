// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** A node of a workflow process; its actions are the WFACTION rows leaving it. */
public class WFNode extends Mbo implements WFNodeRemote {

	public WFNode(MboSet ms) {
		super(ms);
	}

	/** The actions that leave this node. */
	public MboSetRemote getCompanionSet() throws MXException, RemoteException {
		return getMboSet("$WFACTION", "WFACTION",
				"ownernodeid = :nodeid and processname = :processname and processrev = :processrev");
	}

	public boolean canTakePositive() throws MXException, RemoteException {
		return hasAction(1);
	}

	public boolean canTakeNegative() throws MXException, RemoteException {
		return hasAction(0);
	}

	private boolean hasAction(int positive) throws MXException, RemoteException {
		MboSetRemote actions = getCompanionSet();
		for (int i = 0; actions.getMbo(i) != null; i++)
			if (actions.getMbo(i).getInt("INSTRUCTION") == positive)
				return true;
		return false;
	}
}
