package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgstag.PlusGStdActGrpSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGSelectStdActGrpBean extends DataBean 
{
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
 		MboRemote mbo = app.getAppBean().getMbo();
        
		// The dialog acts on the main record, so without a current record on the application bean
		// it cannot open.
		if (mbo==null)
        {
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        }        
        
        MboSetRemote mbs = super.getMboSetRemote();
        // Only offer standard action groups that are active
        if (mbs instanceof PlusGStdActGrpSetRemote) {
        	PlusGStdActGrpSetRemote sgs = (PlusGStdActGrpSetRemote) mbs;
            // The translator expands the internal value ACTIVE into every external status of that
            // domain, so synonyms of ACTIVE also pass.
            String whereClause = "status in (" + MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")";
        	sgs.setWhere(whereClause);
            // Reset re-fetches the set so the new where clause takes effect.
            sgs.reset();
        }
        return mbs;       
    }

	@Override
	public int selectrecord() throws MXException, RemoteException {
		//Step 1 - get the index attribute        
		int idx = getRowIndexFromEvent(clientSession.getCurrentEvent());
		
		//Step 2 - get a reference to the current Mbo
		MboRemote mbo = getMbo(idx);

        //Step 3 - get a reference to the currently selected actiongroup.
		DataBean bean = this.app.getDataBean("plusgselectactiongroup");

		//Step 4 - Assign the new item reference
        bean.getMbo().setValue("plusgstdactgrpid", mbo.getString("plusgstdactgrpid"), MboConstants.NOACCESSCHECK);
        // NOACCESSCHECK lets both fields be written even where they are read-only on the target
        // record.
        bean.getMbo().setValue("stdactgrpnum", mbo.getString("stdactgrpnum"), MboConstants.NOACCESSCHECK);
		
		//Step 5 - refresh the table   
		bean.refreshTable();

		return 1;
	}

}
