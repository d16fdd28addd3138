/*
 * Related-record bean for the ticket dialog. It lists other SRs at the ticket's location that are
 * neither CLOSED nor CANCEL, and its OK action saves the ticket through the path that skips the
 * duplicate check.
 */
package pridavo.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.RelateBean;
import psdi.webclient.system.beans.DataBean;

public class CustAlreadyReportedSRBean extends RelateBean {

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean ticketbean = app.getAppBean();
		MboRemote mbo = ticketbean.getMbo();
		String location = mbo.getString("LOCATION");

		// A null or empty location falls back to the default RelateBean set.
		if (location != null && !location.equals(""))
		{
			// Single quotes are doubled, so a location such as A'B becomes 'A''B' in the WHERE
			// clause.
			MboSetRemote srSet = mbo.getMboSet("$SIMILARSR", "SR",
					"LOCATION='" + location.replace("'", "''") + "' AND (STATUS <> 'CLOSED' AND STATUS <> 'CANCEL')");
			return srSet;
		}
		else
		{
			return super.getMboSetRemote();
		}	  
	}

	public int execute() throws MXException, RemoteException {
		// The cast requires the app bean to be a CustTicketAppBean.
		CustTicketAppBean ticket = (CustTicketAppBean) app.getAppBean();
		return ticket.savewithoutalreadyreportedcheck();
	}
}
