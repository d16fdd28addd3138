/*
 * Fills a multiselect list with F_AMMI records for the asset currently selected under a work
 * order. The work order is the app's main record when that record is a CustPlusGWO. Otherwise it
 * is the current row of the main record's WORKORDER relationship.
 */
package privador.webclient.beans.f_womi;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustF_WOMIBean extends MultiselectDataBean {

    public CustF_WOMIBean() {
    }

    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        DataBean appBean = app.getAppBean();
        MboRemote mbo = appBean.getMbo();
        CustPlusGWO wo = null;
        MboRemote ass = null;
        if (mbo != null) {
            if (mbo instanceof CustPlusGWO) {
                wo = (CustPlusGWO) mbo;
                MboSetRemote sets = wo.getMboSet("F_ASSETSTATUS");
                // The asset is whichever F_ASSETSTATUS row is at the set's current position.
                ass = sets.getMbo(sets.getCurrentPosition());
            } else { // correction workorder
                MboSetRemote woSets = mbo.getMboSet("WORKORDER");
                // This cast requires the current WORKORDER row to be a CustPlusGWO, or a
                // ClassCastException is thrown.
                wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition());
                MboSetRemote sets = wo.getMboSet("F_ASSETSTATUS");
                ass = sets.getMbo(sets.getCurrentPosition());
            }
        }
        if (ass == null) {
            // With no asset but a work order, "1=0" yields an empty list. With no main record at
            // all, the superclass's default set is used.
            return wo == null ? super.getMboSetRemote() : wo.getMboSet("$F_AMMI", "F_AMMI", "1=0");
        }
        String assetnum = ass.getString("ASSETNUM");
        // Quotes are doubled, so asset O'B gives assetnum='O''B'.
        MboSetRemote results = wo.getMboSet("$F_AMMI", "F_AMMI", "assetnum='" + assetnum.replace("'", "''") + "'");
        return results;
    }

}
