/*
 * delAll deletes every F_CLOSINGDT child row of the app's current record and then saves through
 * the app bean. A null or empty set skips both the delete and the save, and the method returns 1
 * either way.
 */
package pridavo.webclient.beans.f_closing;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CustClosingBean extends DataBean{
	   public int delAll()
	 		      throws MXException, RemoteException
	 		  {
	 			  MboSetRemote mboSetRemote_2 = app.getAppBean().getMbo().getMboSet("F_CLOSINGDT");
	 			  
	 			  if(mboSetRemote_2!=null && mboSetRemote_2.count()>0){
	 		 		mboSetRemote_2.deleteAll();
	 		 		app.getAppBean().save();
	 			 }
	 			return 1;
	 		   }
}
