/*
 * Backs a dialog listing a work order's service rows from F_SHOWSERVICETOMODIFY. addmodify calls
 * createTrans on each modified or deleted row and then saves through the main application bean.
 * The work order is the main record if it is a CustPlusGWO, otherwise the current row of the main
 * record's WORKORDER set.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustF_WpServAdd;
import cpc.app.workorder.CustF_WpServAddSetRemote;
import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AddModifyBean extends DataBean {
	@SuppressWarnings("deprecation")
	public int addmodify() throws MXException,RemoteException{
		System.out.println("addmodify is executed");
		DataBean appBean = app.getAppBean();
		
		// get the mboset of addmodify
		CustF_WpServAddSetRemote serviceSet = (CustF_WpServAddSetRemote)getMboSetRemote();
		
		CustF_WpServAdd sourceMbo;
		// getMbo returns null past the last row, which ends the loop without calling count().
		for(int xx=0; null != (sourceMbo=(CustF_WpServAdd)serviceSet.getMbo(xx)) ; xx++){
			// Rows that are neither modified nor marked for deletion get no transaction.
			if(sourceMbo.isModified() || sourceMbo.toBeDeleted()){
				sourceMbo.createTrans();
			}
		}
		
		// The save goes through the main application bean, and only after every changed row has
		// called createTrans.
		appBean.save();
		return 1;
	}
	
	/**
	 * @see psdi.webclient.system.beans.DataBean#getMboSetRemote()
	 */
    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
		//取得Application Bean
		//Get Appication bean
		DataBean appBean = app.getAppBean();
		
		
		//取得主Bean中的Mbo
		//Get the mbo of main bean
		MboRemote mbo = appBean.getMbo();
		CustPlusGWO wo = null;
		
		if (mbo != null) {
			if (mbo instanceof CustPlusGWO)
				wo = (CustPlusGWO) mbo;
			else {
				MboSetRemote woSets = (MboSetRemote) mbo.getMboSet("WORKORDER");
				wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
			}
		}
		MboSetRemote results = wo.getMboSet("F_SHOWSERVICETOMODIFY");
		return results;
	}
	
}
