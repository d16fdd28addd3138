/*
 * Lists INVBALANCES rows for a multiselect dialog, owned by the app record. Only locations with
 * f_em equal to '1' and items with status ACTIVE are included.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustShowInvblabcesBean extends MultiselectDataBean
{

	public CustShowInvblabcesBean()
	{
	}

	protected MboSetRemote getMboSetRemote()
			throws MXException, RemoteException

	{
		DataBean appBean = app.getAppBean();
		MboRemote closing = appBean.getMbo();

		String code = "select location from locations where f_em='1'";
        String code2 = "select itemnum from item where status='ACTIVE'";

		String filter = "location in("+code+") and ITEMNUM in ("+code2+")";
		MboSetRemote mboSet = closing.getMboSet("$INVBALANCES", "INVBALANCES", filter);
		// With no matching balances, an application error is raised instead of opening an empty
		// dialog.
		if(mboSet.isEmpty())
        {
            throw new MXApplicationException("", " 無緊急備件室材料可挑選");
        } else
        {
            return mboSet;
        }
	}

}
