/*
 * Runs workflow from a dialog on one or more work orders whose unique ids arrive in the
 * "selection" request parameter, and passes later dialog actions to the session's
 * WorkflowDirector. setupBean must run first: it parses the ids and captures the director that the
 * other methods use. getMboSetRemote builds the INITIATEWORKFLOW set for the record named by the
 * request and flags it when several ids were chosen. execute starts each work order directly
 * through the WORKFLOW service when there are several ids, collecting their results as warnings,
 * or drives the interactive director path for a single id. On an MXException it shows the error,
 * closes the dialog and resets the app bean, director and parent set.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.DirectorInput;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WorkFlowService;
import psdi.workflow.WorkflowDirector;
import psdi.workflow.virtual.InitiateWorkflowMboSetRemote;

public class SKDWorkflowBean extends DataBean 
{
	/**
	 * Taken from the session in setupBean; execute, cancelDialog, directorinput and pageCheck all
	 * drive this same director.
	 */
	WorkflowDirector director;
	String selection = "";
	/**
	 * Unique ids parsed from the selection parameter; its length picks the batch or single path in
	 * both execute and getMboSetRemote.
	 */
	String[] selectedRecords = null;
	/**
	 * Starts as the director's workflow set and is replaced by the INITIATEWORKFLOW set built in
	 * getMboSetRemote.
	 */
	MboSetRemote workflowSet;

	public SKDWorkflowBean() 
	{
		super();
	}

	public void setupBean(WebClientSession wcs)
	{
		super.setupBean(wcs);
		
		String selection = clientSession.getRequestParameter("selection");
		// Drops the first and last character, so "[101,102]" becomes "101,102".
		selection = selection.substring(1, selection.length() -1);
		
		// Entries are not trimmed here; execute trims each one before parsing, so "101, 102" still
		// gives ids 101 and 102.
		selectedRecords = selection.split(",");
		
		director = clientSession.getWorkflowDirector();
		workflowSet = director.getWfSet();
	}

	public void setupBean(SessionContext sc)
	{		
		setupBean(sc.getMasterInstance());
	}
	
	protected void pageCheck() throws MXException
	{
		if (director != null)
		{
			getWorkflowDirections(director);
		}
	}
	
	public synchronized int execute() throws MXException,RemoteException
	{
		try
        {			
			Vector<Object> messages = new Vector<Object>();
			
			String processName = getString("processname");

	        // The dialog's own set is where all warnings end up, both those read in the loop and
	        // the messages added at the end.
	        InitiateWorkflowMboSetRemote thisSet = (InitiateWorkflowMboSetRemote) getMbo().getThisMboSet();
			
	        MboRemote woMbo = null;
	        
	        // Ids are resolved against WORKORDER by unique id, so the selection must hold work
	        // order unique ids.
	        MboSetRemote mboSet = MXServer.getMXServer().getMboSet("WORKORDER", getMbo().getUserInfo());
	        
	        // Two or more ids bypass the director and start workflow for each record without
	        // interaction; exactly one id uses the director so its directions can be shown.
	        if (selectedRecords.length > 1)
			{  		
				for(int i = 0; i < selectedRecords.length; i++)
				{
					try
					{
						// A non-numeric entry raises NumberFormatException, which the catch below
						// (MXException only) does not handle.
						long id = Long.parseLong(selectedRecords[i].trim());
						woMbo = mboSet.getMboForUniqueId(id);
						
						WorkFlowService wfs = (WorkFlowService)(Object) MXServer.getMXServer().lookup("WORKFLOW");
			        	wfs.initiateWorkflow(processName, woMbo);
											
						MXException warning = null;
						
			            // Results are read from the dialog set's warnings, not from the work order
			            // itself.
			            if (thisSet.hasWarnings()) 
			            {
			                MXException warnings[] = thisSet.getWarnings();

			                for (int x = 0; x < warnings.length; ++x)
			                {
			                    // Each "workflow" group ProcessStarted or InstanceAlready warning
			                    // becomes a "skdworkflow" message carrying the process name and
			                    // this work order's wonum, so the user sees which record each
			                    // result belongs to.
			                    if(warnings[x].getErrorGroup() != null && warnings[x].getErrorGroup().equalsIgnoreCase("workflow") && warnings[x].getErrorKey() != null && warnings[x].getErrorKey().equalsIgnoreCase("ProcessStarted"))
			                    {
			                    	warning = new psdi.util.MXApplicationException("skdworkflow", "ProcessStarted", new Object[] { processName, woMbo.getString("wonum")});
			                    	messages.add(warning);
			                    }
			                    else if(warnings[x].getErrorGroup() != null && warnings[x].getErrorGroup().equalsIgnoreCase("workflow") && warnings[x].getErrorKey() != null && warnings[x].getErrorKey().equalsIgnoreCase("InstanceAlready"))
			                    {
			                    	warning = new psdi.util.MXApplicationException("skdworkflow", "InstanceAlready", new Object[] { processName, woMbo.getString("wonum")});
			                    	messages.add(warning);
			                    }
			                }
						}	          
					}
					catch (MXException e) 
					{
						// A failure on one work order is recorded as a warning and the loop moves
						// on to the next id.
						thisSet.addWarning(e);
					}
				}
			}        
	        else
	        {
	        	// Non-persistent sets are re-executed before the single-record path starts.
	        	if(mboSetRemote != null)
		        {
		        	if (mboSetRemote instanceof NonPersistentMboSetRemote)
					{
		        		((NonPersistentMboSetRemote)mboSetRemote).execute();
					}
		        }
	        	
	        	long id = Long.parseLong(selectedRecords[0].trim());
	        	woMbo = mboSet.getMboForUniqueId(id);	        	
	        	
	        	// Auto-init and the process name must be set before startInput, which starts the
	        	// process against the current app id; getWorkflowDirections then reloads the
	        	// parent table and shows the next step.
	        	director.allowAutoInit();
	        	director.setProcessName(processName);
				director.startInput(clientSession.getCurrentApp().getId(), woMbo, DirectorInput.workflow);
		 		getWorkflowDirections(director);
	        }
	        
	        // Add the collected messages as warnings on the set
	        if(messages.size() > 0)
			{
				Iterator i = messages.iterator();

				while (i.hasNext()) 
				{
					thisSet.addWarning((MXException)i.next());
				}
			}
	        
	        return 1;
        }
        catch(MXException mxe)
        {
             // Recovery order: show the error, close the dialog, pass on director warnings, return
             // the app bean to row 0, reset the director and the parent's set, and redraw; the
             // caller receives 0.
             this.clientSession.showMessageBox(mxe);
             WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
             clientSession.addMXWarnings(director.getWorkflowWarnings());
             app.getAppBean().reset();
             app.getAppBean().setCurrentRow(0);
             director.reset();
             parent.getMbo().getThisMboSet().reset();
             fireDataChangedEvent();
             return 0;
        }
    }

	/**
	 * Looks up the record named by the uniqueid and objectname request parameters and sets it as
	 * the controlee of a new INITIATEWORKFLOW set; uniqueid stays 0 when absent.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException,RemoteException
	{	
		long uniqueid = 0;
		String objectname = "";
		
		InitiateWorkflowMboSetRemote iwSet = null;

		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("uniqueid"))) 
		{
			uniqueid = Long.parseLong(clientSession.getRequestParameter("uniqueid"));
		}

		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("objectname"))) 
		{
			objectname = clientSession.getRequestParameter("objectname");
		}

		MboRemote mbo = null;
		MboSetRemote womsr = null;

		if (objectname.length() == 0)
		{
			// With no object name there is no record to control, so the bean has no set.
			return null;
		}

		womsr = MXServer.getMXServer().getMboSet(objectname, clientSession.getUserInfo());

		if (womsr != null)
		{
			mbo = womsr.getMboForUniqueId(uniqueid);
		}

		iwSet = (InitiateWorkflowMboSetRemote) getMXSession().getMboSet("INITIATEWORKFLOW");
		iwSet.setControlee(mbo);
		workflowSet = iwSet;
		
		if (selectedRecords.length > 1)
		{
			// The set is told that a multi-record selection is in progress when more than one id
			// was parsed.
			iwSet.setSKDMultiRecordSelected(true);
		}
		
		return workflowSet;
	}
	
	/**
	 * Selects the clicked row, runs execute and then closes the dialog whatever execute returned.
	 */
	public int selectrecord() throws MXException,RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		
		int row = getRowIndexFromEvent(event);
		
		MboRemote mboRemote = mboSetRemote.getMbo(row);
				
		if (mboRemote != null) 
		{
			mboRemote.select();
		}
		
		execute();
		
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(),null,clientSession));
				
		return 1;
	}
		
	public int cancelDialog() throws MXException,RemoteException
    {
        // Sends cancel to the director, then closes the dialog and returns the app bean to row 0
        // with any director warnings shown.
        director.input(DirectorInput.cancel);
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        clientSession.addMXWarnings(director.getWorkflowWarnings());
        app.getAppBean().reset();
        app.getAppBean().setCurrentRow(0);
        return 1;
    }
    
	/**
	 * Maps the event's value string to a DirectorInput; the row-based actions select the clicked
	 * row and hand it to the director as an assignment or instance first. A null event or value
	 * does nothing; any other value still refreshes and closes the dialog.
	 */
	public int directorinput() throws MXException,RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		
        if (event != null)
        {
            String value = (String)event.getValueString();
            	
            if (value != null)
            {
                if (value.equals("reassign"))
                {
                    director.input(DirectorInput.reassign);
                } 
                else if (value.equals("reassignfromlist"))
				{
				    int row = getRowIndexFromEvent(event);
				    
				    MboRemote mboRemote = mboSetRemote.getMbo(row);
				    
				    if (mboRemote != null) 
				    {
				    	mboRemote.select();
	                }
				    
				    // The clicked row must be a workflow assignment for this cast to hold.
				    director.setAssignment((WFAssignmentRemote)mboRemote);
				    director.input(DirectorInput.reassign);
				} 
                else if (value.equals("list"))
                {
                    director.input(DirectorInput.list);
                }
                else if (value.equals("initiate"))
                {
                    director.input(DirectorInput.initiate);
                } 
                else if (value.equals("complete"))
				{
				    int row = getRowIndexFromEvent(event);
				    
				    MboRemote mboRemote = mboSetRemote.getMbo(row);
				    
				    if (mboRemote != null) 
				    {
				    	mboRemote.select();
	                }
				    
				    // Set the assignment
				    director.setAssignment((WFAssignmentRemote)mboRemote);
				    
				    // Call complete
				    director.input(DirectorInput.complete);
				}
				else if(value.equals("stopinstance"))
				{
				    int row = getRowIndexFromEvent(event);
				    
				    MboRemote mboRemote = mboSetRemote.getMbo(row);
				    
				    if (mboRemote != null) 
				    {
				    	mboRemote.select();
	                }
				    
				    // Here the clicked row must be a workflow instance instead.
				    director.setInstance((WFInstanceRemote)mboRemote);
				    
				    director.input(DirectorInput.stopinstance);
				}
                
                // Refreshes the directions after the input, then closes the dialog.
                pageCheck();
				
                WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            }
        }
        return 1;
	}
	
	@Override
	protected void getWorkflowDirections(WorkflowDirector wfdirector) throws MXException 
	{
		// The parent table is reloaded before the directions are computed so it reflects the
		// workflow's new state.
		getParent().reloadTable();
		
		super.getWorkflowDirections(wfdirector);
	}
}
