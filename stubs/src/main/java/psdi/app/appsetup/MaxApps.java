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

	/**
	 * The application's option field (READ, INSERT, SAVE, DELETE, ALL...) takes the mark, where it has that field;
	 * with no option named, every option of the application (its SIGOPTION rows) does.
	 */
	public void markAllForWorkCenter(boolean mark, String option) throws MXException, RemoteException {
		if (option == null)
			for (int i = 0; getMboSet("SIGOPTION").getMbo(i) != null; i++)
				getMboSet("SIGOPTION").getMbo(i).setValue("AUTHORIZED", mark, NOACCESSCHECK);
		else if (getThisMboSet().getMboSetInfo().getAttribute(option) != null)
			setValue(option, mark, NOACCESSCHECK);
	}
}
