package psdi.webclient.beans.assetcat;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Value list under a classification search (the parent bean): the records the search returns,
 * which the search then offers to the field it was opened from.
 */
public class SelectValueBean extends DataBean
{
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		if (parent instanceof SearchClassificationBean)
			return ((SearchClassificationBean) parent).getResultSetForReturn();
		return super.getMboSetRemote();
	}
}
