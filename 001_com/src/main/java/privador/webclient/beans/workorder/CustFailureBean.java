/*
 * Gate for the failure code list dialog. It saves the application, finds the current work order,
 * and opens wolistfailurecodes only when the work order may be edited and its failure report is
 * not complete. A history work order outside edit-history mode, or a complete report, shows a
 * message and returns without the dialog. An MXException from any step, the save included, is
 * shown the same way. Every path returns 1.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.app.workorder.FailureReportSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;

/**
 * 開啟 failure list 的 dialog
 * <br>
 */
public class CustFailureBean extends DataBean {
    public int listfailurecodes()
    throws MXException, RemoteException
    {
        DataBean appBean = app.getAppBean();
        try {
            // Saving first means pending edits are written before the checks run and before the
            // dialog opens.
            appBean.save();
            MboRemote mbo = appBean.getMbo();
            CustPlusGWO wo = null;
            if( mbo != null){
                if( mbo instanceof CustPlusGWO)
                    wo = (CustPlusGWO) mbo;
                else
                {
                    MboSetRemote woSets = (MboSetRemote) mbo.getMboSet("WORKORDER") ;
                    wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition()) ;
                }
            }
            // The history message is filled with the work order's wonum and woclass.
            if (wo.getBoolean("HistoryFlag") && !wo.isWOInEditHist())
            {
                String param[] = {wo.getString("wonum"), wo.getString("woclass")};
                Utility.showMessageBox(sessionContext.getCurrentEvent(), "workorder", "WOHistory", param);
                return 1;
            }
            // failure report 已完成時不開啟 failure list
            MboSetRemote failRepSet = wo.getMboSet("FAILUREREPORT");
            FailureReportSetRemote frs = (FailureReportSetRemote) failRepSet;
            // When isComplete() is true the list stays closed and the completereport message is
            // shown instead.
            if (frs.isComplete()) {
                Utility.showMessageBox(sessionContext.getCurrentEvent(), "jspmessages", "completereport", null);
                return 1;
            }
        } catch (MXException mxe) {
            Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
            return 1;
        }
        RequestHandler.showDialog(sessionContext, "wolistfailurecodes");
        return 1;
    }
}
