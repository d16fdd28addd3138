/*
 * Handles the change ownership action: it first requires a current record, then passes the list
 * selection and the session to the shared helper.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCommonActionsBean extends DataBean
{

	public int changeOwnership() throws RemoteException, MXException
	{    	
		PlusGCommonActionsBO.checkZombie(app);
		PlusGCommonActionsBO.changeOnwershipBasic(app, app.getResultsBean(), clientSession);	
		return 1;
	}
}
