// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/** A status change of purchase orders (rows in memory); saving it changes the orders' status. */
public class POChangeStatus extends Mbo implements POChangeStatusRemote {

	private boolean fromResult;
	private boolean applying;

	public POChangeStatus(MboSet ms) {
		super(ms);
	}

	/** Whether the change applies to the orders selected on the list tab. */
	public void setFromResult(boolean fromResult) {
		this.fromResult = fromResult;
	}

	/**
	 * The owner order (from the list tab: the selected orders of its set, the owner when none is
	 * selected) takes STATUS, STATUSDATE (now when empty) and MEMO; the orders are saved.
	 */
	@Override
	public void save() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (applying || owner == null || isNull("STATUS"))
			return;
		applying = true;
		try {
			List<MboRemote> orders = new ArrayList<MboRemote>();
			if (fromResult)
				orders.addAll(owner.getThisMboSet().getSelection());
			if (orders.isEmpty())
				orders.add(owner);
			for (MboRemote order : orders)
				((StatefulMboRemote) order).changeMaxStatus(getString("STATUS"), isNull("STATUSDATE") ? null : getDate("STATUSDATE"),
						getString("MEMO"));
			MboSetRemote set = owner.getThisMboSet();
			set.save();
		} finally {
			applying = false;
		}
	}
}
