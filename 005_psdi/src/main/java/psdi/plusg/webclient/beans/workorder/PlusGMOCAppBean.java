/*
 * Application bean for the MOC screen. It limits the list tab to rows that are neither tasks nor
 * history records. Its creation actions save the current record, create a related MOC, MOC
 * request, risk assessment, improvement or template through the PlusG business objects, and then
 * show or report the new record. PLUSGVWMCR reuses the history calculation of PLUSGMOCHT, which
 * reads the PLUSGHISTORYPERIOD setting for the record's org or site. INIT applies the same status
 * prefill as the improvement bean.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.workorder.PlusGMOC;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.plusg.app.workorder.PlusGMOCRequestRemote;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSession;
import psdi.webclient.beans.workorder.WOAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGMOCAppBean extends WOAppBean
{
    public PlusGMOCAppBean()
    { 
        // Empty constructor
    }

    @Override
    public void initializeApp() throws MXException, RemoteException
    {
        // Hide tasks and history records on the List Tab
        if (!app.inAppLinkMode())
        {
            // The QBE filters are placed on the results bean and reset before the inherited
            // initializeApp runs, so the first list shown already excludes task and history rows;
            // in app-link mode the list is left unfiltered.
            DataBean resultsDB = app.getResultsBean();
            MXSession ms = this.clientSession.getMXSession();
            // The QBE value is the display form of "no" for the session locale rather than a fixed
            // string.
            resultsDB.setQbe("istask", MXFormat.getDisplayNoValue(ms.getLocale()));
            resultsDB.setQbe("historyflag", MXFormat.getDisplayNoValue(ms.getLocale()));
            resultsDB.reset();
        }
        super.initializeApp();
    }

    // ==================================================================
    // createMOCRequest:
    // ==================================================================
    public int createMOCRequest() throws MXException, RemoteException
    {
        PlusGWORemote owner = (PlusGWORemote)this.getMbo();
        // Save MOC
        owner.getThisMboSet().save();
        // Create MOC request from MOC
        MboRemote moc = owner.createMOC("PLUSGMOCREQUEST");
        // The bean moves to the new record only when the current record is itself an MOC request;
        // when the source is an MOC, the request is created but the screen stays on the MOC.
        if ( owner instanceof PlusGMOCRequestRemote )
        {
            this.getMboForUniqueId(moc.getInt("workorderid"));
        }
        return 1;
    }

    // ==================================================================
    // createMOC:
    // ==================================================================
    public int createMOC() throws MXException, RemoteException
    {
        PlusGWORemote owner = (PlusGWORemote)this.getMbo();
        // Save MOC
        owner.getThisMboSet().save();
        // Create MOC from MOC
        MboRemote moc = owner.createMOC("PLUSGMOC");
        // Likewise, the bean switches to the new MOC only when the source record is an MOC.
        if ( owner instanceof PlusGMOCRemote )
        {
            this.getMboForUniqueId(moc.getInt("workorderid"));
        }
        return 1;
    }

    // ==================================================================
    // PLUSGCRRSK:
    // ==================================================================
    public int PLUSGCRRSK() throws RemoteException, MXException
    {
        WebClientEvent evt = this.clientSession.getCurrentEvent();
        DataBean rsDB = this.app.getDataBean();

        // The action needs a current record; without one it fails before anything is saved.
        if(rsDB.getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        }
        try
        {
            // Saving first stores pending edits before the risk assessment is created from the app
            // bean's record.
            rsDB.save();
            MboRemote ra = ((PlusGWORemote)this.app.getAppBean().getMbo()).createRiskAssessment();
            // params[0] is the label of the riskassessnum field and params[1] is its value on the
            // new risk assessment; together they fill the recordCreated message.
            String[] params = new String[2];
            params[0] = ra.getMboValueInfoStatic("riskassessnum").getTitle();
            params[1] = ra.getMboValueData("riskassessnum").getData();
            // With bidirectional text enabled, both parameters are passed through
            // BidiUtils.buildAndPush with the user's language code before display.
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("", "", params[0], ra.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush(ra.getName(), "riskassessnum", params[1], ra.getUserInfo().getLangCode());
            }
            this.clientSession.showMessageBox(evt, "plusgsystem", "recordCreated", params);
        }
        catch(MXException e)
        {
            // Errors from the save or the creation are shown in a message box instead of
            // propagating, and the method still returns 1.
            this.clientSession.showMessageBox(evt, e);
        }
        return 1;
    }

    // ==================================================================
    // createImprovement:
    // ==================================================================
    public int createImprovement() throws MXException, RemoteException
    {
        WebClientEvent evt = this.clientSession.getCurrentEvent();
        DataBean rsDB = this.app.getDataBean();
        if(rsDB.getMbo() == null)
        {
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        }
        try
        {
            // Unlike the improvement screen's version, this one saves through the data bean and
            // leaves the screen on the current MOC.
            rsDB.save();
            PlusGWORemote owner = (PlusGWORemote)this.app.getAppBean().getMbo();
            owner.createImprovement();
        }
        catch(MXException e)
        {
            this.clientSession.showMessageBox(evt, e);
        }
        return 1;
    }

    // ==================================================================
    // PLUSGMOCHT:
    // ==================================================================
    public int PLUSGMOCHT() throws MXException, RemoteException
    {
        MboRemote rmbo = this.app.getAppBean().getMbo();
        // The history period is the PLUSGHISTORYPERIOD max var at the record's org or site level;
        // the cast to Mbo assumes the app bean's record is the server-side Mbo object.
        int histPeriod = ((Mbo)rmbo).getMboServer().getMaxVar().getInt("PLUSGHISTORYPERIOD", rmbo.getOrgSiteForMaxvar("PLUSGHISTORYPERIOD"));
        PlusGCommon.calculateHistoryValues(histPeriod , "PLUSGMOC",  rmbo);
        // Returns 2 rather than the 1 used by the creation actions; PLUSGVWMCR passes this value
        // through unchanged.
        return 2;
    }

    // ==================================================================
    // PLUSGVWMCR:
    // ==================================================================
    public int PLUSGVWMCR() throws RemoteException, MXException
    {
        // Runs the same history calculation and returns its result.
        return this.PLUSGMOCHT();
    }

    // ==================================================================
    // PLUSGCRTMP:
    // ==================================================================
    public int PLUSGCRTMP() throws MXException, RemoteException
    {
        // A template is only created from a record with no unsaved changes; pending changes raise
        // mustSave instead.
        if(!this.getMboSet().toBeSaved())
        {
            DataBean rsDB = this.app.getDataBean();
            if(rsDB.getMbo() == null)
            {
                throw new MXApplicationException("plusgsystem", "actionNoMbo");
            }
            MboRemote owner = this.getMbo();
            // The check uses the concrete PlusGMOC class and the call goes through the remote
            // interface; for any other record type nothing is created and 1 is still returned.
            if ( owner instanceof PlusGMOC )
            {
                MboRemote template = ((PlusGMOCRemote)owner).createTemplate();
                // Get and process the returned mbo from the create Template operation
                this.getMboForUniqueId(template.getUniqueIDValue());
            }
        }
        else
        {
            throw new MXApplicationException("plusgsystem", "mustSave");
        }
        return 1;
    }

    // ==================================================================
    // goToEvent:
    // ==================================================================
    public int goToEvent() throws MXException, RemoteException
    {
        // Queue a changeapp event to the plusgopact application
        WebClientEvent goToAppEvent = new WebClientEvent("changeapp", this.app.getId(), "plusgopact", null, this.clientSession);
        // The app is set as the source control of the changeapp event before the event is queued
        // on the session.
        goToAppEvent.setSourceControl(app);
        this.clientSession.queueEvent(goToAppEvent);
        return 1;
    }

    // ==================================================================
    // INIT:
    // ==================================================================
    @Override
    public int INIT() throws MXException, RemoteException
    {
        super.INIT();
        MboRemote mbo;
        MboSetRemote mbos;
        if (app.onListTab()){
        	mbos=app.getDataBean("list_status").getMboSet();
        }else{
        	mbos=app.getDataBean("status").getMboSet();
        }
        if (mbos.count()>0){
	        try {
	        	// Same status prefill as in the improvement bean: the sig option of the first
	        	// status row's owner decides whether STATUS is set to the external value of INPRG.
	        	mbo=mbos.getMbo(0).getOwner();
		        if ("INIT".equals(((StatefulMboRemote)mbo).getStatusChangeButtonSigoption()))
		        {
		        	String inprg = PlusGUtil.getExternalValue("WOSTATUS", "INPRG", (StatefulMboRemote)mbo);
		        	MboRemote woMbo = mbos.getMbo(0);
		        	woMbo.setValue("STATUS", inprg, 2L);
		        }
	        }
	        catch (RemoteException e)
	        {
	            throw new MXApplicationException("system", "remoteexception");
	        }
	    }
        return 1;
    }
}
