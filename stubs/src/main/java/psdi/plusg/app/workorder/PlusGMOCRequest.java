// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.workorder;

import psdi.mbo.MboSet;

public class PlusGMOCRequest extends PlusGWO implements PlusGMOCRequestRemote {

	public PlusGMOCRequest(MboSet ms) {
		super(ms);
	}
}
