/*
 * Supplies a multi-select list of standard actions whose status maps to ACTIVE and whose org and
 * site scope fits the main application record. The dialog cannot open without a current record.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGPerWorkStdActSelectActionBean extends MultiselectDataBean
{
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		//If no parent record throw exception
		if (app.getAppBean().getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");

		MboSetRemote msr = super.getMboSetRemote();
		
		MboRemote selectrecord = app.getDataBean().getMbo();
		
		SqlFormat sf = null;
		
		// Standard actions match when they are global, or org-wide for the record's org, or bound
		// to both its org and its site.
		sf = new SqlFormat("exists (select 1 from synonymdomain where domainid = '" 
		+ "PLUSGSTDACTSTATUS" + "' and maxvalue = 'ACTIVE' and value = status) " + 
				"and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
		
		sf.setObject(1, "ORGANIZATION", "ORGID", selectrecord.getString("orgid"));
		sf.setObject(2, "SITE", "SITEID", selectrecord.getString("siteid"));

		msr.setWhere(sf.format());
		// Calling reset after setWhere re-runs the query so the new filter takes effect.
		msr.reset();
		
		return msr;
		
    } // End getMboSetRemote()
	
	
}
