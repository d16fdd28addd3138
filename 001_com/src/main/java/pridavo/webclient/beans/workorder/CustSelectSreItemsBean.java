/*
 * Offers SERVRECTRANS rows of the notice record's contract that are not already on that notice's
 * F_WNOTICEDT lines. A missing contract number or an empty result raises an application error.
 */
package pridavo.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustSelectSreItemsBean extends MultiselectDataBean {
    public CustSelectSreItemsBean() {
    }
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        DataBean appBean = this.app.getAppBean();
        // The app bean's current record is the notice record.
        MboRemote wnotice = appBean.getMbo();
        String f_contractnum = wnotice.getString("F_CONTRACTNUM");
        String f_noticenum = wnotice.getString("F_WNOTICENUM");
        if ((f_contractnum == null) || (f_contractnum.equals(""))) {
            throw new MXApplicationException("系統訊息 ", " 請先填寫契約案號");
        }
        // A row is excluded only when both its contract line and its work order match a detail
        // line. Quotes are doubled inside the literals, and String.valueOf turns a null notice
        // number into the text null.
        String filter = "F_CONTRACT='" + f_contractnum.replace("'", "''") + "' AND servrectransid not in (select a.servrectransid from SERVRECTRANS a ,(select F_LINENUM,F_WONUM"
                + " from F_WNOTICEDT where F_WNOTICENUM ='" + String.valueOf(f_noticenum).replace("'", "''") + "') b where a.F_CONTRACT='" + f_contractnum.replace("'", "''") + "'"
                + " and  a.F_CTLINENUM=b.F_LINENUM and a.refwo=b.f_wonum)";
        MboSetRemote mboSet = wnotice.getMboSet("$SERVRECTRANS", "SERVRECTRANS", filter);
        // Throwing here keeps the dialog from opening with nothing to pick.
        if (mboSet.isEmpty())
            throw new MXApplicationException("系統訊息 ", " 無符合條件的工單登錄項目可挑選");
        return mboSet;
    }
}
