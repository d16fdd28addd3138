/*
 * Lets a relation dialog handle OK through the base DataBean execute, with no extra steps before
 * or after it.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that relates records to the current one: OK saves the relations.
 */
public class RelateBean extends DataBean
{
	public int execute() throws MXException, RemoteException
	{
		return super.execute();
	}
}
