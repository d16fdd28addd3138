// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.po.virtual;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A status change of purchase orders (rows in memory). */
public class POChangeStatus extends Mbo implements POChangeStatusRemote {

	private boolean fromResult;

	public POChangeStatus(MboSet ms) {
		super(ms);
	}

	/** Whether the change applies to the orders selected on the list tab. */
	public void setFromResult(boolean fromResult) {
		this.fromResult = fromResult;
	}
}
