// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A reviewer of a change proposal. */
public class PlusGCPReview extends Mbo {

	public PlusGCPReview(MboSet ms) {
		super(ms);
	}
}
