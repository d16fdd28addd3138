/*
 * Multi-select dialog bean that lists the current work order's own PLUSGWOPERTYPE rows that have
 * no permit to work yet. It creates permits for the selected rows, as the task-based dialog does.
 * Afterwards it reloads the plusgcrptw_tab1 table.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreatePTWfromWOBean extends MultiselectDataBean
{

    public PlusGCreatePTWfromWOBean()
    {
    }

    public MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        MboRemote wo = app.getAppBean().getMbo();
        SqlFormat sq = new SqlFormat("workorderid=:1 and not exists (select 1 from plusgwopertypeptw where plusgwopertype.plusgpertypeid=plusgwopertypeptw.plusgpertypeid and plusgwopertype.workorderid=plusgwopertypeptw.workorderid)");
        // workorderid is read as an integer and turned into a string for SqlFormat to bind with
        // the WORKORDER workorderid type.
        sq.setObject(1, "WORKORDER", "workorderid",String.valueOf(wo.getInt("workorderid")));
        return wo.getMboSet("$SELECTPERTYPEWO", "PLUSGWOPERTYPE", sq.format());
    }

    public int createPermitWork()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        DataBean databean = app.getDataBean();
        if(databean.getMbo() == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        // Errors from save or permit creation are shown in a message box and the method still
        // returns 1, leaving the table unrefreshed.
        try
        {
            databean.save();
            PlusGWORemote workOrder = (PlusGWORemote)app.getAppBean().getMbo();
            workOrder.createMultiplePermitWorks(getMboSet());
            app.getDataBean("plusgcrptw_tab1").getMboSet().reset();
            app.getDataBean("plusgcrptw_tab1").refreshTable();
        }
        catch(MXException e)
        {
            clientSession.showMessageBox(event, e);
        }
        return 1;
    }
}
