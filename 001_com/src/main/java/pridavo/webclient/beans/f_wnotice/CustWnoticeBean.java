/*
 * Deletes every F_WNOTICEDT child row of the main record and saves through the app bean, but only
 * when at least one row exists; it always returns 1.
 */
package pridavo.webclient.beans.f_wnotice;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustWnoticeBean extends DataBean
{
	public int delAll() throws MXException, RemoteException
	{
		MboSetRemote mbost =  ( app.getAppBean().getMbo().getMboSet("F_WNOTICEDT") );
		if(mbost != null && mbost.count()>0)
		{
			mbost.deleteAll();
			app.getAppBean().save();
		}
		return 1;	
	}
}
