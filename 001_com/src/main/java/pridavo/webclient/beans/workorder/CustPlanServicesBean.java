package pridavo.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustPlanServicesBean extends MultiselectDataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		// The current record is either the work order itself or an owner record whose WORKORDER
		// relationship gives the current work order.
		MboRemote mbo  = this.app.getAppBean().getMbo();
		CustPlusGWO wo  = null;
		if(mbo!=null){
			if(mbo instanceof CustPlusGWO){
				wo = (CustPlusGWO)mbo;
			}else{
				MboSetRemote woSets = mbo.getMboSet("WORKORDER");
				wo = (CustPlusGWO)woSets.getMbo(woSets.getCurrentPosition());
			}
		}
		
		MboSetRemote mboSet = wo.getMboSet("$CONTRACTLINE", "CONTRACTLINE", "LINETYPE='SERVICE' and (F_CALCPERCENT IS NULL or F_CALCPERCENT<'0')");
		// An empty selection list is refused with an error instead of being shown.
		if(mboSet.isEmpty()){
			throw new MXApplicationException("工單 ", " 無符合條件的合約明細項目可挑選");
		}
		
		return mboSet;
	}
	
}
