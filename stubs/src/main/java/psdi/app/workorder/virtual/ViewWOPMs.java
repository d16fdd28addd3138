// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.workorder.virtual;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** The view of a location's work orders and PMs. */
public class ViewWOPMs extends Mbo implements ViewWOPMsRemote {

	public ViewWOPMs(MboSet ms) {
		super(ms);
	}
}
