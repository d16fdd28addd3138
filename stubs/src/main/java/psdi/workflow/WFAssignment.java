// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** An assignment of a workflow (WFASSIGNMENT: OWNERTABLE, OWNERID, ASSIGNSTATUS, ...). */
public class WFAssignment extends Mbo implements WFAssignmentRemote {

	public WFAssignment(MboSet ms) {
		super(ms);
	}
}
