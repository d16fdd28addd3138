/*
 * Drives a dialog that creates an action-tracking work order linked to the record open in the main
 * application and then shows that work order for editing. initialize inserts a new row. It then
 * calls the create method that matches the type of the main record, passing that row, and narrows
 * this bean to the resulting workorderid. execute posts a "recordCreated" warning that names the
 * wonum, then saves this bean and the application bean. deleteall undoes the link by removing the
 * related-work-order and related-record rows for the current row, deleting the row itself,
 * refreshing the source table and closing the dialog.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.plusgaudit.PlusGAuditRemote;
import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.plusg.app.ticket.PlusGIncidentRemote;
import psdi.plusg.app.ticket.PlusGProblemRemote;
import psdi.plusg.app.workorder.PlusGByPassRemote;
import psdi.plusg.app.workorder.PlusGImprovement;
import psdi.plusg.app.workorder.PlusGMOCRemote;
import psdi.plusg.app.workorder.PlusGMOCRequest;
import psdi.plusg.app.workorder.PlusGWORemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Web Client Managed Bean for Application
 */
public class PlusGCreateActionBean extends DataBean {

    @Override
    public void initialize() throws MXException, RemoteException {
    
        super.initialize();
        
        // The insert has to come first, because every create call below receives this.getMbo(),
        // which is the newly inserted row.
        this.insert();
        
        // The type of the main data bean's record decides which create method runs.
        DataBean tempBean = app.getDataBean();
        MboRemote  actionWO = null;
        if (tempBean.getMbo() instanceof PlusGProblemRemote || tempBean.getMbo() instanceof PlusGIncidentRemote)
        {
            if (tempBean.getMbo() instanceof PlusGProblemRemote)
            {
                // The work order is taken from index 1 of what createAction returns.
                actionWO = (MboRemote) ((PlusGProblemRemote) (PlusGProblemRemote)tempBean.getMbo()).createAction(this.getMbo()).get(1);
            }
            else if (tempBean.getMbo() instanceof PlusGIncidentRemote)
            {
                actionWO = (MboRemote) ((PlusGIncidentRemote) (PlusGIncidentRemote)tempBean.getMbo()).createAction(this.getMbo()).get(1);
            }
            
            // The new work order's set is saved right away, before the wonum flag is set.
            actionWO.getThisMboSet().save();
            actionWO.setFieldFlag("wonum", 7L, true);
        }
        else if (tempBean.getMbo() instanceof PlusGMOCRemote || tempBean.getMbo() instanceof PlusGByPassRemote || tempBean.getMbo() instanceof PlusGImprovement || tempBean.getMbo() instanceof PlusGMOCRequest)
        {
            // MOC, bypass and MOC request records use createActionTrackingForMOC, and improvements
            // use createActionTracking. Both are called on the application bean's record cast to
            // PlusGWORemote, not on tempBean's record.
            if (tempBean.getMbo() instanceof PlusGMOCRemote || tempBean.getMbo() instanceof PlusGByPassRemote || tempBean.getMbo() instanceof PlusGMOCRequest )
            {
                actionWO = (((PlusGWORemote)app.getAppBean().getMbo()).createActionTrackingForMOC(this.getMbo()));
            }
            else if (tempBean.getMbo() instanceof PlusGImprovement)
            {
                actionWO = (((PlusGWORemote)app.getAppBean().getMbo()).createActionTracking(this.getMbo()));
            }
            
        }
        
    
        else if (tempBean.getMbo() instanceof PlusGPermitWorkRemote)
        {
            MboRemote pgPermit = tempBean.getMbo();
            // A closed permit is refused with actionNotAllowedStatuses. The status is the message
            // parameter and is wrapped for bidi display when bidi is on.
            if(pgPermit instanceof StatefulMboRemote && "CLOSED".equalsIgnoreCase(((StatefulMboRemote)pgPermit).getInternalStatus())){
             Object[] params = new Object[]{
         ((StatefulMboRemote)pgPermit).getInternalStatus()
         };
         if(BidiUtils.isBidiEnabled()){
          params[0] = BidiUtils.buildAndPush(pgPermit.getName(),"status", (String)params[0], pgPermit.getUserInfo().getLangCode());
         }
         throw new MXApplicationException("plusgsystem","actionNotAllowedStatuses",params);
        }
            
        if (app.getDataBean().getMbo() != null )
            {
                if (pgPermit instanceof PlusGPermitWorkRemote)
                {
                    ((PlusGPermitWorkRemote) pgPermit).getThisMboSet().save();
                    // The permit is saved first, then the action tracking is created from it with
                    // the new row.
                    actionWO= ((PlusGPermitWorkRemote) pgPermit).createActionTracking(this.getMbo());
                }
            }
            else
            {
                // Raised when the main data bean has no current record.
                throw new MXApplicationException("plusgsystem","actionNoMbo");
            }
        }
         
        else if (tempBean.getMbo() instanceof PlusGAuditRemote)
        {
            if (app.getDataBean().getMbo() != null )
            {
                MboRemote audit = tempBean.getMbo();
                if (audit instanceof PlusGAuditRemote)
                {
                    actionWO= ((PlusGAuditRemote) audit).createActionTracking(this.getMbo());
                }
            }
            else
            {
                throw new MXApplicationException("plusgsystem","actionNoMbo");
            }
        }
        // Exact match keeps the filter from working as a pattern. Example: workorderid "57"
        // matches only 57, not 570. moveTo(0) then makes that work order the current row.
        setQbe("workorderid", actionWO.getString("workorderid"));
        setQbeExactMatch(true);
        
        this.moveTo(0);
       
    }
    /**
     * Returns 1 after the warning, both saves and the default execute.
     */
    public synchronized int execute() throws MXException, RemoteException
    {
    	MboRemote aMbo = this.getMbo();
		if(aMbo != null){
			if(aMbo != null){
				// The title and value of wonum, for example {"Work Order", "1001"}, fill the
				// recordCreated message.
				String[] params3 = {
	       aMbo.getMboValueInfoStatic("wonum").getTitle(), 
	       aMbo.getMboValueData("wonum").getData()
	      };
	      String[] params = params3;
	      if(BidiUtils.isBidiEnabled()){
	       // With bidi on, both parameters are wrapped, and the wonum value gets this record's
	       // name and the user's language.
	       params[0] = BidiUtils.buildAndPush("","", params[0], aMbo.getUserInfo().getLangCode());
	       params[1] = BidiUtils.buildAndPush(aMbo.getName(),"wonum", params[1], aMbo.getUserInfo().getLangCode());	       
	      }  		
				MXApplicationException m = new MXApplicationException("plusgsystem","recordCreated",params);
				// The warning is attached to the main application's set, not to this dialog's set.
				app.getAppBean().getMbo().getThisMboSet().addWarning(m);
			}
		    
			   // This bean is saved before super.execute(), and the application bean is saved
			   // after it.
			   save();
	    
		}
    	
    	super.execute();
    	app.getAppBean().save();
    	
    	return 1;
    }
    	
