/*
 * Returns either a set handed in from outside or, when none was given, the TICKET rows of the
 * selected class structure.
 */
package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Classification search whose results are tickets: the TICKET rows of the selected class, or the
 * set the value list hands over (setNewMboSet), returned by ticketid.
 */
public class SearchClassificationTicketsBean extends SearchClassificationBean
{
	private MboSetRemote newMboSet;

	public MboSetRemote getResultSetForReturn() throws MXException, RemoteException
	{
		// A set handed in wins for as long as it is held; passing null to setNewMboSet brings back
		// the TICKET relation.
		if (newMboSet != null)
			return newMboSet;
		return getSelectedClassStructure().getMboSet("TICKET");
	}

	public void setNewMboSet(MboSetRemote newSet)
	{
		newMboSet = newSet;
	}
}
