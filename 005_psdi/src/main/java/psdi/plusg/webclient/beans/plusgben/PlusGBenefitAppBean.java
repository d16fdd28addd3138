/*
 * Benefit application bean for the record shown in the app. CREATEPROB saves the record, asks it
 * to create an investigation and reports the returned value in a message box. setValue clears the
 * asset or location reference when the framework rejects that value, then passes the error on.
 * CREATECOMM and MODDELWL both go through canEdit, which blocks the action while the benefit's
 * status maps to INACTIVE.
 */
package psdi.plusg.webclient.beans.plusgben;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.plusg.app.plusgben.PlusGBenefitRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGBenefitAppBean extends AppBean
{

    public int CREATEPROB() throws MXException, RemoteException
    {
        // The record is saved before the investigation is created. If the save throws, no
        // investigation is made and no message is shown.
        save();
        PlusGBenefitRemote plusgbenefitremote = (PlusGBenefitRemote)getMbo();
        // The string returned by createInvestigation is the only argument of the
        // InvestigationCreated message.
        String s = plusgbenefitremote.createInvestigation();
        String as[] = new String[1];
        as[0] = s;
        // When bidirectional text support is on, the value is wrapped for the user's language so
        // that it displays in the right order.
        if(BidiUtils.isBidiEnabled())
            as[0] = BidiUtils.buildAndPush("", "", as[0], getMXSession().getUserInfo().getLangCode());
        clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusgtk", "InvestigationCreated", as);
        return 1;
    }

    /**
     * Any MXException from the default setValue is always rethrown at the end. The two special
     * error keys only add a side effect before the rethrow.
     */
    public synchronized void setValue(String s, MboRemote mboremote)
        throws MXException
    {
        try
        {
            super.setValue(s, mboremote);
            return;
        }
        catch(MXException mxexception)
        {
            // On NotValidAsset the stored assetuid is set to null, so a rejected asset leaves no
            // stale reference behind. NotValidLoc does the same for locationsid.
            if("asset".equals(mxexception.getErrorGroup()) && "NotValidAsset".equals(mxexception.getErrorKey()))
            {
                try
                {
                    ((PlusGBenefitRemote)getMbo()).setValueNull("assetuid");
                }
                catch(RemoteException remoteexception)
                {
                    // A RemoteException while clearing the field is replaced by the generic
                    // system/remoteexception error, and the original validation error is lost.
                    throw new MXApplicationException("system", "remoteexception");
                }
            }
            else
            if("locations".equals(mxexception.getErrorGroup()) && "NotValidLoc".equals(mxexception.getErrorKey()))
                try
                {
                    ((PlusGBenefitRemote)getMbo()).setValueNull("locationsid");
                }
                catch(RemoteException remoteexception1)
                {
                    throw new MXApplicationException("system", "remoteexception");
                }
            throw mxexception;
        }
    }

    public int CREATECOMM()
        throws MXException, RemoteException
    {
        return canEdit();
    }

    public int MODDELWL()
        throws MXException, RemoteException
    {
        return canEdit();
    }

    /**
     * Returns 0 to stop the action and 2 to let it go on. It also returns 0 with no message when
     * there is no current record, and when an MXException is shown to the user. A RemoteException
     * is not caught.
     */
    private int canEdit()
        throws MXException, RemoteException
    {
        WebClientEvent webclientevent = clientSession.getCurrentEvent();
        int i = 0;
        try
        {
            MboRemote mboremote = getMbo();
            if(mboremote != null)
            {
                Translate translation = MXServer.getMXServer().getMaximoDD().getTranslator();
                // The status is compared by its internal value, so every synonym of INACTIVE in
                // PLUSGBENSTATUS blocks editing, whatever its display text.
                String s = translation.toInternalString("PLUSGBENSTATUS", mboremote.getString("status"));
                if(s.equalsIgnoreCase("INACTIVE"))
                {
                    // The message argument lists the external values that map to INACTIVE for this
                    // record, not the value the record holds.
                    String s1 = translation.toExternalList("PLUSGBENSTATUS", "INACTIVE", mboremote);
                    String as[] = new String[1];
                    as[0] = s1;
                    if(BidiUtils.isBidiEnabled())
                        as[0] = BidiUtils.buildAndPush("", "", as[0], getMXSession().getUserInfo().getLangCode());
                    clientSession.showMessageBox(webclientevent, "plusgsystem", "editableStatus", as);
                } else
                {
                    i = 2;
                }
            }
        }
        catch(MXException mxexception)
        {
            clientSession.showMessageBox(webclientevent, mxexception);
        }
        return i;
    }
}
