/*
 * Starts the application with a query restricted to records whose isshiftlog is false, which keeps
 * shift logs off the list.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PlusGRunLogAppBean extends PlusGShiftLogAppBean{
	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();
		resultsBean.setQbe("isshiftlog", "false");
	}
}
