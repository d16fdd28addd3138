/*
 * Fills the review action selection dialog with standard actions flagged as review actions. They
 * must have a status that maps to ACTIVE in PLUSGSTDACTSTATUS and be global, org-level or
 * site-level for the current record. The dialog refuses to open, with
 * plusgsystem/cannotDisplayDialog, when the application has no current record.
 */
package psdi.plusg.webclient.beans.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGJPSelectRevActBean extends MultiselectDataBean
{
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		DataBean appBean = this.app.getAppBean();
		if (appBean.getMbo() == null)
		{
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog"); 
		}
		
		MboSetRemote stdActSet = super.getMboSetRemote();
		MboRemote mbo = (MboRemote)this.app.getDataBean().getMbo(); 
		
		//Only active review actions of the record's org/site or global ones
		SqlFormat sql = new SqlFormat("isrevact = :yes"
				+ " and exists (select 1 from synonymdomain"
				+ " where domainid = 'PLUSGSTDACTSTATUS'"
				+ " and maxvalue = 'ACTIVE'"
				+ " and value = status)"
				+ " and ((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
		
		// orgid and siteid are bound with the ORGANIZATION and SITE attribute types. The reset
		// reruns the set with the new where clause.
		sql.setObject(1, "ORGANIZATION", "ORGID", mbo.getString("orgid"));
		sql.setObject(2, "SITE", "SITEID", mbo.getString("siteid"));
		
		stdActSet.setWhere(sql.format());
		stdActSet.reset();
		
		return stdActSet;
	}
}
