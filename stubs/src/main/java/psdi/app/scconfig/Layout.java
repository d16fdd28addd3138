// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.scconfig;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/** A portlet of a start center (LAYOUT). */
public class Layout extends Mbo implements LayoutRemote {

	public Layout(MboSet ms) {
		super(ms);
	}

	/** A chart shown by default needs the attribute it draws. */
	public void validateShowGraph() throws MXException, RemoteException {
		if (getBoolean("SHOWCHART") && isNull("RSGRAPHATTR"))
			throw new MXApplicationException("startcntr", "graphattrrequired");
	}
}
