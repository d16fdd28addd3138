// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** Work shared by the tickets made from a shift log. */
public class PlusGTicketCommon {

	/** The ticket takes the asset or the location of the picked row (ASSETNUM, or LOCATION). */
	public void setAssetLocationValue(MboRemote ticket, MboRemote row) throws MXException, RemoteException {
		if (!row.getString("ASSETNUM").isEmpty())
			ticket.setValue("ASSETNUM", row.getString("ASSETNUM"), 2L);
		if (!row.getString("LOCATION").isEmpty())
			ticket.setValue("LOCATION", row.getString("LOCATION"), 2L);
		ticket.setValue("SITEID", row.getString("SITEID"), 2L);
	}
}
