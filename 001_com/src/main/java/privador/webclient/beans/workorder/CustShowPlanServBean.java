/*
 * Provides a multiselect dialog listing the SHOWPLANSERVICE set of the work order behind the
 * application's current record. It refuses to open for work orders that are not approved.
 * initialize and getMboSetRemote resolve the work order the same way: the record itself, or the
 * current row of its WORKORDER relationship.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustShowPlanServBean extends MultiselectDataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean bean = this.app.getAppBean();
		MboRemote mbo = bean.getMbo();
		CustPlusGWO workOrder = null;
        MboSetRemote results = null;		
        if(mbo!=null){
            if(mbo instanceof CustPlusGWO){
                workOrder = (CustPlusGWO) mbo;
            }
            else{
                MboSetRemote workOrderSet = mbo.getMboSet("WORKORDER");
                workOrder = (CustPlusGWO) workOrderSet.getMbo(workOrderSet.getCurrentPosition());
            }
        }
		// The dialog rows come from the SHOWPLANSERVICE relationship of the resolved work order.
		results = workOrder.getMboSet("SHOWPLANSERVICE");
		return results;
	}

	@Override
	protected void initialize() throws MXException, RemoteException {
		// The parent setup runs first, so the approval check happens after the bean is
		// initialized.
		super.initialize();

		DataBean bean = this.app.getAppBean();
		MboRemote mbo = bean.getMbo();
		CustPlusGWO workOrder = null;
        if(mbo!=null){
            if(mbo instanceof CustPlusGWO){
                workOrder = (CustPlusGWO) mbo;
            }
            else{
                MboSetRemote workOrderSet = mbo.getMboSet("WORKORDER");
                workOrder = (CustPlusGWO) workOrderSet.getMbo(workOrderSet.getCurrentPosition());
            }
        }
    
        // only approved work orders may open this dialog
        if(workOrder==null || !workOrder.isApproved()){
            throw new MXApplicationException("workorder", "ActualsAppr") ;
        }

	}
    
}
