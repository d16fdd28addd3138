/*
 * Multiselect bean listing the F_INSPREPORT set of the app bean's current record, with no check on
 * the record's type.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustF_InspReportBean extends MultiselectDataBean {
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException  {
			DataBean ticketbean = app.getAppBean();
			MboRemote wo = ticketbean.getMbo();
			return wo.getMboSet("F_INSPREPORT");
  	}
}
