// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.asset;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A period row of a depreciation's schedule (DEPSCHEDULE). */
public class DepSched extends Mbo implements DepSchedRemote {

	public DepSched(MboSet ms) {
		super(ms);
	}
}
