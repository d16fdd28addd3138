/*
 * Makes a value list take its rows from the classification search it sits under, and lets that
 * search refresh the list after each new search.
 */
package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

/**
 * Value list under a classification search (the parent bean): the records the search returns,
 * which the search then offers to the field it was opened from.
 */
public class SelectValueBean extends DataBean
{
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// Under any other parent the list keeps the rows DataBean itself would fetch.
		if (parent instanceof SearchClassificationBean) {
			MboSetRemote results = ((SearchClassificationBean) parent).getResultSetForReturn();
			((SearchClassificationBean) parent).setSelectValueBean(this); // the search resets the list after each search
			return results;
		}
		return super.getMboSetRemote();
	}

	/** After a search: the records the search returns now, those of the class picked last. */
	public void reset() throws MXException
	{
		try {
			// Before the list has fetched any rows there is nothing to replace, so only the base
			// reset runs; the set is swapped first so the base reset acts on the new results.
			if (parent instanceof SearchClassificationBean && mboSetRemote != null)
				mboSetRemote = ((SearchClassificationBean) parent).getResultSetForReturn();
		} catch (RemoteException e) {
			// RemoteException is wrapped so that the method only throws MXException.
			throw new MXSystemException("system", "remote", e);
		}
		super.reset();
	}
}
