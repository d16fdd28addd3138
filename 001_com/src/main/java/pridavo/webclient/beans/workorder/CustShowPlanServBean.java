/*
 * Shows the SHOWPLANSERVICE rows of a work order for multiselect, and initialize blocks the dialog
 * unless that work order is approved. Both methods find the work order the same way: the app
 * record if it is the work order class, otherwise the current row of its WORKORDER relationship.
 */
package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustShowPlanServBean extends MultiselectDataBean
{

	public CustShowPlanServBean()
	{
	}

	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException

	{
		DataBean appbean = app.getAppBean();
		MboRemote mbo = appbean.getMbo();

		CustPlusGWO wo = null;
		if (mbo != null) {
			
			if (mbo instanceof CustPlusGWO) {
				wo = (CustPlusGWO) mbo;
			}
			else {
			MboSetRemote woSets = mbo.getMboSet("WORKORDER");
		    wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}
				
		MboSetRemote results = wo.getMboSet("SHOWPLANSERVICE");
		return results;
	}

	protected void initialize()
			throws MXException, RemoteException
	{
		// Base setup runs before the approval check, and a rejection surfaces as an
		// MXApplicationException with group workorder and key ActualsAppr.
		super.initialize();
		DataBean appbean = app.getAppBean();
		MboRemote mbo = appbean.getMbo();

		CustPlusGWO wo = null;
		if (mbo != null) {
			
			if (mbo instanceof CustPlusGWO) {
				wo = (CustPlusGWO) mbo;
			}
			else {
			MboSetRemote woSets = mbo.getMboSet("WORKORDER");
		    wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}
		// Both a work order that could not be resolved and one that is not approved lead to the
		// exception.
		if (wo != null && wo.isApproved())
			return;
		else
			throw new MXApplicationException("workorder", "ActualsAppr");
	}

    
}
