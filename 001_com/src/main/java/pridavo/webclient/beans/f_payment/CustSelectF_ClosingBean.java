/*
 * Supplies the choices for a multiselect lookup: the F_CLOSING records that share the main
 * record's F_CONTRACTNUM. They are fetched as the named set "$F_CLOSING1" on that record, and a
 * blank contract number raises an application error asking for it first.
 */
package pridavo.webclient.beans.f_payment;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectF_ClosingBean extends MultiselectDataBean 
{

	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {

		MboRemote parentdata = this.app.getAppBean().getMbo();
		
		String f_contractnum = parentdata.getString("F_CONTRACTNUM");
		
		if (!(f_contractnum == null || f_contractnum.equals("")))
        {
			
            // Single quotes in the contract number are doubled so they stay inside the SQL
            // literal.
            MboSetRemote mboSetRemote = parentdata.getMboSet("$F_CLOSING1", "F_CLOSING", "F_CONTRACTNUM='" + f_contractnum.replace("'", "''") + "'");
            return mboSetRemote;
        }
        else
        {
            MXApplicationException amxapplicationexception = new MXApplicationException("請款書 ", "請先填寫請款書之契約案號");
            throw amxapplicationexception;
        }
        
		
	}

}
