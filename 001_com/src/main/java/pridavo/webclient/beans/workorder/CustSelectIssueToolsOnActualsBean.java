/*
 * Supplies the issued-tool rows of the current work order to a multiselect dialog. The work order
 * is the app record itself, or the selected row of its WORKORDER relationship.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectIssueToolsOnActualsBean extends MultiselectDataBean
{

	public CustSelectIssueToolsOnActualsBean()
	{
	}

	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException
	{
		DataBean appbean = app.getAppBean();
		MboRemote mbo = appbean.getMbo();

		CustPlusGWO wo = null;
		if (mbo != null) {
			
			// Only the work order class is used directly; any other record resolves to the current
			// row of its WORKORDER set.
			if (mbo instanceof CustPlusGWO) {
				wo = (CustPlusGWO) mbo;
			}
			else {
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}
				
		MboSetRemote results = wo.getMboSet("ISSUEDTOOL");
		return results;
	}

}
