/*
 * Lists permit work records in an active status at one site, for choosing which permits a
 * suspension affects.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGPerWorkSuspendImpactPermitBean extends MultiselectDataBean
{
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		
		MboSetRemote msr = super.getMboSetRemote();
		String  activePermitStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("PLUSGPERWORKSTATUS", "ACTIVE");
		String siteId="";
		// The site comes from the PLUSGSUSPD bean's current record when one exists, and otherwise
		// from the user's insert site. A blank siteid on that record is bound as is.
		if (app.getDataBean("PLUSGSUSPD").getMbo() != null)
		{
		 siteId = app.getDataBean("PLUSGSUSPD").getMbo().getString("siteid");
		}else {
			 siteId =getMXSession().getUserInfo().getInsertSite();
		}
		SqlFormat sf = new SqlFormat("status in ("+ activePermitStatus+") and siteid=:1");
		sf.setObject(1, "SITE", "SITEID", siteId);
		msr.setWhere(sf.format());
		msr.reset();
		
		return msr;	
	  
	}

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
	}

} // End class PlusGPerWorkSuspendImpactPermitBean extends MultiselectDataBean
