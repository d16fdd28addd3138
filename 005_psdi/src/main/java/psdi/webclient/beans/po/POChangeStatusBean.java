/*
 * Status-change dialog bean for purchase orders. It marks changes launched from the list tab, and
 * it counts successful e-signature checks so that execute can mark the e-signature as validated.
 */
package psdi.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.app.po.virtual.POChangeStatusRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

/**
 * POChange status bean.
 */
public class POChangeStatusBean extends ChangeStatusBean
{
	/** class constructor. */
	public POChangeStatusBean()
	{
		super();
	}

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();

		POChangeStatusRemote changeMbo = (POChangeStatusRemote) getMbo();

		// Mark the status change as launched from the list tab
		if (app.onListTab())
			changeMbo.setFromResult(true);

	}
	/**
	 * Counts checks after which esigvalidated was true. It is never reset, so once it is positive
	 * every later execute on this instance is marked as validated.
	 */
	int esigStatusTimes = 0;
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException
	{
		super.checkESigAuthenticated(option);
		if (super.esigvalidated)
        {
			esigStatusTimes ++;
        }
	}
	
	public int execute() throws MXException, RemoteException
	{
		if (esigStatusTimes> 0)
		{
			super.setEsigValidated(true);
		}
		return super.execute();
	}
	
}
