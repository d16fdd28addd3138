/*
 * Handles the REPORTRUN action for the current application. It looks up one fixed report
 * definition in the REPORT set by application id and report file name, and opens the matching
 * report dialog. When the definition or its dialog cannot be found, it shows a message box naming
 * what is missing.
 */
package psdi.plusg.webclient.beans.plusgcon;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusGConsqAppBean
		extends AppBean
{
	public int REPORTRUN() throws MXException, RemoteException
	{
		String appname = clientSession.getCurrentApp().getId();
		String reportFileName = "plusg_risk_matrix.rptdesign";

// check if reports are available
		MboSetRemote repset = getMXSession().getMboSet("REPORT");

		// Exact-match QBE on both fields finds only the report registered for this app under this
		// exact file name; reset() runs the query.
		repset.setQbe("appname", appname);
		repset.setQbe("reportname", reportFileName);
		repset.setQbeExactMatch(true);
		repset.reset();
		// No reports found?
		if (repset.count() == 0)
		{
			String[] params = new String[] { reportFileName };
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "reports", "noxml", params);
			return 1;
		}
		// If several rows match, the first is used. Its report number builds the dialog id, e.g.
		// reportnum 42 gives reportd42.
		MboRemote mboR = repset.getMbo(0);
		Integer reportNum = mboR.getInt("reportnum");

		String dialogName = "reportd" + reportNum;

		if (clientSession.findDialog(dialogName) == null)
		{
			String[] params = new String[] { dialogName };
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "reports", "noxml", params);
			return 1;
		}
		clientSession.loadDialog(dialogName);
		// Returns 1 on every path, including both message-box exits.
		return 1;
	}
}
