/*
 * Saves a portlet's settings through the inherited execute. Only when setFireSCEvent(true) was
 * called beforehand and a parent bean exists does it tell that parent its structure changed.
 */
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean of a start-center portlet. When the portlet's settings are saved with the flag on, the
 * start center that holds it is read again.
 */
public class PortletBean extends DataBean
{
	private boolean fireSCEvent;

	public void setFireSCEvent(boolean fireSCEvent)
	{
		this.fireSCEvent = fireSCEvent;
	}

	public int execute() throws MXException, RemoteException
	{
		int result = super.execute();
		if (fireSCEvent && getParent() != null)
			getParent().fireStructureChangedEvent();
		return result;
	}
}
