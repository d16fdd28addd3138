/*
 * On execute, queues a loadCobieUpload web client event with sessions_table as its target for the
 * current client session, then returns 1.
 */
package psdi.webclient.beans.bim;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class DlgProjectSaveBean extends DataBean
{
	public DlgProjectSaveBean()
	{
		super();
	}

	public synchronized int execute() throws MXException, RemoteException
	{
		clientSession.queueEvent(new WebClientEvent("loadCobieUpload", "sessions_table", "", clientSession));
		return 1;
	}
}
