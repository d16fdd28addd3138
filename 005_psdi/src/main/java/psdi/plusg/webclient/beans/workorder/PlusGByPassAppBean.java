/*
 * Application bean for work-order-based bypass records. At startup it limits the list to rows
 * whose istask and historyflag are false. It exposes menu actions that save the current record and
 * then ask the work order business object to create a linked record: an MOC request, an MOC, a
 * risk assessment, a bypass, an improvement or a template. Each action then reports the new key in
 * a message box or moves the bean to the new record. Every handler returns 1, the value these
 * event methods use to report the event as handled. INIT wraps the inherited status-change
 * handling to preset the new status.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusg.app.workorder.PlusGByPass;
import psdi.plusg.app.workorder.PlusGByPassRemote;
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

public class PlusGByPassAppBean extends WOAppBean
{
	
	public PlusGByPassAppBean()
	{
	}

	   /**
	    * Outside app-link mode, sets the results bean's query-by-example on istask and historyflag
	    * to the locale's display form of "no". Both filters are in place before the inherited
	    * setup runs. In link mode the linked record's query is left alone.
	    */
	   public void initializeApp()
	        throws MXException, RemoteException
	    {
	        if(!app.inAppLinkMode())
	        {
	            DataBean databean = app.getResultsBean();
	            MXSession mxsession = clientSession.getMXSession();
	            databean.setQbe("istask", MXFormat.getDisplayNoValue(mxsession.getLocale()));
	            databean.setQbe("historyflag", MXFormat.getDisplayNoValue(mxsession.getLocale()));
	            // Resetting re-runs the query so the two new filter values take effect.
	            databean.reset();
	        }
	        super.initializeApp();
	    }
   
    /**
     * Saves the work order's set first so pending edits are committed before createMOC builds a
     * PLUSGMOCREQUEST record. Only when the current record is itself an MOC request does the bean
     * move to the new record, found by its workorderid; otherwise the user stays where they are.
     */
    public int createMOCRequest()
        throws MXException, RemoteException
    {
        PlusGWORemote workorder = (PlusGWORemote)getMbo();
        
        workorder.getThisMboSet().save();        
        MboRemote newMoc =  workorder.createMOC("PLUSGMOCREQUEST");       
 		if(workorder instanceof PlusGMOCRequestRemote){
 		 getMboForUniqueId(newMoc.getInt("workorderid"));
 	    	 }
		return 1;
        
    }

    /**
     * Same flow as createMOCRequest with the PLUSGMOC type; the bean moves to the new record only
     * when the current record is an MOC.
     */
    public int createMOC()
            throws MXException, RemoteException
        {
    	PlusGWORemote workorder = (PlusGWORemote)getMbo();
    	workorder.getThisMboSet().save();    	
    	MboRemote newMoc =  workorder.createMOC("PLUSGMOC");    	
    	if(workorder instanceof PlusGMOCRemote){    		
    		getMboForUniqueId(newMoc.getInt("workorderid"));    		
    	}

    	return 1;    	
            
        }
   
    /**
     * Rejects the call with actionNoMbo when no record is current, before anything is saved. It
     * then saves, creates a risk assessment and shows recordCreated with two arguments: the
     * riskassessnum field title and the new number. Errors from save or create are shown in a
     * message box instead of propagating.
     */
    public int PLUSGCRRSK()
        throws RemoteException, MXException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        DataBean databean = app.getDataBean();
        if(databean.getMbo() == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        try
        {
            databean.save();
            PlusGWORemote workOrder = (PlusGWORemote)app.getAppBean().getMbo();
            MboRemote mboRemote = workOrder.createRiskAssessment();            
            String args[] = new String[2];
            args[0] = mboRemote.getMboValueInfoStatic("riskassessnum").getTitle();
            args[1] = mboRemote.getMboValueData("riskassessnum").getData();
            // With bidirectional text enabled, both arguments are wrapped for the user's language
            // code. The title gets no object or attribute name, while the value is tagged with the
            // new record's object name and riskassessnum.
            if(BidiUtils.isBidiEnabled())
            {
                args[0] = BidiUtils.buildAndPush("", "", args[0], mboRemote.getUserInfo().getLangCode());
                args[1] = BidiUtils.buildAndPush(mboRemote.getName(), "riskassessnum", args[1], mboRemote.getUserInfo().getLangCode());
            }
            clientSession.showMessageBox(event, "plusgsystem", "recordCreated", args);
        }
        catch(MXException e)
        {
            clientSession.showMessageBox(event, e);
        }
        return 1;
    }
    
    
    /**
     * Same save, create and report flow as PLUSGCRRSK, but calls createBypass and reports the new
     * record's wonum title and value.
     */
    public int PLUSGCRBYP()
            throws RemoteException, MXException
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            DataBean databean = app.getDataBean();
            if(databean.getMbo() == null)
                throw new MXApplicationException("plusgsystem", "actionNoMbo");
            try
            {
                databean.save();
                PlusGWORemote workOrder = (PlusGWORemote)app.getAppBean().getMbo();
                MboRemote mboRemote =   workOrder.createBypass();                               
                
                String args[] = new String[2];
                args[0] = mboRemote.getMboValueInfoStatic("wonum").getTitle();
                args[1] = mboRemote.getMboValueData("wonum").getData();
                if(BidiUtils.isBidiEnabled())
                {
                    args[0] = BidiUtils.buildAndPush("", "", args[0], mboRemote.getUserInfo().getLangCode());
                    args[1] = BidiUtils.buildAndPush(mboRemote.getName(), "wonum", args[1], mboRemote.getUserInfo().getLangCode());
                }
                clientSession.showMessageBox(event, "plusgsystem", "recordCreated", args);
            }
            catch(MXException e)
            {
                clientSession.showMessageBox(event, e);
            }
            return 1;
        }
   
     /**
      * Saves and creates an improvement; unlike the other create actions it shows no confirmation,
      * only error messages.
      */
     public int createImprovement()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        DataBean databean = app.getDataBean();
        if(databean.getMbo() == null)
            throw new MXApplicationException("plusgsystem", "actionNoMbo");
        try
        {
            databean.save();
            PlusGWORemote workOrder = (PlusGWORemote)app.getAppBean().getMbo();
            workOrder.createImprovement();
        }
        catch(MXException e)
        {
            clientSession.showMessageBox(event, e);
        }
        return 1;
    }
     
     
     /**
      * Refuses to run while the set has unsaved changes (mustSave) or no record is current. Only
      * when the current mbo is a PlusGByPass does it call createTemplate and move the bean to the
      * template by its unique ID.
      */
     public int PLUSGCRTMP() throws MXException, RemoteException {

         if (getMboSet().toBeSaved()) {
             throw new MXApplicationException("plusgsystem", "mustSave");
         }
         if (app.getDataBean().getMbo() == null) {
             throw new MXApplicationException("plusgsystem", "actionNoMbo");
         }
         MboRemote mbo = getMbo();
         if (mbo instanceof PlusGByPass) {						
					getMboForUniqueId(((PlusGByPassRemote) mbo)
							.createTemplate().getUniqueIDValue());					
         }
         return 1;
     }
     

     public int goToEvent() throws MXException, RemoteException
     {
    	  // The changeapp event names plusgopact as the target application and carries no value,
    	  // so no record is handed to the other application.
    	  WebClientEvent event = new WebClientEvent("changeapp", app.getId(), "plusgopact", null, clientSession);
          event.setSourceControl(app);
          clientSession.queueEvent(event);
          return 1;
     }
     
 	// Preset the status to INPRG when the status change comes from the INIT option
 	public int INIT() throws MXException, RemoteException
 	{
 		super.INIT();
 		MboSetRemote woset = null;			
 		// The status dialog is backed by list_status on the list tab and by status on the record
 		// tabs.
 		if(app.onListTab())
 			woset = (MboSetRemote)app.getDataBean("list_status").getMboSet();
 		else
 			woset  =(MboSetRemote)app.getDataBean("status").getMboSet();

 		// With no status row there is nothing to preset.
 		if(woset.count()>0)
 		{
 			try
 			{
 				// The owner of row 0 is the record whose status is changing.
 				StatefulMboRemote thisMbo =(StatefulMboRemote) woset.getMbo(0).getOwner();

 				// Only when the change came from the INIT sig option is the status set, using the
 				// external value of the INPRG synonym in WOSTATUS, so a site that renames that
 				// value still gets its own.
 				if("INIT".equals(thisMbo.getStatusChangeButtonSigoption()))
 				{
 					String startStatus = PlusGUtil.getExternalValue("WOSTATUS","INPRG",thisMbo);
 					woset.getMbo(0).setValue("STATUS",startStatus, 2L);
 				}
 			}
 			catch(RemoteException e)
 			{
 				// A remote failure is rethrown as the generic system remoteexception error.
 				throw new MXApplicationException("system","remoteexception");
 			}
 		}
 		return 1;
 	}
    
    
}
