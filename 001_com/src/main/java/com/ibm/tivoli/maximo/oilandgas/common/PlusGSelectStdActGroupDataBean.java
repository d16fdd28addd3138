/*
 * Backs a dialog for choosing a standard action group and copying it into the app's current
 * record. The dialog refuses to open, or to copy, when there is no current app record.
 * copyStandardActionGroup passes the chosen group's id to the copy method matching the record's
 * remote type, then refreshes the stdact_t table.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.jobplan.PlusGJobPlanRemote;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.plusg.app.plusgrsk.PlusGRiskAssessRemote;
import psdi.plusg.app.workorder.PlusGByPassRemote;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGSelectStdActGroupDataBean extends DataBean {
    public PlusGSelectStdActGroupDataBean() {
    }

    /**
     * The missing-record check runs after super.initialize, so initialization has already run when
     * the exception is thrown.
     */
    protected void initialize()
            throws MXException, RemoteException {
        super.initialize();
        if (this.app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
    }

    public int copyStandardActionGroup()
            throws RemoteException, MXException {
        if (this.app.getAppBean().getMbo() == null)
            throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
        // Nothing is copied until a group number has been chosen. The group is identified to the
        // copy methods by its plusgstdactgrpid, not by the number shown.
        if (!getMbo().getMboValueData("stdactgrpnum").isNull()) {
            int stdactgrpId = this.getMbo().getInt("plusgstdactgrpid");
            MboRemote mbo = this.app.getDataBean().getMbo();
            // Types are tested in the listed order and only the first match copies. A work order
            // record uses copyPrepStdActGroup; every other listed type uses
            // copyStandardActionGroup. A record of any other type is skipped, but the table is
            // still refreshed.
            if (mbo instanceof PlusGCertRemote) {
                PlusGCertRemote cm = (PlusGCertRemote) mbo;
                cm.copyStandardActionGroup(stdactgrpId);
            } else if (mbo instanceof PlusGByPassRemote) {
                PlusGByPassRemote bp = (PlusGByPassRemote) mbo;
                bp.copyStandardActionGroup(stdactgrpId);
            } else if (mbo instanceof PlusGMOCRemote) {
                PlusGMOCRemote mo = (PlusGMOCRemote) mbo;
                mo.copyStandardActionGroup(stdactgrpId);
            } else if (mbo instanceof PlusGWORemote) {
                PlusGWORemote wo = (PlusGWORemote) mbo;
                wo.copyPrepStdActGroup(stdactgrpId);
            } else if (mbo instanceof PlusGRiskAssessRemote) {
                PlusGRiskAssessRemote ra = (PlusGRiskAssessRemote) mbo;
                ra.copyStandardActionGroup(stdactgrpId);
            } else if (mbo instanceof PlusGJobPlanRemote) {
                PlusGJobPlanRemote jp = (PlusGJobPlanRemote) mbo;
                jp.copyStandardActionGroup(stdactgrpId);
            }
            // Refreshes the stdact_t table so the copied actions are shown; it runs whenever a
            // group was chosen.
            this.app.getDataBean("stdact_t").refreshTable();
        }

        return 1;
    }
}
