/*
 * Multiselect bean that runs the standard initialization and then only prints the current record
 * of the application's data source to standard output; the list itself is left as the parent class
 * built it.
 */
package pridavo.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;

public class CustF_MultiSelectMIBean extends MultiselectDataBean {
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		
		DataBean appBean = Utility.getDataSource(this.sessionContext, this.app.getAppHandler());
		MboRemote mbo = appBean.getMbo(); 
		System.out.println("CustF_MultiSelectMIBean initialize mbo ==> "+mbo);
	}
	
}
