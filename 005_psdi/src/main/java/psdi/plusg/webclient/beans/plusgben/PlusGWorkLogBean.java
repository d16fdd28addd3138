/*
 * Work log bean for the benefit application. It adds log rows for impact entries and drives
 * navigation when a log row is chosen. addrow is the guarded path. It refuses while the benefit is
 * unsaved or while its status maps to INACTIVE, then lets the default row creation run and stamps
 * the new row with the benefit number and the class IMPACT.
 */
package psdi.plusg.webclient.beans.plusgben;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGWorkLogBean extends DataBean
{

    public PlusGWorkLogBean()
    {
    }

    public int servicelog()
        throws MXException, RemoteException
    {
        // The app record is cast to SRRemote with no type check, so this action only works when
        // the app record implements that interface. Otherwise a ClassCastException is thrown.
        SRRemote srremote = (SRRemote)app.getAppBean().getMbo();
        srremote.newWorkLog();
        return 2;
    }

    public int selectrecord()
        throws MXException, RemoteException
    {
        int i = super.selectrecord();
        // The tab change is queued rather than done at once, so it runs after the default
        // selection has finished. The event carries the value "insert" for the current app.
        clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession));
        return i;
    }

    public int selectlog()
        throws MXException, RemoteException
    {
        // Reuses selectrecord, including its queued tab change, before opening the viewservicelog
        // dialog.
        int i = selectrecord();
        clientSession.loadDialog("viewservicelog");
        return i;
    }

    public int addrow()
        throws MXException
    {
        try
        {
            MboRemote mboremote = app.getAppBean().getMbo();
            // A benefit that has not been saved yet cannot receive log rows, because the new row's
            // recordkey comes from the saved bennum.
            if(mboremote != null && mboremote.toBeAdded())
                throw new MXApplicationException("plusgsystem", "mustSave");
            Translate translation = MXServer.getMXServer().getMaximoDD().getTranslator();
            // The status is compared by its internal PLUSGBENSTATUS value, so any synonym of
            // INACTIVE blocks adding rows.
            String s = translation.toInternalString("PLUSGBENSTATUS", mboremote.getString("status"));
            if(s.equalsIgnoreCase("INACTIVE"))
            {
                String s1 = translation.toExternalList("PLUSGBENSTATUS", "INACTIVE", mboremote);
                String as[] = new String[1];
                as[0] = s1;
                if(BidiUtils.isBidiEnabled())
                    as[0] = BidiUtils.buildAndPush("", "", as[0], getMXSession().getUserInfo().getLangCode());
                throw new MXApplicationException("plusgsystem", "cannotAddStatus", as);
            }
        }
        catch(RemoteException remoteexception)
        {
            throw new MXApplicationException("system", "remoteexception");
        }
        // The row is only created once both checks pass. After this call getMbo returns the new
        // row, and its owner is the benefit.
        super.addrow();
        try
        {
            MboRemote mboremote1 = getMbo();
            MboRemote mboremote2 = mboremote1.getOwner();
            // The new row takes its recordkey from the owner's bennum and its class is fixed to
            // IMPACT. Both values are set with flag 11.
            mboremote1.setValue("recordkey", mboremote2.getString("bennum"), 11L);
            mboremote1.setValue("class", "IMPACT", 11L);
            refreshTable();
        }
        catch(RemoteException remoteexception1)
        {
            throw new MXApplicationException("system", "remoteexception");
        }
        return 1;
    }
}
