// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.workflow.virtual;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/** An action of a process as the workflow designer shows it. */
public class ShowWFAction extends Mbo {

	public ShowWFAction(MboSet ms) {
		super(ms);
	}
}
