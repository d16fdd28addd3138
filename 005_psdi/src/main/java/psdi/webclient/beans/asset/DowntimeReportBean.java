/*
 * Runs the downtime report held by the bean's set and passes the set's warnings to the client
 * session. It then saves the set, except on a dialog page whose savemode property is ONLOAD,
 * ONLOADUNLOAD or ONUNLOAD.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.DowntimeReportSet;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;

public class DowntimeReportBean extends DataBean {
	 
	@Override
	public int execute() throws MXException, RemoteException {
		DowntimeReportSet homedowntimeReport = (DowntimeReportSet) getMboSetRemote();

		// pass the report's warnings on to the client session
		clientSession.addMXWarnings(homedowntimeReport.getWarnings());

		homedowntimeReport.execute();

		PageInstance pageInstance = null;
		
		if (this.app != null) 
		{
			pageInstance = this.app.getCurrentPage();
		}
		
		boolean hasSaveMode = false;
		
		if(pageInstance != null) 
		{
			String type = pageInstance.getType();
			
			if(type != null && type.equalsIgnoreCase("dialog"))
			{
				String saveMode = pageInstance.getProperty("savemode");
				
				// Matching ignores case: a dialog with savemode "onload" sets the flag and skips
				// the save below, while any other savemode value leaves the flag false and saves.
				if(saveMode.equalsIgnoreCase("ONLOAD") || saveMode.equalsIgnoreCase("ONLOADUNLOAD") || saveMode.equalsIgnoreCase("ONUNLOAD"))
				{
					hasSaveMode = true;
				}
			}
		}
		
		if(!hasSaveMode)
		{	
			homedowntimeReport.save();
		}
		
		return 1;
	}
}
