/*
 * Handles a depreciation schedule dialog for an asset. Toggling any schedule period row except row
 * 0 sets flag 7 on the owning records and some of their fields, copies total depreciation into
 * current value, and regenerates the preview. OK_ACTION runs in two passes: the first asks for
 * confirmation before a removal or deletion, and otherwise generates the schedule and history. The
 * second pass acts on the user's answer, then runs execute and closes the dialog. OK_ACTION and
 * REFRESH_PREVIEW pick the depreciation record in the same way.
 */
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.DepreciationRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class ManageDepreciationScheduleBean extends DataBean

{

    @Override
    public void setupBean(WebClientSession wcs)
    {
        super.setupBean(wcs);

    }

    @Override
    public int toggleselectrow() throws MXException, RemoteException
    {

        if (getMbo().isBasedOn("DEPSCHEDPERIODS"))
        {

            // Row 0 is unselected here and no flags or values change for it; super.toggleselectrow
            // still runs afterwards for every row.
            if (getCurrentRow() == 0)
            {
                this.unselect(0);
            }
            else
            {

                MboRemote mba = getMbo().getOwner();
                // Flag 7 is set on the owner record and its SALVAGEAMT field, and below on the
                // owner's owner with its PERIODS and EXPECTEDLIFE fields.
                mba.setFlag(7L, true);
                mba.setFieldFlag("SALVAGEAMT", 7L, true);

                MboRemote assetSet3 = getMbo().getOwner().getOwner();
                assetSet3.setFlag(7L, true);
                assetSet3.setFieldFlag("PERIODS", 7L, true);
                assetSet3.setFieldFlag("EXPECTEDLIFE", 7L, true);

                MboRemote mbo = getMbo();

                // The row's TOTALDEP is copied into CURRENTVALUE before REFRESH_PREVIEW
                // regenerates the schedule preview.
                mbo.setValue("CURRENTVALUE", mbo.getMboValueData("TOTALDEP").getDataAsDouble());

                REFRESH_PREVIEW();
            }

        }

        return super.toggleselectrow();
    }

    public synchronized int OK_ACTION() throws MXException, RemoteException
    {

        WebClientEvent event = clientSession.getCurrentEvent();
        // A negative return is handled as the first pass, before any confirmation; YES and NO are
        // answers to the message thrown during that pass.
        int msgRet = event.getMessageReturn();

        AssetRemote mbo = (AssetRemote) this.getMboSet().getOwner();

        DepreciationRemote depreciationMbo = null;


        // If the app record's depreciation set has a current record, this bean's own record is
        // used; otherwise the first record of that set is used.
        if (this.app.getAppBean().getMbo().getMboSet("depreciation").getMbo() != null)
        {
            depreciationMbo = (DepreciationRemote) this.getMbo();
        }
        else
        {
            depreciationMbo = (DepreciationRemote) this.app.getAppBean().getMbo().getMboSet("depreciation").getMbo(0);
        }


        if (msgRet < 0)
        {

            if (Boolean.TRUE.equals(getMbo().getMboValueData("REMOVEDEP").getDataAsBoolean()))
            {
                // Throwing the YesNoCancel exception shows the confirmation and ends this call, so
                // nothing below runs until the answer comes back.
                throw new MXApplicationYesNoCancelException("deletecontinueid", "asset", "depreciationdeletecontinue");
            }
            else if (Boolean.TRUE.equals(getMbo().getMboValueData("DELETEDEP").getDataAsBoolean()))
            {
                throw new MXApplicationYesNoCancelException("deletecontinueid", "system", "deletecontinue");
            }
            else if (depreciationMbo.doReplaceEntireDepSched() || depreciationMbo.isRecalcPoint())
            {
                // With neither REMOVEDEP nor DELETEDEP set, UPDATE is used when the whole schedule
                // is replaced or a recalculation point exists, and CREATION otherwise.
                depreciationMbo.generateDepreciationScheduleAndHistory(mbo, "UPDATE");
            }
            else
            {
                depreciationMbo.generateDepreciationScheduleAndHistory(mbo, "CREATION");
            }
        }
        else if (msgRet == MXApplicationYesNoCancelException.YES)
        {
            // Yes carries out the confirmed removal or deletion. Only the DELETEDEP path
            // saves here, and no CREATION branch exists on this path.
            if (Boolean.TRUE.equals(getMbo().getMboValueData("REMOVEDEP").getDataAsBoolean()))
            {
                depreciationMbo.removeDepreciation(mbo);

                clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", (Object[]) null);
            }
            else if (Boolean.TRUE.equals(getMbo().getMboValueData("DELETEDEP").getDataAsBoolean()))
            {
                depreciationMbo.deleteDepreciation();
                save();
                clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", (Object[]) null);
            }
            else if (depreciationMbo.doReplaceEntireDepSched() || depreciationMbo.isRecalcPoint())
            {
                depreciationMbo.generateDepreciationScheduleAndHistory(mbo, "UPDATE");
            }
        }
        else if (msgRet == MXApplicationYesNoCancelException.NO)
        {
            // NO returns 2 before super.execute and the dialogclose event; any other answer, such
            // as cancel, falls through to execute and close.
            return 2;
        }

        // super.execute runs after the first pass and after YES, and then a dialogclose event is
        // sent for the current page.
        int result = super.execute();

        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

        return result;

    }
    
    
    public int REFRESH_PREVIEW() throws RemoteException, MXException{
        DepreciationRemote depreciationMbo = null;



        if (this.app.getAppBean().getMbo().getMboSet("depreciation").getMbo() != null)
        {
            depreciationMbo = (DepreciationRemote) this.getMbo();
        }
        else
        {
            depreciationMbo = (DepreciationRemote) this.app.getAppBean().getMbo().getMboSet("depreciation").getMbo(0);
        }

        // With no DEPSCHEDULE rows, no preview is generated and no table is redrawn, but 1 is
        // still returned.
        if (!depreciationMbo.getMboSet("DEPSCHEDULE").isEmpty())
        {
            depreciationMbo.generateDepreciationSchedulePreview();

            // The preview table's bean is found by its fixed id and receives data, child and
            // structure change events before refreshTable, so the table shows the regenerated
            // rows.
            DataBean bean = this.app.getDataBean("managedep_sectiongroup1_row2_col1_sec1_tabgrp1_tab1a_table1");

            bean.fireDataChangedEvent();
            bean.fireChildChangedEvent();
            bean.fireStructureChangedEvent();
            bean.refreshTable();
        }
        return 1;
            
        
        
    }

}
