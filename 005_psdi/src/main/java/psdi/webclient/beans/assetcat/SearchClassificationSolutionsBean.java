/*
 * Narrows a classification search so that the records it returns are the SOLUTION rows of the
 * class structure the user selected.
 */
package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/** Classification search whose results are the solutions (SOLUTION) of the selected class. */
public class SearchClassificationSolutionsBean extends SearchClassificationBean
{
	public MboSetRemote getResultSetForReturn() throws MXException, RemoteException
	{
		return getSelectedClassStructure().getMboSet("SOLUTION");
	}
}
