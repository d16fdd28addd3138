// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import psdi.mbo.MboSet;

public class PlusGActionTracking extends PlusGWO implements PlusGActionTrackingRemote {

	public PlusGActionTracking(MboSet ms) {
		super(ms);
	}
}
