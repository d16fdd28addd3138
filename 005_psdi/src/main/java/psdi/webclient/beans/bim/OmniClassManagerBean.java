/*
 * Data bean whose refreshLogs reloads its set while keeping the user's place: it saves the current
 * row index, resets, then moves back to that row.
 */
package psdi.webclient.beans.bim;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class OmniClassManagerBean extends DataBean
{
	public OmniClassManagerBean()
	{
		super();
	}

	public void initialize() throws MXException, RemoteException 
	{
		super.initialize();
	}

	public int refreshLogs() throws MXException, RemoteException 
	{
		int row = getCurrentRow();
		reset();
		moveTo(row);
		return 1;
	}
}
