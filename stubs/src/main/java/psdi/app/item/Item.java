// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/** An item (ITEM; statuses of ITEMSTATUS). */
public class Item extends StatefulMbo implements ItemRemote {

	public Item(MboSet ms) {
		super(ms);
	}

	@Override
	protected String getStatusDomain() {
		return "ITEMSTATUS";
	}

	/** A kit is an item made of other items (ISKIT). */
	public boolean isKit() throws MXException, RemoteException {
		return getBoolean("ISKIT");
	}

	public void setLotTypeReadOnly(boolean readOnly) throws MXException, RemoteException {
		setFieldFlag("LOTTYPE", READONLY, readOnly);
	}

	/** A new depreciation schedule of the item (relationship DEPRECIATION); saved with the item. */
	public void createNewDepreciation() throws MXException, RemoteException {
		getMboSet("DEPRECIATION").add();
	}
}
