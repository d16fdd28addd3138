/*
 * Results list whose set is limited on every fetch to rows where DESIGNSPEC = 0, applied as the
 * set's relationship clause and followed by a reset so the next query uses it.
 */
package psdi.webclient.beans.bim;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class ProductResultsBean extends ResultsBean
{
	public ProductResultsBean()
	{
		super();
	}

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		mboSetRemote.setRelationship("DESIGNSPEC = 0");
		mboSetRemote.reset();
		return mboSetRemote;
	}
}
