/*
 * Saves a work-center template's dependent tables together with the main record. After the
 * standard execute, three named beans are saved in turn.
 */
package psdi.webclient.beans.securgroup;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class WorkCentersTemplateBean extends DataBean {
	
        public WorkCentersTemplateBean() {
        } 
        
        public int execute()
    	throws MXException, RemoteException
        {
                super.execute();
                //Save Authorize Sub App tab, Detail Tab and Signature Options tab
                DataBean bean=app.getDataBean("template_details_authorize_table");
                bean.save();
                bean=app.getDataBean("template_details_os_authorize_options");
                bean.save();
                bean=app.getDataBean("template_template_detail_table2");
                bean.save();
				// Always returns 1 once all three saves succeed.
				return 1;
        }
}
