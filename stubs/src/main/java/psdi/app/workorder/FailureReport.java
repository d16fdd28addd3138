// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** A line of a work order's failure report (FAILUREREPORT: FAILURECODE, TYPE PROBLEM, CAUSE or REMEDY). */
public class FailureReport extends Mbo {

	public FailureReport(MboSet ms) {
		super(ms);
	}
}
