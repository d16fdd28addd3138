// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** An application of the platform. */
public class MaxApps extends Mbo {

	public MaxApps(MboSet ms) {
		super(ms);
	}

	/** The application's option field (READ, INSERT, SAVE, DELETE, ALL...) takes the mark, where it has that field. */
	public void markAllForWorkCenter(boolean mark, String option) throws MXException, RemoteException {
		if (getThisMboSet().getMboSetInfo().getAttribute(option) != null)
			setValue(option, mark, NOACCESSCHECK);
	}
}
