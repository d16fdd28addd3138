/*
 * Copies a chosen standard action group into the main record's actions. Both initialize and
 * copyStandardActionGroup reject use when the application has no current record. The copy runs
 * only when a group number is set, and then the stdact_t table is refreshed.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkStdActSelectActionGroupDataBean extends DataBean
{
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		
		//If no parent record throw exception
		if (app.getAppBean().getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
   }
	
	/**
	* Copy the children action records into actions. Then refresh the dialog table.
	*/
	public int copyStandardActionGroup() throws RemoteException, MXException
	{
		//If no parent record throw exception
		if (app.getAppBean().getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		
		// With an empty group number, nothing is copied, no table is refreshed, and the method
		// still returns 1.
		if (!getMbo().getMboValueData("stdactgrpnum").isNull())
		{
			int stdActGrpId = (getMbo()).getInt("plusgstdactgrpid");
			
			MboRemote parent = app.getDataBean().getMbo();
			
			// If the main record is not a permit work record, the cast is skipped and nothing is
			// copied, but stdact_t is still refreshed.
			if (parent instanceof PlusGPermitWorkRemote)
			{
				PlusGPermitWorkRemote permit = (PlusGPermitWorkRemote) parent;
				
				permit.copyStandardActionGroup(stdActGrpId);
			}
			
			((DataBean) app.getDataBean("stdact_t")).refreshTable();
		}
		
		return 1;
	}
}
