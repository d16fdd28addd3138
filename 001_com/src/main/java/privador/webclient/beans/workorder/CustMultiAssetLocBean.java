/*
 * Multi-select list filtered to the current work order: after standard setup it sets a QBE on
 * RECORDKEY to the main record's WONUM.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class CustMultiAssetLocBean extends MultiselectDataBean{
    protected void initialize()
            throws MXException, RemoteException
    {
    		super.initialize();
    		//取得主bean
    		DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
    		//取得主bean的Mbo
    		MboRemote mbo = appBean.getMbo();
    		// With no main record no QBE is set, so the list stays unfiltered.
    		if(mbo!=null){
    			String wonum = mbo.getString("WONUM");
    			setQbe("RECORDKEY",wonum);
    		}
    		
    }	
}
