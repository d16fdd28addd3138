/*
 * Opens the priority matrix report. It looks up the REPORT record registered for the current app
 * under a fixed design file name, then loads that report's dialog. A noxml message is shown when
 * either the record or the dialog is missing, and every path returns 1.
 */
package psdi.plusg.webclient.beans.plusgrfw;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusGRFWAppBean extends AppBean 
{
	/**
	 * This method is used to display the priority matrix report on the client .
	 * @exception MXException, RemoteException
	 * @return int
	 */
	public int REPORTRUN() throws MXException, RemoteException 
	{
		MboSetRemote reports = getMXSession().getMboSet("REPORT");
		String reportfile = "plusg_priority_matrix.rptdesign";
		reports.setQbe("appname", clientSession.getCurrentApp().getId());
		reports.setQbe("reportname", reportfile);
		reports.setQbeExactMatch(true);
		reports.reset();
		if (reports.count() == 0) 
		{
			String[] params = { reportfile };
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"reports", "noxml", params);
			return 1;
		}
		Integer reportnum = reports.getMbo(0).getInt("reportnum");
		// Dialog ids are reportd followed by the report number, so report number 42 gives
		// reportd42.
		String dlgid = "reportd" + reportnum;
		if (clientSession.findDialog(dlgid) == null) 
		{
			String[] params = { dlgid };
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"reports", "noxml", params);
			return 1;
		}
		clientSession.loadDialog(dlgid);
		return 1;

	}

}
