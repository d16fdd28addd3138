/*
 * Multi-select table bound to the main record's F_INSPREPORT rows. The set is taken straight from
 * the main bean's current record, with no work order lookup.
 */
package privador.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustF_InspReportBean extends MultiselectDataBean{
	@SuppressWarnings("deprecation")
	protected MboSetRemote getMboSetRemote() throws MXException,
    RemoteException
    {
        //取得Application Bean
        DataBean appBean = app.getAppBean();
        //取得主Bean中的Mbo
        MboRemote wo = appBean.getMbo();
        return wo.getMboSet("F_INSPREPORT");
        }
}
