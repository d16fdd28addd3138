/*
 * Selects the parent's record, calls checkESigAuthenticated with STATUS, then runs the standard
 * execute.
 */
package psdi.webclient.beans.labor;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ChangeQualStatus extends DataBean
{
	public int execute() throws MXException, RemoteException
    {
		parent.getMbo().select();
		checkESigAuthenticated("STATUS");
		super.execute();
		return 1;
	}
}
