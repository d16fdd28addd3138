/*
 * Saves the bean's record set when the dialog executes and returns 1.
 */
package psdi.webclient.beans.lictrack;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class LicCrontaskDialogBean extends DataBean
{

	public synchronized int execute() throws MXException, RemoteException
	{

		this.mboSetRemote.save();
		return 1;

	}

}
