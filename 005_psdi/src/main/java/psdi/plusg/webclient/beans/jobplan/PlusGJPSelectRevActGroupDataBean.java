/*
 * Backs the dialog that copies a standard action group into the current job plan as review
 * actions. Both opening the dialog and running the copy fail with plusgsystem/cannotDisplayDialog
 * when there is no current application record.
 */
package psdi.plusg.webclient.beans.jobplan;

import java.rmi.RemoteException;

import psdi.plusg.app.jobplan.PlusGJobPlanRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGJPSelectRevActGroupDataBean extends DataBean
{
	
	protected void initialize() throws MXException, RemoteException 
	{
		super.initialize();
		DataBean appBean = getApp().getAppBean();
		if (appBean.getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog"); 
	}
	
	public int copyStandardActionGroup() throws RemoteException, MXException 
	{
		DataBean appBean = getApp().getAppBean();
		if (appBean.getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog"); 
		
		// Nothing is copied until a group has been picked. After a copy, the plusgjprevact_t table
		// is refreshed so the copied actions show.
		if (!this.getMbo().getMboValueData("stdactgrpnum").isNull())
		{
			int revActGrpId = this.getMbo().getInt("plusgstdactgrpid");   
			((PlusGJobPlanRemote)this.app.getDataBean().getMbo()).copyReviewActionGroup(revActGrpId);
			this.getApp().getDataBean("plusgjprevact_t").refreshTable();
		}
		return 1;
	}
}
