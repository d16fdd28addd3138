package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGWorkLogBean extends DataBean {

	
	/**
	 * Adds a work log row linked to the application's current record.
	 */
	public int addrow() throws MXException
	{
		try
        {
			MboRemote mbo = app.getAppBean().getMbo();
			if (mbo != null && mbo.toBeAdded())
			{
				//not supported on objects which have not been saved in db
				throw new MXApplicationException("plusgsystem", "mustSave");
			}
			super.addrow();

			// automatically set the RECORDKEY and CLASS of the new work log entry
			MboRemote workLog = getMbo();
			// The record key comes from the current record's solution attribute, and the class
			// comes from its object name.
			workLog.setValue("recordkey", mbo.getString("solution"),
					11L);
			workLog.setValue("class", mbo.getName(), 11L);

			refreshTable();
        }
		catch (RemoteException re)
		{
			// A RemoteException is turned into a system application error, so callers only deal
			// with MXException.
			throw new MXApplicationException("system", "remoteexception");
		}
		return 1;
	}
	

	
}
