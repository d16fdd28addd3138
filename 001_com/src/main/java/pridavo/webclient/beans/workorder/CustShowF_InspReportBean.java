/*
 * Saves pending changes on the work order app record, then opens the selectInspReport dialog; any
 * MXException is shown in a message box instead.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustShowF_InspReportBean extends DataBean
{

	public CustShowF_InspReportBean()
	{
	}

	public void saveInspReport()
			throws MXException, RemoteException
	{
		System.out.println("selasparts 1");
			try {
			// Saving happens only when the bean has unsaved changes. The F_INSPREPORT check runs
			// first, so an exception there skips both the save and the dialog.
			if (this.toBeSaved()) {
				System.out.println("selasparts 2");
				WORemote wo = (WORemote) app.getAppBean().getMbo();
				wo.canEditRelatedSet("F_INSPREPORT");
				
				app.getAppBean().save();
			}
			clientSession.loadDialog("selectInspReport");
		}
		catch (MXException e) {
			System.out.println("selasparts 3");
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "系統訊息", "無法啟動此功能 : " + e.getLocalizedMessage(), 1);
		}
	}
}
