/*
 * Multiselect bean that, after the standard initialization, reads the application's current
 * record. It narrows the list to subunits that f_amsubunit does not already link to that record's
 * ASSETNUM and reruns the query. It then sets a CLASSSTRUCTUREID filter from the same record.
 */
package pridavo.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class CustF_MultiSelectSubunitBean extends MultiselectDataBean {
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		
		DataBean appBean = Utility.getDataSource(this.sessionContext, this.app.getAppHandler());
		MboRemote mbo = appBean.getMbo(); 
		
		System.out.println("CustF_MultiSelectMIBean initialize mbo ==> "+mbo);
		System.out.println("CustF_MultiSelectMIBean initialize getParent ==> "+this.app.getParent());
		System.out.println("CustF_MultiSelectMIBean initialize getParentInstance ==> "+this.app.getParentInstance());
		
		// With no current record, the list keeps the default query from super.initialize().
		if(mbo != null) {
			String assetnum = mbo.getString("ASSETNUM");
			
			// For ASSETNUM A1 the added condition is subunit not in (select subunit from
			// f_amsubunit where assetnum='A1').
			this.setAppWhere("subunit not in (select subunit from f_amsubunit where assetnum='"+escapeSql(assetnum)+"')");
			this.execute();
			
			String cid = mbo.getString("CLASSSTRUCTUREID");
			this.setQbe("CLASSSTRUCTUREID",cid);
		}
	}

	// Doubles single quotes so a value cannot break out of its SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
