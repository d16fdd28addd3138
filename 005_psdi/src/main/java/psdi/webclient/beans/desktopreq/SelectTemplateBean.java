/*
 * Lists the current user's recurring requests as templates and, when one is picked, copies its
 * number and description onto the app bean's record, then refreshes the request lines table and
 * closes the dialog.
 */
package psdi.webclient.beans.desktopreq;

import java.rmi.RemoteException;

import psdi.app.mr.MRRemote;
import psdi.app.mr.MRSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Select template.
 */
public class SelectTemplateBean extends DataBean
{
     /**
	  * Restricts the set to the recurring requests of the current user.
	  */
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		MRSetRemote mrSet = (MRSetRemote)super.getMboSetRemote();
		if(mrSet != null)
		{
			// Only a non-null set is narrowed to the current user's recurring requests.
			mrSet.findAllRecurringMRsForCurrentUser();
		}
		return mrSet;
	}
	
	public int selectrecord() throws MXException {
		DataBean mrLinesDataBean = (DataBean)app.getDataBean("reqlines_table");
		try 
		{
			MRRemote mrRemote = (MRRemote)((DataBean)app.getAppBean()).getMbo();

			// copy the selected template number and description
			int row = getRowIndexFromEvent(sessionContext.getCurrentEvent());
			// The row index comes from the triggering event, so the clicked row is used rather
			// than the bean's current row.
			MboRemote template = getMbo(row);
			((DataBean)app.getAppBean()).setValue("mrtmpltnum", template.getString("mrnum"), 2L);
			((DataBean)app.getAppBean()).setValue("description_tmplt", template.getString("description"), 2L);
		}
		catch (RemoteException ex) 
		{
			// A remote failure is only printed; the table refresh, page refresh and dialog close
			// below still run.
			ex.printStackTrace();
		}
		mrLinesDataBean.refreshTable();
		this.sessionContext.queueRefreshEvent();
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		return 1;
	}
}
