/*
 * Creates service routes from a temporary SLRoute record filled in through a dialog. initialize
 * adds that record, sets its field flags and, when the dialog opens from a scheduling project,
 * copies locations and dates from the project. execute asks for confirmation when the date range
 * is long, validates the record, asks before replacing existing routes, applies routes through the
 * SLROUTE service and removes the temporary record. It then clears cached scheduler data,
 * refreshes the dispatch gantt when on a dispatch tab, and reports how many routes were created.
 * cancelDialog discards the temporary record.
 */
package com.ibm.tivoli.maximo.skd.beans.slroute;

import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.slroute.SLRouteRemote;
import com.ibm.tivoli.maximo.slroute.SLRouteServiceRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.MXGenericException;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CreateSLRouteBean extends DataBean 
{
	/**
	 * Mini app that receives the refresh event; it is only notified when the current tab type is
	 * "dispatch".
	 */
	private static final String DISPATCH_MINIAPP_ID = "dispath_gantt";
	private static final String REFRESH_EVENT_ID = "miniapp.scheduler.refresh";
	
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		MboRemote mbo = mboSetRemote.add(2L);
		
		// Makes the new record current so getMbo in execute returns it.
		moveTo(0);
		
		mboSetRemote.setFlag(8L, true);
		
		mbo.setFieldFlag("orgid", 7L, false);
		mbo.setFieldFlag("laborcodenp", 7L, true);
		mbo.setFieldFlag("amcrewnp", 7L, true);		
		mbo.setFieldFlag("startlocation", 7L, false);
		mbo.setFieldFlag("endlocation", 7L, false);
		mbo.setFieldFlag("startdate", 7L, false);
		mbo.setFieldFlag("startdate", 128L, true);
		mbo.setFieldFlag("enddate", 7L, false);
		mbo.setFieldFlag("enddate", 128L, true);

		// if entered from a scheduling project
		MboRemote appMbo = app.getAppBean().getMbo();
		
		if (appMbo != null && appMbo.isBasedOn("SKDPROJECT") )
		{	
			mbo.setValue("startlocation", appMbo.getString("startlocation"));
			mbo.setValue("endlocation", appMbo.getString("endlocation"));
			
			// A project with usewith RLASSIGN supplies startdateacm/enddateacm; any other usewith
			// supplies startdate/enddate.
			if(appMbo.getString("usewith").equals("RLASSIGN")){
				mbo.setValue("startdate", appMbo.getDate("startdateacm"));
				mbo.setValue("enddate", appMbo.getDate("enddateacm"));				
		    }else{
		    	mbo.setValue("startdate", appMbo.getDate("startdate"));
				mbo.setValue("enddate", appMbo.getDate("enddate"));		    	
			}
		}

		// Called after the record is added and filled so the bean starts on it.
		super.initialize();
	}
	
	/**
	 * @return 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int execute() throws MXException, RemoteException
	{
		
		SLRouteRemote slroute = (SLRouteRemote)getMbo();
		MXServer mxServer = MXServer.getMXServer();
		
		//check for long op
        int userInput = MXApplicationYesNoCancelException.getUserInput(getId(), mxServer, slroute.getUserInfo());
        // -1 means no answer to the replace question is pending, so the long-range check runs only
        // on the first pass and not when returning with that answer.
        if (userInput == -1) 
        {        	
        	Date startDate = slroute.getDate("STARTDATE");
        	Date endDate = slroute.getDate("ENDDATE");
        	
        	// only confirm when the date range spans at least 14 days
        	if (!(slroute.isNull("STARTDATE") || slroute.isNull("ENDDATE")))
        	{        		
        		GregorianCalendar tempCal = new GregorianCalendar();
        		tempCal.setTime(startDate);
        		// Example: start day 1 and end day 15 gives start+14 = day 15, not after the end,
        		// so confirmation is asked; an end of day 14 skips it.
        		tempCal.add(GregorianCalendar.DATE, 14);
        		startDate = tempCal.getTime();
        		if (!startDate.after(endDate))
        		{
		        	// setup the id to be used to confirm long operation
		    		String inputID = getId()+"slroute_longop";
		    		
		        	// ask the question
		    		int input = MXApplicationYesNoCancelException.getUserInput(inputID, mxServer, slroute.getUserInfo());
		    		
		    		// process the input
		    		switch (input)
		    		{
		    			// question not asked yet
						case -1:
							//this will put up the confirm message box
							throw new MXApplicationYesNoCancelException(inputID, "slroute", "daterangelongop");
		
						// Yes continues; no and any other answer abort with an empty generic
						// exception.
						case 8:
							break;
		
						case 16:
							throw new MXGenericException("", "");
		
						default:
							throw new MXGenericException("", "");
		    		}
        		}
        	}
        }
        
        // Validation runs before the crew/labor check and before any route is changed.
        slroute.validate();
        
        if (slroute.isNull("AMCREWNP") && slroute.isNull("LABORCODENP")) {
        	throw new MXApplicationException("slroute","nolabororcrew");
        }        
		// get the slroute service
		SLRouteServiceRemote slrService = (SLRouteServiceRemote)mxServer.lookup("SLROUTE");	
				
		// Existing routes matching this SLRoute; if any are found, the user must confirm replacing
		// them.
		MboSetRemote slrSet = slrService.getSLRouteSet(slroute);
		
		int i = 0;
		Integer totalCreated = 0;
		
		if (!slrSet.isEmpty())
		{				
			i = MXApplicationYesNoCancelException.getUserInput(getId(), mxServer, slroute.getUserInfo());
			switch (i)
			{
				// question not asked yet
				case -1:
					//this will put up the confirm message box
					throw new MXApplicationYesNoCancelException(getId(), "scheduler", "replaceallslr");
	
				// Existing routes are deleted and saved before the new ones are applied, then the
				// temporary record is removed.
				case 8:
					slrSet.deleteAll();
					slrSet.save();
					totalCreated = slrService.applyRoutes(slroute);
					slroute.getThisMboSet().deleteAndRemove();
					break;
	
				case 16:
					throw new MXGenericException("", "");
	
				default:
					// Any other answer closes the dialog without applying; the code below still
					// runs and reports totalCreated as 0.
					WebClientRuntime.sendEvent(clientSession, app.getCurrentPageId(), "dialogclose", null);
					break;
			}
		}
		else
		{
			totalCreated = slrService.applyRoutes(slroute);
			
			// delete the slroute
			slroute.getThisMboSet().deleteAndRemove();
		}
		
		// Drops the cached scheduler model and app cache so the next view rebuilds from the new
		// routes.
		clientSession.getHttpSession().removeAttribute("_model");	
		clientSession.getCurrentApp().remove("FWM_APP_CACHE");
		
		String tabType = (String)app.getApplicationPage().get("currentapptabtype");
				
		// should only send refresh events from dispatch gantt
		if (tabType != null && tabType.equals("dispatch"))
		{
			MiniAppControl.pushClientEvent(clientSession, DISPATCH_MINIAPP_ID, REFRESH_EVENT_ID, null);
		}		
		
		this.clientSession.showMessageBox(clientSession.getCurrentEvent(), "scheduler", "slrapplysuccess", new Object[] {totalCreated});
		return 1;
	}	
	
	/**
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int cancelDialog() throws MXException, RemoteException
	{
		// Removes the unsaved temporary route record before the normal cancel runs.
		deleteAndRemove();
		return super.cancelDialog();
	}
	
}
