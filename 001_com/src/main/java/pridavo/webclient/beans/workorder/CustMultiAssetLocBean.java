/*
 * Multi-select list that, when initialized, keeps only the rows whose RECORDKEY equals the WONUM
 * of the main application record.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class CustMultiAssetLocBean extends MultiselectDataBean
{

    public CustMultiAssetLocBean()
    {
    }

    /**
     * Filters the list by the work order number of the current record
     */
    @Override
    protected void initialize() throws MXException, RemoteException
    {                               
        super.initialize();
        
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
        MboRemote mbo = appBean.getMbo();
        // With no current main record, only the filter set by super.initialize applies.
        if (mbo != null){
        	String wonum = mbo.getString("WONUM");
	        setQbe("RECORDKEY", wonum);
        }
    }
}
