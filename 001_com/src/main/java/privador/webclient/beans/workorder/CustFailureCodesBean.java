/*
 * Dialog bean that lists the failure list entries the work order offers for its failure report and
 * copies a picked entry into that report. getMboSetRemote resolves the work order once, stores it
 * in the public wo field for selectfail to use, and sets mboName to FAILURELIST. SELECT and
 * SELECTRETURN both run selectfail. SELECT clears mboName, signals a structure change and closes
 * the dialog only when the list is empty. SELECTRETURN always sends dialogok.
 */
package privador.webclient.beans.workorder;

import cpc.app.workorder.CustPlusGWO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * 取得工單的 failure list 並把選取的項目複製到 failure report
 */
public class CustFailureCodesBean extends DataBean {
    /**
     * Set on the first lookup and never reset in this class, so later calls reuse the same work
     * order.
     */
    public CustPlusGWO wo = null;
    
    /**
     * 取得 MboSet
     */
    protected MboSetRemote getMboSetRemote() throws MXException,
    RemoteException
    {
        //取得Application Bean
        DataBean appBean = app.getAppBean();
        try {
            if( wo == null ) {
                //取得主Bean中的Mbo
                MboRemote mbo = appBean.getMbo();
                if( mbo != null){
                    if( mbo instanceof CustPlusGWO) {
                        wo = (CustPlusGWO) mbo;
                    }
                    else
                    {
                        MboSetRemote woSets = (MboSetRemote) mbo.getMboSet("WORKORDER") ;
                        wo = (CustPlusGWO) woSets.getMbo(woSets.getCurrentPosition()) ;
                    }
                }
            }// get Customized WO

            // The list comes from the work order's getFailListForReport. An MXException from here
            // is shown to the user and null is returned as the set.
            MboSetRemote failListSet = wo.getFailListForReport();
            
            this.mboName = "FAILURELIST";
            return failListSet;
        } catch (MXException mxe) {
            Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
            return null;
        }
    }//-- end of getMboSetRemote()

    /**
     * An MXException from SELECT goes on to the user; a RemoteException is handled and 1 is returned.
     */
    public int selectrecord()
    throws MXException
    {
        try {
            return this.SELECT();
        } catch (RemoteException e) {
            handleRemoteException(e);
            return 1;
        }
    }

    /**
     * 選取 failure 後重設 mboName; 清單為空時關閉 dialog, 否則重新整理
     */
    public int SELECT()
    throws MXException, RemoteException
    {
        int retValue = selectfail();
        // mboName is cleared and a structure change signalled before isEmpty() is checked below.
        this.mboName = null;
        structureChangedEvent(this);
        // An empty list queues dialogok to close the dialog. Otherwise the page is refreshed so
        // another entry can be picked.
        if (isEmpty()) {
            sessionContext.queueEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), "", sessionContext));
        } else {
            sessionContext.queueRefreshEvent();
        }
        return retValue;
    }//-- end of SELECT()
    public int SELECTRETURN()
    throws MXException, RemoteException
    {
        int retValue = selectfail();
        // 送出 dialogok 事件
        Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));
        return retValue;
    }//-- end of SELECTRETURN()

    /**
     * 選取事件所在列的 failure, 再經 wo.copyFailListToReportSet 複製到 failure report 並存檔
     */
    private int selectfail()
    throws MXException, RemoteException
    {
        int retValue = 1;
        DataBean appBean = app.getAppBean();
        WebClientEvent event = sessionContext.getCurrentEvent();
        // The row comes from the event's row index. If no row is found at that index, select() is
        // skipped but the copy below still runs.
        int rowIndex = this.getRowIndexFromEvent(event);
        if (appBean != null)
        {
            MboSetRemote faillists = this.getMboSet();
            MboRemote faillist = faillists.getMbo(rowIndex);
            if (faillist != null)
                faillist.select();
            else
                retValue = 1;
            try
            {
                // copyFailListToReportSet receives the whole list set, including any row just
                // selected.
                wo.copyFailListToReportSet(faillists);
            }
            catch (MXException mxe) {
                // After an MXException is shown, the app bean is saved here and then saved again
                // below.
                Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
                appBean.save();
            }
            appBean.save();
        }
        return retValue;
    }//-- end of selectfail()
}//-- end of class
