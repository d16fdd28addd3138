/*
 * Feeds a multiselect dialog with the SHOWPLANTOOL set of the work order behind the application's
 * current record.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectPlannedToolOnActualsBean extends MultiselectDataBean {

	public CustSelectPlannedToolOnActualsBean() {
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean bean = this.app.getAppBean();
		MboRemote mbo = bean.getMbo();
		CustPlusGWO workOrder = null;
        MboSetRemote results = null;		
        // The work order is the record itself, or else the current row of its WORKORDER
        // relationship. That row is cast to CustPlusGWO, so any other row type raises
        // ClassCastException.
        if(mbo!=null){
            if(mbo instanceof CustPlusGWO){
                workOrder = (CustPlusGWO) mbo;
            }
            else{
                MboSetRemote workOrderSet = mbo.getMboSet("WORKORDER");
                workOrder = (CustPlusGWO) workOrderSet.getMbo(workOrderSet.getCurrentPosition());
            }
        }
        results = workOrder.getMboSet("SHOWPLANTOOL");
		return results;
	}

}
