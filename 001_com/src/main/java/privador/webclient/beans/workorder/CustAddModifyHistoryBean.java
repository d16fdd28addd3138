/*
 * Lists F_WPSERVTRANS rows for the current work order. The work order is the main record if it is
 * a CustPlusGWO, otherwise the current row of the main record's WORKORDER set.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustAddModifyHistoryBean extends DataBean{
	protected MboSetRemote getMboSetRemote() throws MXException,
    RemoteException
    {
        //取得Application Bean
        DataBean appBean = app.getAppBean();
        //取得主Bean中的Mbo
        MboRemote mbo = appBean.getMbo();
        
        CustPlusGWO wo = null;
		if( mbo != null){
			if( mbo instanceof CustPlusGWO)
				wo = (CustPlusGWO) mbo;
			else
			{
				MboSetRemote woSets = (MboSetRemote) mbo.getMboSet("WORKORDER") ;
				wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition()) ;
			}
		}
		
	    // F_SHOWSERVICETRANS is fetched first. When a work order is found, it is replaced by an ad
	    // hoc F_WPSERVTRANS query on that work order's WONUM.
	    MboSetRemote results = wo.getMboSet("F_SHOWSERVICETRANS");
	    if(wo != null){
	       SqlFormat sqf = new SqlFormat(wo, "wonum=:1");
	       // WONUM is bound with the WORKORDER.WONUM attribute's type, so format() renders it
	       // correctly for the where clause.
	       sqf.setObject(1, "WORKORDER", "WONUM", wo.getString("WONUM"));
	       results = wo.getMboSet("$F_WPSERVTRANS", "F_WPSERVTRANS", sqf.format());
	    }
        return results;
    }
}
