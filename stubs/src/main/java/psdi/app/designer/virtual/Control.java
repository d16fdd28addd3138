// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.designer.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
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

	/** The relationship MAPTOOLITEM is the control's tool items; others as any row's. */
	@Override
	public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException {
		return "MAPTOOLITEM".equalsIgnoreCase(relationship) ? getMapControlToolItemMboSet() : super.getMboSet(relationship);
	}
}
