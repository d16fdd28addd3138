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

	/** A new node takes the next node id of its process. */
	@Override
	public void add() throws MXException, RemoteException {
		int next = 1;
		MboSetRemote nodes = getThisMboSet();
		for (int i = 0; nodes.getMbo(i) != null; i++)
			if (nodes.getMbo(i) != this && !nodes.getMbo(i).isNull("NODEID"))
				next = Math.max(next, nodes.getMbo(i).getInt("NODEID") + 1);
		setValue("NODEID", next, NOACCESSCHECK);
	}

	/** The node's row of its type's object (WFSTART, WFTASK, ..., whose set class MAXOBJECT names). */
	public MboSetRemote getCompanionSet() throws MXException, RemoteException {
		return getMboSet("$" + type(), type(), "nodeid = :nodeid and processname = :processname and processrev = :processrev");
	}

	/** Whether an action may be added that goes on when the node's answer is yes: stop nodes take none, a manual input many, the others one. */
	public boolean canTakePositive() throws MXException, RemoteException {
		String type = type();
		return !type.equals("WFSTOP") && (type.equals("WFINPUT") || !hasAction(1));
	}

	/** Whether an action may be added for a no: one, from a task, condition or subprocess node. */
	public boolean canTakeNegative() throws MXException, RemoteException {
		return java.util.Arrays.asList("WFTASK", "WFCONDITION", "WFSUBPROCESS").contains(type()) && !hasAction(0);
	}

	/** The node's actions (relationship WFACTION of the data), those not yet saved too. */
	private boolean hasAction(int positive) throws MXException, RemoteException {
		MboSetRemote actions = getMboSet("WFACTION");
		for (int i = 0; actions.getMbo(i) != null; i++)
			if (!actions.getMbo(i).toBeDeleted() && actions.getMbo(i).getInt("ISPOSITIVE") == positive)
				return true;
		return false;
	}

	/** The node's type as its internal value: MAXVALUE of its value in the type's domain, else the value set. */
	private String type() throws MXException, RemoteException {
		String type = getString("NODETYPE");
		MboSetRemote types = getList("NODETYPE");
		for (int i = 0; types.getMbo(i) != null; i++)
			if (types.getMbo(i).getString("VALUE").equals(type))
				return types.getMbo(i).getString("MAXVALUE");
		return type.replace("!", "");
	}
}
