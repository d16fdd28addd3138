package psdi.webclient.beans.desktopreq;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.QbeBean;

/**
 * Before the default query, the results where clause is set to 1=1 and the set is reset, so
 * earlier restrictions do not carry over.
 */
public class ResultQbeBean extends QbeBean
{
	/**
	* Clears the where clause of the results set before the default query.
	*/
	public int defaultExec() throws MXException, RemoteException
	{
		((AppBean)app.getAppBean()).getResultsBean().getMboSet().setWhere("1=1");
		((AppBean)app.getAppBean()).getResultsBean().getMboSet().reset();
		return super.defaultExec();
	}
}
