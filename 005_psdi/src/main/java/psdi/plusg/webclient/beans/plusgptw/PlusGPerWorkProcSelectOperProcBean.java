/*
 * Backs a multi-select dialog that lists procedures in an active status that are visible to the
 * selected record's organization and site. It refuses to open when the application has no current
 * record.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGPerWorkProcSelectOperProcBean extends MultiselectDataBean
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
		
		// Global rows have no org and no site, and org-wide rows have the org only. Site rows must
		// match both of the selected record's values; the :1 marker appears twice, so both org
		// tests use the same bound org.
		sf = new SqlFormat("exists (select 1 from synonymdomain where domainid = '" 
		+ "PLUSGPROCSTATUS" + "' and maxvalue = 'ACTIVE' and value = status) " + 
				"and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
		
		sf.setObject(1, "ORGANIZATION", "ORGID", selectrecord.getString("orgid"));
		sf.setObject(2, "SITE", "SITEID", selectrecord.getString("siteid"));

		msr.setWhere(sf.format());
		msr.reset();
		
		return msr;		
    } // End getMboSetRemote()
}
