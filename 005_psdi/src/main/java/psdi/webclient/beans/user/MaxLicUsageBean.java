/*
 * Sets a flag on the licensenum field of each row of the bean's set when the bean initializes.
 */
package psdi.webclient.beans.user;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class MaxLicUsageBean extends DataBean
{
	
	public MaxLicUsageBean()
	{
	}
	
	public void initialize()
	throws MXException, RemoteException
	{
        MboSetRemote reportDialogDetSet = mboSetRemote;
	    int i=0;
	    // Rows are fetched by index until getMbo returns null, which ends the loop; an empty set
	    // gets no flags.
	    MboRemote reportDialogDet = reportDialogDetSet.getMbo(i);
	    
	    // make the license number read-only on every row
	    while (reportDialogDet!=null)
	    {   	               
	        	reportDialogDet.setFieldFlag("licensenum", 7L, true);
	        	i=i+1;        	
	        	reportDialogDet = reportDialogDetSet.getMbo(i);	        	
	    }
    
	}
}
