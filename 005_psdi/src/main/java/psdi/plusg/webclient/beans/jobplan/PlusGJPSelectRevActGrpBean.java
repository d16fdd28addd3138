/*
 * Lists active standard action groups for picking and writes the picked group back into the
 * plusgselectrevactgroup bean. The values it writes, plusgstdactgrpid and stdactgrpnum, are the
 * ones copyStandardActionGroup checks and reads.
 */
package psdi.plusg.webclient.beans.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGJPSelectRevActGrpBean extends DataBean
{
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		DataBean appBean = this.app.getAppBean();
		if (appBean.getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog"); 
		
		MboSetRemote stdActGrpSet = super.getMboSetRemote();
		// Only a PlusGStdActGrpSetRemote is filtered to statuses mapping to ACTIVE; any other set
		// is returned unfiltered.
		if (stdActGrpSet instanceof PlusGStdActGrpSetRemote)
		{
			
			stdActGrpSet.setWhere("status in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")");
			stdActGrpSet.reset();
		}
		return stdActGrpSet;
	}
	
	public int selectrecord()  throws MXException, RemoteException 
	{
		// The row is taken from the index carried by the current client event, which is the row
		// the user clicked.
		MboRemote tableRow = getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
		
		DataBean plusgselectrevactgroup = (DataBean)this.app.getDataBean("plusgselectrevactgroup");
		
		plusgselectrevactgroup.getMbo().setValue("plusgstdactgrpid", tableRow.getString("plusgstdactgrpid"), 2L);
		plusgselectrevactgroup.getMbo().setValue("stdactgrpnum", tableRow.getString("stdactgrpnum"), 2L);
		
		plusgselectrevactgroup.refreshTable();
		return 1;
	}
}
