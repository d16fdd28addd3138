/*
 * Lists standard action groups in an active status for the action-group dialog. Selecting a row
 * writes its id and number onto the plusgselectactiongroup bean's record, which the copy step
 * later reads.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGPerWorkStdActGrpSelectStdActGrpBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		//If no parent record throw exception
		if (app.getAppBean().getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		
		MboSetRemote msr = super.getMboSetRemote();
		
		
		// Only a standard action group set gets the active-status where clause and reset; other
		// sets pass through as fetched.
		if (msr instanceof PlusGStdActGrpSetRemote)
		{
			String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE");
			msr.setWhere("status in (" + status + ")");
			msr.reset();
		}
		
		return msr;
		
	}
	
	@Override
	public int selectrecord() throws MXException, RemoteException 
	{
		MboRemote msr = getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
		DataBean selectdb = app.getDataBean("plusgselectactiongroup");
		MboRemote mbo = selectdb.getMbo();
		// Both the id and the display number are copied, and the target table is then refreshed so
		// the dialog shows the pick.
		mbo.setValue("plusgstdactgrpid", msr.getString("plusgstdactgrpid"), 2L);
		mbo.setValue("stdactgrpnum", msr.getString("stdactgrpnum"),  2L);
		selectdb.refreshTable();
		return 1;
	}
}