    	public int deleteall() throws MXException, RemoteException
    {
        sessionContext.getCurrentEvent();
        // ds is the data source bean for the current event. Its record, held as duplicatedtk, is
        // the source record the action work order was linked from.
        DataBean ds = Utility.getDataSource(sessionContext, app.getAppHandler());
        MboRemote problemticket = getMbo();
        MboRemote duplicatedtk = ds.getMbo();
        MboSetRemote rWOSet = null;
        Long delete2 = 2L;
        
        // A fresh plusgrelatedrec set under the source user's info. Each branch below sets its
        // where clause.
        MboSetRemote RelatedRecSet = MXServer.getMXServer().getMboSet("plusgrelatedrec",duplicatedtk.getUserInfo());
         
         if(ds.getMbo() instanceof PlusGAuditRemote)
         {
             rWOSet =duplicatedtk.getMboSet("PLUSGRELATEDWO");
             // SqlFormat binds :wonum from the current row, so only related work orders whose
             // relatedreckey equals this row's wonum are selected.
             rWOSet.setWhere(new SqlFormat(problemticket, "relatedreckey=:wonum").format());
             rWOSet.reset();
             // Audit and permit links key on workorderid concatenated as a quoted literal.
             // Example: workorderid 57 gives recordkey='57' and relatedrecclass='PLUSGAUDIT'.
             RelatedRecSet.setWhere("recordkey='" +problemticket.getInt("workorderid")+"' and relatedrecclass='PLUSGAUDIT'");
             RelatedRecSet.reset();
         }
         else if (ds.getMbo() instanceof PlusGPermitWorkRemote)
         {
             rWOSet =duplicatedtk.getMboSet("PLUSGRELATEDWO");
             rWOSet.setWhere(new SqlFormat(problemticket, "relatedreckey=:wonum").format());
             rWOSet.reset();
             RelatedRecSet.setWhere("recordkey='" +problemticket.getInt("workorderid")+"' and relatedrecclass='PLUSGPERMITWORK'");
             RelatedRecSet.reset();
         }
        else if (ds.getMbo() instanceof PlusGMOCRemote || ds.getMbo() instanceof PlusGByPassRemote || ds.getMbo() instanceof PlusGImprovement || ds.getMbo() instanceof PlusGMOCRequest)
        {
            rWOSet =duplicatedtk.getMboSet("RELATEDWO");
            rWOSet.setWhere(new SqlFormat(problemticket, "relatedreckey=:wonum").format());
            rWOSet.reset();
            if (ds.getMbo() instanceof PlusGMOCRemote)
            {
            	// The class is read from the WOCLASS synonym domain by valueid, so the match
            	// follows whatever value that synonym maps to.
            	RelatedRecSet.setWhere(new SqlFormat(problemticket, "recordkey=:wonum and relatedrecclass in (select value from synonymdomain where domainid ='WOCLASS' and valueid='WOCLASS|MOC')").format());
            }
            if (ds.getMbo() instanceof PlusGByPassRemote)
            {
            	RelatedRecSet.setWhere(new SqlFormat(problemticket, "recordkey=:wonum and relatedrecclass in (select value from synonymdomain where domainid ='WOCLASS' and valueid='WOCLASS|BYPASS')").format());
            }
            if (ds.getMbo() instanceof PlusGImprovement)
            {
            	RelatedRecSet.setWhere(new SqlFormat(problemticket, "recordkey=:wonum and relatedrecclass in (select value from synonymdomain where domainid ='WOCLASS' and valueid='WOCLASS|IMPROVEMENT')").format());
            }
            if (ds.getMbo() instanceof PlusGMOCRequest)
            {
            	RelatedRecSet.setWhere(new SqlFormat(problemticket, "recordkey=:wonum and relatedrecclass in (select value from synonymdomain where domainid ='WOCLASS' and valueid='WOCLASS|MOC REQUEST')").format());
            }
            RelatedRecSet.reset();
            
        }
        else if (ds.getMbo() instanceof PlusGProblemRemote || ds.getMbo() instanceof PlusGIncidentRemote )
        {
         
            rWOSet =duplicatedtk.getMboSet("RELATEDWO");
            rWOSet.setWhere(new SqlFormat(problemticket, "relatedreckey=:wonum").format());
            rWOSet.reset();
            if (ds.getMbo() instanceof PlusGProblemRemote)
            {
            	RelatedRecSet.setWhere(new SqlFormat(problemticket, "recordkey=:wonum and relatedrecclass in (select value from synonymdomain where domainid ='TKCLASS' and valueid='TKCLASS|PROBLEM')").format());
            }
            else if (ds.getMbo() instanceof PlusGIncidentRemote)
            {           
                // This local app shadows the bean's app field inside this block. Only the plusgdef
                // application selects the DEFECT class.
                String app = this.clientSession.getCurrentApp().getId();
                if (app!=null && app.equalsIgnoreCase("plusgdef"))
                {
                     RelatedRecSet.setWhere(new SqlFormat(problemticket, "recordkey=:wonum and relatedrecclass in (select value from synonymdomain where domainid ='TKCLASS' and valueid='TKCLASS|DEFECT')").format());
                }
                else
                {
                	RelatedRecSet.setWhere(new SqlFormat(problemticket, "recordkey=:wonum and relatedrecclass in (select value from synonymdomain where domainid ='TKCLASS' and valueid='TKCLASS|INCIDENT')").format());
                }
            }
             
            RelatedRecSet.reset();

        }
        
        // Link rows are deleted only when exactly one row matches. Zero or several matches leave
        // them in place.
        if (rWOSet != null && rWOSet.count()==1) {
            rWOSet.deleteAll(delete2);
        }
        if (RelatedRecSet != null && RelatedRecSet.count()==1) {
        	RelatedRecSet.deleteAll(delete2);
        }
        // The current row is deleted and this bean's set is saved before the source bean is
        // touched.
        getMbo().delete(Long.valueOf(2l));
        
        this.getMboSet().save();
        // The current application is captured so its page id can address the close event.
        AppInstance startApp = this.clientSession.getCurrentApp();
        
        // The source bean is saved, notified and reloaded so its table no longer shows the removed
        // link.
        ds.save();
        ds.dataChangedEvent(ds);
        ds.reloadTable();
        
        // A dialogclose event is sent to the current page of the application captured above, which
        // closes this dialog.
        WebClientEvent event = new WebClientEvent("dialogclose", startApp.getCurrentPageId(), null,
        clientSession);
        WebClientRuntime.sendEvent(event);
        return 1;
    }

}
