/*
 * Multi-select table of the current work order's SHOWINVRESERVE rows. It only opens normally when
 * that work order is approved. Both methods resolve the work order the same way: the main record
 * if it is a CustPlusGWO, otherwise the current row of its WORKORDER set.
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

public class CustAcMaterialBean extends MultiselectDataBean {

    /**
     * 取得 MboSet
     */
    @SuppressWarnings("deprecation")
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
		
	    // The set comes from the resolved work order, so it follows whichever WORKORDER row is
	    // current.
	    MboSetRemote results = wo.getMboSet("SHOWINVRESERVE") ;
        return results;
    }//-- end of getMboSetRemote()
    
    
    protected void initialize()
            throws MXException, RemoteException
    {
    		super.initialize();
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
    		// A work order that is missing or not approved throws the workorder ActualsAppr
    		// application error after the standard setup has run. An approved one passes with no
    		// further work.
    		if( wo != null && wo.isApproved() ) 
    		{
    				
    		}
    		else 
    		{
    			throw new MXApplicationException("workorder", "ActualsAppr");
    		}
    		
    }
}
