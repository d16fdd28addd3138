/*
 * Backs a dialog for editing one dependency between two activities. initialize runs only while the
 * SKDEditConstraintSet has no row: it reads the dependency and work order fields from request
 * parameters, turns the lowercase type code into a Maximo code, and pre-sets them into the set.
 * setconstraint is the commit action: it reads the edited row back, pushes a
 * "skd.workview.constraintedited" client event, and closes the dialog. This bean writes nothing to
 * a Schedule, so the frontend has to apply the change itself.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDEditConstraintSet;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDEditConstraintDialogBean extends DataBean	
{
	/*
	 * Bean inserted into the dialog box, we need to
	 * connect to the SKDEditConstraintSet and source it.
	 */
	
	 // constraint types: internal value, maximo value
    private final String[][] CONTRAINT_TYPES = { 
	 	{ "fs","FS" },
		{ "ff","FF" }, 
		{ "ss","SS" }, 
		{ "sf","SF" } 		
     };
	
	/**
	 * Set only by the initialize call that finds the set empty, then used by setconstraint to
	 * address the pushed client event.
	 */
	String eventTargetId = null;

	protected void initialize() throws MXException, RemoteException {
		clientSession.getCurrentEvent().getParameters();
		
        // Values are pre-set only when the set has no current row, so a later initialize that
        // finds a row leaves that row's edits alone.
        if( mboSetRemote.getMbo() == null ) 
        {
        	String source = clientSession.getRequestParameter("depFrom");

        	String target = clientSession.getRequestParameter("depTo");

        	String constrainttype = clientSession.getRequestParameter("depType");

        	String leadlaghours = clientSession.getRequestParameter("depLag");
        	
        	String optimize = clientSession.getRequestParameter("depOptimize");
        	
        	String predWonum = clientSession.getRequestParameter("depPredWonum");
        	
        	String predDesc = clientSession.getRequestParameter("depPredDesc");
        	
        	String succWonum = clientSession.getRequestParameter("depSuccWonum");
        	
        	String succDesc = clientSession.getRequestParameter("depSuccDesc");
        	
        	eventTargetId = clientSession.getRequestParameter("eventtargetid");
        	
        	SKDEditConstraintSet constraintSet = (SKDEditConstraintSet) mboSetRemote;
        	
        	// The Gantt may leave out the optimize flag and the work orders: those fields stay empty.
        	Hashtable<String, String> htValues = new Hashtable<String, String>();
        	htValues.put("source", source);
        	htValues.put("target", target);
        	// Turns the Gantt code into the Maximo code, so "ss" becomes "SS"; a null, uppercase
        	// or unknown code falls back to "FS".
        	htValues.put("constrainttype", getConstraintMaximoValue(constrainttype));
        	htValues.put("leadlaghours", leadlaghours);
        	// Optional fields are put only when present, because a Hashtable throws on a null
        	// value, while source, target and lag above must always be sent.
        	if (optimize != null)
        		htValues.put("optimize", optimize);
        	if (predWonum != null)
        		htValues.put("predWonum", predWonum);
        	if (predDesc != null)
        		htValues.put("predDesc", predDesc);
        	if (succWonum != null)
        		htValues.put("succWonum", succWonum);
        	if (succDesc != null)
        		htValues.put("succDesc", succDesc);
        	constraintSet.preSetValues(htValues);
        	
            Log.debug("[{}]: Editing Constraint {}->{}, {}, {}, {}",new Object[]{eventTargetId, source, target, constrainttype, leadlaghours, optimize});
        
        	super.initialize();
        } 		
	}
	
	/*
	 * This is the action from the commit button on the dialog
	 */
	public int setconstraint() throws MXException, RemoteException {				
		// get the MBO (single row in the set - only one to edit)
		MboRemote mbo = mboSetRemote.getMbo();

	    // A null optimize field counts as false, so the event and session attribute always get a
	    // real boolean.
	    boolean optimize = mbo.isNull("optimize")?false:mbo.getBoolean("optimize");
	    Log.debug("[{}]: Updating Constraint: {}->{}, {}, {}, {}", new Object[]   {  eventTargetId, mbo.getString("source"), mbo.getString("target"), mbo.getString("constrainttype"), mbo.getDouble("leadlaghours"),optimize } );		    
	    
		//fire off an event to the frontend
		try
			{
				JSONObject o = new JSONObject();
				// Source and target are turned into tree grid IDs so the frontend can find the
				// rows the dependency links.
				o.put("from",GanttUtil.getTreeGridID(mbo.getString("source")));
				o.put("to",GanttUtil.getTreeGridID(mbo.getString("target")));
				// The type goes back in lowercase, e.g. "FF" becomes "ff", the same form
				// initialize reads from depType.
				o.put("type",mbo.getString("constrainttype").toLowerCase());
				o.put("lag",mbo.getDouble("leadlaghours"));
				o.put("optimize",optimize);
				// The optimize choice is also kept on the client session, where it stays after the
				// dialog closes.
				clientSession.setAttribute("optimize",optimize);
				MiniAppControl.pushClientEvent(clientSession, eventTargetId, "skd.workview.constraintedited", o.serialize() );
			}
			catch (IOException e)
			{
				// A failed serialize is only logged; the dialog still closes below, so the
				// frontend misses this change.
				Log.error("Failed to push event because",e);
			}		
	    // NOREFRESH closes the dialog without reloading the page, so the pushed event is the
	    // frontend's only update.
	    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH",	clientSession));				
		return 1;
	}
	
	/*
     * This method maps the internal value table to the maximo one
     * @param contraintTypeInternalValue
     */
    private String getConstraintMaximoValue(String contraintTypeInternalValue)
    { 
        // Matches the first column case-sensitively and returns the second, so only the four
        // lowercase codes map; anything else gives "FS".
        int len = CONTRAINT_TYPES.length;

    	for (int i=0; i<len; i++)
    	{
    	   if (CONTRAINT_TYPES[i][0].equals(contraintTypeInternalValue ))
    	   {
    	    return CONTRAINT_TYPES[i][1];
    	   }
    	}
    	
    	return "FS";
    
    }


}
