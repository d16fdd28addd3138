/*
 * Dialog bean for creating an audit from the certification open in the app. initialize inserts an
 * empty audit row and has the certification fill it. execute saves the audit, reports its number,
 * and writes the audit number and id back to the certification before saving the app.
 */
package psdi.plusg.webclient.beans.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateAuditBean extends DataBean
{

    public PlusGCreateAuditBean()
    {
    }

    public void initialize()
        throws MXException, RemoteException
    {
        super.initialize();
        // The new row must exist before createAudit, which receives it as the record to fill from
        // the certification.
        insert();
        DataBean databean = app.getAppBean();
        MboRemote mboremote = databean.getMbo();
        PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
        MboRemote mboremote1 = getMbo();
        plusgcertremote.createAudit(mboremote1);
        // Signals a structure change after the row has been filled, so the dialog redraws with the
        // created audit.
        fireStructureChangedEvent();
    }

    /**
     * The audit number label and value are read before saving. After the parent execute, the current
     * record of the app bean receives the audit number and id, and then it is saved.
     */
    public synchronized int execute()
        throws MXException, RemoteException
    {
        // Taken before the save so that the message box is tied to the event that triggered
        // execute.
        WebClientEvent webclientevent = clientSession.getCurrentEvent();
        MboRemote mboremote = getMbo();
        if(mboremote != null)
        {
            String as[] = new String[2];
            as[0] = getMbo().getMboValueInfoStatic("auditnum").getTitle();
            as[1] = getString("auditnum");
            if(BidiUtils.isBidiEnabled())
            {
                as[0] = BidiUtils.buildAndPush("", "", as[0], getMXSession().getUserInfo().getLangCode());
                as[1] = BidiUtils.buildAndPush(getMbo().getName(), "auditnum", as[1], getMXSession().getUserInfo().getLangCode());
            }
            // The message box is shown only after the save succeeds. A failed save throws before
            // the message appears and before the values are copied back.
            save();
            clientSession.showMessageBox(webclientevent, "plusgsystem", "recordCreated", as);
        }
        super.execute();
        if(mboremote != null)
        {
            // Flag 2 skips access checks.
            app.getAppBean().getMbo().setValue("auditnum", mboremote.getString("auditnum"), 2L);
            // mboremote still refers to the saved audit row, so its auditnum and plusgauditid are
            // read after the parent execute has run.
            app.getAppBean().getMbo().setValue("plusgauditid", mboremote.getInt("plusgauditid"), 2L);
        }
        // The app bean is saved even when there was no audit row to copy back.
        app.getAppBean().save();
        return 1;
    }
}
