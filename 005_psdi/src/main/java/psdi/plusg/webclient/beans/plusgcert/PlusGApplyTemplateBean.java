/*
 * Dialog bean that lets the user create a certification from a template. The list is limited to
 * template rows, and the dialog refuses to open while the app record is still new. Choosing a row
 * asks that template to create a new certification, saves it, closes the dialog and posts a
 * "recordCreated" warning naming the new certificate number.
 */
package psdi.plusg.webclient.beans.plusgcert;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusgcert.PlusGCertRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGApplyTemplateBean extends DataBean
{

    public PlusGApplyTemplateBean()
    {
    }

    public void initialize()
        throws MXException, RemoteException
    {
        MboRemote mboremote = app.getAppBean().getMbo();
        // A record that has only been inserted and not saved blocks the dialog, and initialize
        // stops before the parent setup runs.
        if(mboremote != null && mboremote.toBeAdded())
            throw new MXApplicationException("plusgsystem", "mustSave");
        super.initialize();
    }

    public MboSetRemote getMboSet()
        throws MXException, RemoteException
    {
        MboSetRemote mbosetremote = super.getMboSet();
        // The where clause is set again on every call to getMboSet, so the list always stays
        // limited to rows matching the template = :yes condition.
        mbosetremote.setWhere("template = :yes");
        return mbosetremote;
    }

    public int selectrecord()
        throws MXException, RemoteException
    {
        WebClientEvent webclientevent = clientSession.getCurrentEvent();
        // The row index comes from the click event, so the template used is the clicked row and
        // not necessarily the current row.
        int i = getRowIndexFromEvent(webclientevent);
        if(app.getAppBean() != null)
        {
            MboRemote mboremote = getMbo(i);
            if(mboremote == null)
                throw new MXApplicationException("plusgsystem", "actionNoMbo");
            if(mboremote instanceof PlusGCertRemote)
            {
                PlusGCertRemote plusgcertremote = (PlusGCertRemote)mboremote;
                MboRemote mboremote1 = plusgcertremote.createFromTemplate();
                // The new certification is saved before the dialog closes, so it exists by the
                // time the close event is handled.
                mboremote1.getThisMboSet().save();
                WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
                String as[] = new String[2];
                // Message arguments are the field label (index 0) and the new certnum (index 1).
                // The number is bidi-wrapped with its object and attribute names.
                as[0] = mboremote1.getMboValueInfoStatic("certnum").getTitle();
                as[1] = mboremote1.getMboValueData("certnum").getData();
                if(BidiUtils.isBidiEnabled())
                {
                    as[0] = BidiUtils.buildAndPush("", "", as[0], mboremote1.getUserInfo().getLangCode());
                    as[1] = BidiUtils.buildAndPush(mboremote1.getName(), "certnum", as[1], mboremote1.getUserInfo().getLangCode());
                }
                // The warning is attached to the new record's set, not shown at once, so it
                // appears through that set's warning handling.
                mboremote1.getThisMboSet().addWarning(new MXApplicationException("plusgsystem", "recordCreated", as));
            }
        }
        return 1;
    }
}
