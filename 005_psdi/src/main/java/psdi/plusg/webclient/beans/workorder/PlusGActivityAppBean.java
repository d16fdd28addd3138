/*
 * Activity application bean. After the inherited INIT, its INIT action reads the first row of the
 * list_status or status bean, depending on the tab. When that row's owning stateful record reports
 * INIT as its status-button signature option, it sets the row's STATUS to the external value of
 * INPRG.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ActivityAppBean;

public class PlusGActivityAppBean extends ActivityAppBean {

	@Override
	public int INIT() throws MXException, RemoteException 
	{
		super.INIT();
		MboSetRemote mboSet=null;
		if (app.onListTab()) 
		{ 
			// list tab
			mboSet = app.getDataBean("list_status").getMboSet();
		} else 
		{
			mboSet = app.getDataBean("status").getMboSet();
		}
		
		if (mboSet.count() > 0) 
		{
			try 
			{
				
				StatefulMboRemote mbo = (StatefulMboRemote) mboSet.getMbo(0).getOwner();
				String id = mbo.getStatusChangeButtonSigoption();
				if("INIT".equals(id)) 
				{
					//then proceed the action associated with the signature option
					String externalValue = PlusGUtil.getExternalValue("WOSTATUS", "INPRG", mbo);
					mboSet.getMbo(0).setValue("STATUS", externalValue, 2L);
				}
			}
			catch (RemoteException e)
	            {
				// A RemoteException from the status lookups is rethrown as a system
				// remoteexception application error.
				throw new MXApplicationException("system", "remoteexception");
	            }
		}
		
		return 1;
	}
	
}//class PlusGActivityAppBean
