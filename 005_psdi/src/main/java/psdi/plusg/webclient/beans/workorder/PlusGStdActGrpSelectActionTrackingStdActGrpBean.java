/*
 * Lookup bean that handles the pick of a standard action group row. It copies the row's
 * plusgstdactgrpid and stdactgrpnum into the current record of the plusgselectstdactgrp data bean.
 * It then refreshes that table so the selection shows the chosen group.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGStdActGrpSelectActionTrackingStdActGrpBean extends PlusGStdActGrpSelectStdActGrpBean
{
    public PlusGStdActGrpSelectActionTrackingStdActGrpBean()
    {
        // Empty constructor
    }

    // ============================================================================
    // selectrecord:
    // ============================================================================
    @Override
    public int selectrecord() throws MXException, RemoteException
    {
        WebClientEvent evt = this.clientSession.getCurrentEvent();
        int i = this.getRowIndexFromEvent(evt);
        MboRemote mbo = this.getMbo(i);
        DataBean woCdb = this.app.getDataBean("plusgselectstdactgrp");
        // The copy actions in this package read these same two fields: they copy nothing while
        // stdactgrpnum is null and take the group id from plusgstdactgrpid, so both values are
        // set.
        woCdb.getMbo().setValue("plusgstdactgrpid", mbo.getString("plusgstdactgrpid"), 2L);
        woCdb.getMbo().setValue("stdactgrpnum", mbo.getString("stdactgrpnum"), 2L);
        woCdb.refreshTable();
        
        return 1;
    }
}
