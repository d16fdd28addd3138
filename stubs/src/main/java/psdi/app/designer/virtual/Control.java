// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.designer.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/** A control of an application being designed. */
public class Control extends Mbo {

	private MapControlToolItemMboSet toolItems;

	public Control(MboSet ms) {
		super(ms);
	}

	/** The tool items of a map control (kept with the control). */
	public MapControlToolItemMboSet getMapControlToolItemMboSet() throws MXException, RemoteException {
		if (toolItems == null)
			toolItems = new MapControlToolItemMboSet("MAPTOOLITEM", getUserInfo());
		return toolItems;
	}
}
