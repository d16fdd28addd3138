/*
 * Lists F_AMMI records for the asset currently selected on a work order. The CustPlusGWO is either
 * the main record itself or the current row of its WORKORDER relationship. The ASSETNUM of that
 * work order's current F_ASSETSTATUS row then filters F_AMMI through the named set "$F_AMMI".
 */
package pridavo.webclient.beans.f_womi;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class CustF_WOMIBean extends MultiselectDataBean {

    protected MboSetRemote getMboSetRemote() throws MXException,
            RemoteException {

        DataBean dbean = app.getAppBean();
        MboRemote wprmi = dbean.getMbo();
        CustPlusGWO co = null;
        MboRemote comi = null;
        if(wprmi != null) {
            if(wprmi instanceof CustPlusGWO) {
                co = (CustPlusGWO)wprmi;
                MboSetRemote boRemote = co.getMboSet("F_ASSETSTATUS");
                comi = boRemote.getMbo(boRemote.getCurrentPosition());
            } else {
                MboSetRemote boRemote = wprmi.getMboSet("WORKORDER");
                // The current WORKORDER row must be a CustPlusGWO, or this cast throws
                // ClassCastException.
                co = (CustPlusGWO)boRemote.getMbo(boRemote.
                    getCurrentPosition());
                boRemote = co.getMboSet("F_ASSETSTATUS");
                comi = boRemote.getMbo(boRemote.getCurrentPosition());
            }
        }

        if(comi == null) {
            // With no current asset status, there are two outcomes: with no work order found, the
            // default set is returned; otherwise "1=0" yields an empty F_AMMI list.
            return co == null ? super.getMboSetRemote() : co.getMboSet("$F_AMMI", "F_AMMI", "1=0");
        }
        String assetnum = comi.getString("ASSETNUM");

        MboSetRemote results = co.getMboSet("$F_AMMI", "F_AMMI",
                                            "assetnum='" +
                                            assetnum + "'");
        return results;
    }


}
