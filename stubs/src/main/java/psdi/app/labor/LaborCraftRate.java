// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.labor;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A craft and rate of a labor record. */
public class LaborCraftRate extends Mbo implements LaborCraftRateRemote {

	public LaborCraftRate(MboSet ms) {
		super(ms);
	}
}
