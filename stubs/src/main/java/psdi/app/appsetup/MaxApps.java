// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.appsetup;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXUnsupportedException;

/** An application of the platform. */
public class MaxApps extends Mbo {

	public MaxApps(MboSet ms) {
		super(ms);
	}

	public void markAllForWorkCenter(boolean mark, String option) throws MXException {
		throw new MXUnsupportedException("markAllForWorkCenter");
	}
}
