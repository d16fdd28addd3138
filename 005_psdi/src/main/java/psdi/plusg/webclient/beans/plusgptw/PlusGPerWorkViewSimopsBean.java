package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkViewSimopsBean extends DataBean
{
	public PlusGPerWorkViewSimopsBean()
	{
		super();
	}

	// When the user presses refresh, we will check the user has selected one or two fields.
	public void doRefresh() throws RemoteException, MXException
	{
		MboRemote smsr = getMbo();
		// If both search parameters are blank throw exception
		if (smsr.getInt("AREA") == 0 && smsr.getInt("PERMITUNIT") == 0)
		{
			throw new MXApplicationException("plusgptw", "simopNoParameterSelected");
		}
		// Notify the bean and its children that the data has changed so the tables are refreshed.
		this.structureChangedEvent(this);
		this.fireChildChangedEvent();
	}
}
