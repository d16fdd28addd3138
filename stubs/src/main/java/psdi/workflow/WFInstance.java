// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A running workflow process on a record (WFINSTANCE). */
public class WFInstance extends Mbo implements WFInstanceRemote {

	public WFInstance(MboSet ms) {
		super(ms);
	}
}
