package psdi.webclient.beans.designer;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

/**
 * Multiselect dialog bean whose mboset is not bound to an app.
 */
public class MultiselectDialogBean extends MultiselectDataBean
{
	@Override
	protected void initialize() throws MXException, RemoteException 
	{
		// The app restriction is cleared only after super.initialize has created the mboset.
		super.initialize();
		
		// remove app restriction from mboset
		getMboSet().setApp(null);
	}
}
