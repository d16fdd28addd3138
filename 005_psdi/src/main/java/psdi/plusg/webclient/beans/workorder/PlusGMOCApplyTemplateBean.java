/*
 * Dialog bean that lists MOC templates and, when a row is selected, creates and saves a new MOC
 * from the chosen template. initialize refuses to open the dialog while the main record is still
 * new and unsaved. getMboSet limits the rows to those with template = :yes. selectrecord builds
 * the new record, closes the dialog and attaches a recordCreated warning, naming the new wonum, to
 * the saved set.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGMOCApplyTemplateBean extends DataBean
{
    public PlusGMOCApplyTemplateBean()
    {
        // Empty constructor
    }

    // ==================================================================
    // initialize:
    // ==================================================================
    @Override
    public void initialize() throws MXException, RemoteException
    {
        MboRemote rmbo = this.app.getAppBean().getMbo();
        // A null main record is allowed through; only a record that is still to be added blocks
        // the dialog with mustSave.
        if ((rmbo != null) && (rmbo.toBeAdded()))
        {
            throw new MXApplicationException("plusgsystem", "mustSave");
        }
        super.initialize();
    }
    
    // ===============================================================
    // getMboSet:
    // ===============================================================
    @Override
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        MboSetRemote moc = super.getMboSet();
        // The where clause is set again on every call and replaces any earlier one; the :yes
        // variable is left for the framework to resolve.
        moc.setWhere("template = :yes");
        return moc;
    }

    // ==================================================================
    // selectrecord:
    // ==================================================================
    @Override
    public int selectrecord() throws MXException, RemoteException
    {
        WebClientEvent evt = this.clientSession.getCurrentEvent();
        int rowindex = this.getRowIndexFromEvent(evt);
        // Without an app bean nothing is created and the handler just returns 1.
        if ( this.app.getAppBean() != null )
        {
            MboRemote rmbo = this.getMbo(rowindex);
            if(rmbo == null)
            {
                throw new MXApplicationException("plusgsystem", "actionNoMbo");
            }
            if ( rmbo instanceof PlusGMOCRemote )
            {
                // Cast dialog MOC to a PlusGMOCRemote
                PlusGMOCRemote srcMoc = (PlusGMOCRemote)rmbo;
                // Create destination MOC from source MBO
                MboRemote destMoc = srcMoc.createFromTemplate();
                // Saving the new MOC's own set stores it before the dialog closes and the message
                // is built.
                MboSetRemote thisMocSet = destMoc.getThisMboSet();
                thisMocSet.save();
                // The dialog is closed directly through WebClientRuntime before the success
                // message is prepared.
                WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
                // Issue success message when new MOC is created
                String[] params = new String[2];
                params[0] = destMoc.getMboValueInfoStatic("wonum").getTitle();
                params[1] = destMoc.getMboValueData("wonum").getData();
                if (BidiUtils.isBidiEnabled())
                {
                    params[0] = BidiUtils.buildAndPush("", "", params[0], destMoc.getUserInfo().getLangCode());
                    params[1] = BidiUtils.buildAndPush(destMoc.getName(), "wonum", params[1], destMoc.getUserInfo().getLangCode());
                }
                // The message is added as a warning on the saved set rather than shown in a
                // message box.
                thisMocSet.addWarning(new MXApplicationException("plusgsystem", "recordCreated", params));
            }
        }
        return 1;
    }
}
