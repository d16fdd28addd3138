/*
 * Backs a lookup of standard action groups. The list shows only groups whose status counts as
 * ACTIVE, and picking a row writes that group into the current record of the
 * plusgselectrevactgroup bean.
 */
package psdi.plusg.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCommonSelectRevActGrpBean extends DataBean
{
	public PlusGCommonSelectRevActGrpBean()
	{
	}
	
	  protected MboSetRemote getMboSetRemote()
    throws MXException, RemoteException
	{
		DataBean db = app.getAppBean();
		if(db.getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		
		MboSetRemote revactgrpset = super.getMboSetRemote();
		
		// The status filter uses every external value that the PLUSGSTACGRPSTATUS domain maps to
		// ACTIVE, and reset runs the query again with that filter.
		if(revactgrpset instanceof PlusGStdActGrpSetRemote){
			Translate trans = MXServer.getMXServer().getMaximoDD().getTranslator();
			String str = "status in (" + trans.toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")";
			revactgrpset.setWhere(str);
			revactgrpset.reset();
		}
	
		
		return revactgrpset;
	}
	   
	  public int selectrecord()
        throws MXException, RemoteException
    {
    	MboRemote actgroup = getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
    	DataBean db = app.getDataBean("plusgselectrevactgroup");
        
        // These are the two fields that copyStandardActionGroup reads. The target table is
        // refreshed so the choice shows.
        db.getMbo().setValue("plusgstdactgrpid", actgroup.getString("plusgstdactgrpid"), 2L);
        db.getMbo().setValue("stdactgrpnum", actgroup.getString("stdactgrpnum"), 2L);
   
        db.refreshTable();
        return 1;
    }
}
