/*
 * Backs a dialog that edits or removes several dependencies at once. initialize runs only while
 * the SKDEditConstraintSet is empty: it takes comma-separated values from the request, or once
 * from a session map, makes one row per constraint with work order details from SKDACTIVITY and
 * WORKORDER, and pre-sets all rows into the set. setconstraint, the commit action, handles only
 * rows marked to save or delete. For each it updates the matching dependency entries on both
 * activities, merges each change into the Schedule, and tells the frontend when an activity has no
 * missing dependencies left. Then it saves the changed constraints and closes the dialog.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDEditConstraintSet;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDEditConstraintsDialogBean extends DataBean	
{
	/*
	 * Bean inserted into the dialog box, we need to
	 * connect to the SKDEditConstraintSet and source it.
	 */
	
	 // constraint types: internal value, maximo value
    private final String[][] CONSTRAINT_TYPES = { 
	 	{ "END_START","FS" },
		{ "END_END", "FF" }, 
		{ "START_START", "SS" }, 
		{ "START_END", "SF" } 		
     };
	
	/**
	 * Taken from the request in initialize and reused by setconstraint as the target of each
	 * pushed client event.
	 */
	String eventTargetId = null;

	protected void initialize() throws MXException, RemoteException {
		clientSession.getCurrentEvent().getParameters();
		
        // Rows are built only while the set has no current row, so a later initialize that finds
        // rows leaves them alone.
        if( mboSetRemote.getMbo() == null ) 
        {
        	String source = clientSession.getRequestParameter("depFrom");

        	String target = clientSession.getRequestParameter("depTo");

        	String constrainttype = clientSession.getRequestParameter("depType");

        	String leadlaghours = clientSession.getRequestParameter("depLag");
        	
        	String from = clientSession.getRequestParameter("from");
        	
        	String optimize = clientSession.getRequestParameter("depOptimize");

        	// A session key, when given, points to a map stored on the HTTP session that can
        	// replace all six request values.
        	String sessionKey = clientSession.getRequestParameter("session_values_ref");
			if (sessionKey != null) {
				try
					{
						@SuppressWarnings("unchecked")
						Map<String, Object> sessValues = (Map<String, Object>) clientSession.getHttpSession().getAttribute(sessionKey);
						// The attribute is removed right after it is read, so each stored map
						// feeds at most one dialog.
						clientSession.getHttpSession().removeAttribute(sessionKey);
						// If the key finds no map, the request parameter values read above stay in
						// use.
						if (sessValues != null)
							{
								Log.debug("Updating Dependency Info for dialog using stored session data {}", new Object[]{sessionKey});
								source = (String)sessValues.get("depFrom");
								target = (String)sessValues.get("depTo");
								constrainttype = (String)sessValues.get("depType");
								leadlaghours = (String)sessValues.get("depLag");
								// Unlike the other entries, "from" is read with toString(), so a
								// stored Boolean such as true is accepted and becomes "true".
								from = sessValues.get("from").toString();
								optimize = (String)sessValues.get("depOptimize");
							}

						Log.debug("Dep Info source {}", new Object[]{source});
						Log.debug("Dep Info target {}", new Object[]{target});
						Log.debug("Dep Info constraintType {}", new Object[]{constrainttype});
						Log.debug("Dep Info leadlaghours {}", new Object[]{leadlaghours});
						Log.debug("Dep Info from {}", new Object[]{from});
						Log.debug("Dep Info optimize {}", new Object[]{optimize});
					}
				catch (Throwable t)
					{
						t.printStackTrace();
					}
			}

        	// each value may hold several comma separated entries, one per constraint

        	boolean fromActivity=Boolean.parseBoolean(from);

        	eventTargetId = clientSession.getRequestParameter("eventtargetid");
        	
        	// All arrays are indexed by position in source, so target, type and lag must each have
        	// at least as many comma-separated entries as source.
        	String[] sourceArray=source.split(",");
        	String[] targetArray=target.split(",");
        	String[] typeArray=constrainttype.split(",");
        	String[] lagArray=leadlaghours.split(",");
        	// Optimize may be missing or shorter than source; rows without an entry get "false" at
        	// the loop below.
        	String[] optimizeArray=optimize != null ? optimize.split(",") : new String[0];
        	
        	SKDEditConstraintSet constraintSet = (SKDEditConstraintSet) mboSetRemote;

        	List<Hashtable> htValuesList=new ArrayList<Hashtable>();        	
        	
        	for (int i=0;i<sourceArray.length;i++)
        	{
        	Hashtable<String, Object> htValues = new Hashtable<String, Object>();
        	htValues.put("source", sourceArray[i]);
        	htValues.put("target", targetArray[i]);
        	// true means the value is the internal name, so "END_END" becomes "FF"; an unknown
        	// name gives "FS".
        	htValues.put("constrainttype", getConstraintMaximoValue(typeArray[i],true));
        	htValues.put("leadlaghours", lagArray[i]);
        	htValues.put("optimize", i < optimizeArray.length ? optimizeArray[i] : "false");
        	htValues.put("from", fromActivity);
        	
			htValuesList.add(htValues);
			// Each row is added to the list first and filled with work order details afterwards;
			// both refer to the same Hashtable, so the list entry gets them too.
			setWorkOrderInformation(fromActivity, sourceArray[i], targetArray[i], htValues);			
        	}
        	
        	// This overload takes the whole list, so the set gets one pre-set row per constraint,
        	// in source order.
        	constraintSet.preSetValues(htValuesList);
        	
            Log.debug("[{}]: Editing Constraint {}->{}, {}, {}, {}",new Object[]{eventTargetId, source, target, constrainttype, leadlaghours, optimize});
        
        	super.initialize();
        } 		
	}
	
	/*
	 * This is the action from the commit button on the dialog
	 */
	public int setconstraint() throws MXException, RemoteException 
    {				
		// The schedule is loaded once for the commit and shared by every row's updates and by the
		// final saveChangedConstraints.
		GSMaxProjectAppBean appBean = (GSMaxProjectAppBean) app.getAppBean();
		Schedule schedule = appBean.loadSchedule();
		Activity fromActivity=null;
		Activity toActivity=null;
		// get the MBOs from our constraint set
		for (int i=0;i<mboSetRemote.count();i++)
		{			
			MboRemote mbo = mboSetRemote.getMbo(i);		
		    Log.debug("[{}]: Updating Constraint: {}->{}, {}, {}, {}", new Object[]   {  eventTargetId, mbo.getString("source"), mbo.getString("target"), mbo.getString("constrainttype"), mbo.getDouble("leadlaghours"),mbo.getBoolean("optimize") } );		    
		    // Rows that were neither changed nor marked deleted are only logged and skipped.
		    if (mbo.toBeSaved() || mbo.toBeDeleted() )
		    {				    
				String fromID = GanttUtil.getTreeGridID(mbo.getString("source"));
			    String toID = GanttUtil.getTreeGridID(mbo.getString("target"));
			
			    //get activities on dependencies
			    fromActivity = (Activity) schedule.getActivityForId(fromID);
			    // Either activity may not be found; any that is null is skipped, and only the ones
			    // found are updated.
			    toActivity = (Activity) schedule.getActivityForId(toID);
			    
			    JSONArray deps=null;
			    String activityID=null;
			    
			    if (fromActivity != null)
				{
					// The from side keeps its unloaded outgoing links in
					// "_MISSING_TO_DEPENDENCIES", and the to side below keeps its incoming links
					// in "_MISSING_FROM_DEPENDENCIES".
					updateActivityDependencies(schedule, fromActivity, "_MISSING_TO_DEPENDENCIES",mbo);	
					deps=(JSONArray)fromActivity.get("_MISSING_TO_DEPENDENCIES");
					if (deps == null || deps.isEmpty())
					{
					// With no missing outgoing dependencies left, the right icon class goes and
					// this activity becomes the one to report.
					fromActivity.remove("mxRightIconClass");
					activityID = fromActivity.getID();							
					}							
				}

				if (toActivity != null)
				{
					updateActivityDependencies(schedule, toActivity, "_MISSING_FROM_DEPENDENCIES", mbo);
					deps=(JSONArray)toActivity.get("_MISSING_FROM_DEPENDENCIES");
					if (deps == null || deps.isEmpty())
					{
					// If both sides are cleared, this overwrites activityID, so only the to
					// activity is reported.
					toActivity.remove("mxLeftIconClass");
					activityID = toActivity.getID();								
					}							
				}
				
				// The event goes out only when a side was cleared; for a row whose missing
				// dependencies stay, no event is sent.
				if (activityID != null)
                {
				try
                {
                        //fire off an event to the frontend
							JSONObject o = new JSONObject();
							o.put("id", activityID);
							// incoming is true whenever the to activity was found, even if
							// activityID came from the from side.
							o.put("incoming", toActivity != null);
                            MiniAppControl.pushClientEvent(clientSession, eventTargetId, "skd.workview.unloadedConstraintRemoved", o.serialize());
                }
                catch (IOException e)
                {
                        e.printStackTrace();
                }
                }

		    }					
		}
		
		// this is pushed up to the server on the save event
		schedule.saveChangedConstraints();

	    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH",	clientSession));				
		return 1;
	}
	
	/*
	 * Applies the edited values to the matching dependencies of the activity and records the changes
	 * @throws RemoteException
	 * @throws MXException
	 */
	@SuppressWarnings("unchecked")
	protected void updateActivityDependencies(Schedule schedule,Activity activity,String propertyToWrite,MboRemote updatedMbo) throws RemoteException, MXException
	{
		// A new array is filled here. The objects in it are shared with the activity's property,
		// so field updates show there too; entries removed below leave both.
		JSONArray deps = new JSONArray();
		// Indexes collect in ascending order, which the reverse removal loop at the end of the
		// method depends on.
		List<Integer> removedIndexes = new ArrayList<Integer>();
		
		//retrieve missing constraints
		if (activity.get(propertyToWrite) != null) 
		{
			// Without a missing dependency property the method does nothing, and no change is
			// merged for this side.
			deps.addAll((JSONArray)activity.get(propertyToWrite));
			
			//retrieve the regular persisted constraints from the activity
			List<Constraint> regularConstraints;
			// For the to activity its incoming constraints are added; for the from activity, its
			// outgoing ones.
			if (propertyToWrite.equals("_MISSING_FROM_DEPENDENCIES"))
			{
				regularConstraints = activity.getToConstraints();
			}
			else
			{
				regularConstraints = activity.getFromConstraints();
			}
			
			for (Constraint constraint : regularConstraints) 
			{
				JSONObject obj = new JSONObject();
				// The first five characters of each activity ID are dropped, so the value can be
				// compared with the row's source and target below.
				obj.put("fromActivity", constraint.getFromActivity().getID().substring(5));
				obj.put("toActivity", constraint.getToActivity().getID().substring(5));
				obj.put("constraintType", constraint.getTypeForPersistence());
				obj.put("LEADLAGHOURS", constraint.get("LEADLAGHOURS"));
				obj.put("OPTIMIZE", constraint.get("OPTIMIZE"));
				deps.add(obj);
			}
			
			//write the properties into the constraints
			for (int i=0; i<deps.size(); i++)
			{
				JSONObject obj = (JSONObject)deps.get(i);

                // An entry matches when both its activity IDs equal the row's source and target;
                // each matching entry merges its own change.
                if ((obj.get("fromActivity").equals(updatedMbo.getString("source")) &&
                     obj.get("toActivity").equals(updatedMbo.getString("target"))) )
				{
					// false means the row holds the Maximo code, so "SS" becomes "START_START",
					// while an unknown code stays "FS"; oldType keeps the value from before the
					// edit.
					String constraintType = getConstraintMaximoValue(updatedMbo.getString("constrainttype"), false);
					String oldType = (String)obj.get("constraintType");					
                    obj.put("constraintType", constraintType);
                    obj.put("LEADLAGHOURS", updatedMbo.getDouble("leadlaghours"));
					obj.put("OPTIMIZE", updatedMbo.getBoolean("optimize"));

                    saveChanges(schedule,updatedMbo,oldType,obj);

                    if (updatedMbo.toBeDeleted())
					{
						// The entry is still merged above with a removal operation before it is
						// taken out of the list.
						removedIndexes.add(i);
					}
				}
			}
			
			// Removed entries leave this array and the activity's property, the last index first.
			for (int k = removedIndexes.size() - 1; k >= 0; k--)
			{
				((JSONArray)activity.get(propertyToWrite)).remove(deps.remove(removedIndexes.get(k).intValue()));
			}
		}
	}
	
	/**
	 * Builds a new Constraint whose two activities hold only the row's source and target IDs,
	 * takes type, lag and optimize from the updated entry, keeps the type from before the edit
	 * under "_SAVEDCONSTRAINTTYPE", and merges it into the schedule. It is reached only for rows
	 * marked to save or delete, so one of the two operations below is always set.
	 */
	protected void saveChanges(Schedule schedule,MboRemote mbo,String oldType,JSONObject obj) throws RemoteException, MXException
	{
		//constraint info holder
        Constraint constraint = new Constraint();

        //Create activity for constraint
        Activity from = new Activity();
        //get activities on dependencies
        Activity to = new Activity();

		from.setID(mbo.getString("source"));
		to.setID(mbo.getString("target"));
		
        //create a constraint instance
        constraint.setFromActivity(from);
        constraint.setToActivity(to);
        constraint.setType((String)obj.get("constraintType"));
		constraint.put("_SAVEDCONSTRAINTTYPE",oldType);
        // The casts hold because the entry's LEADLAGHOURS and OPTIMIZE were just set from the row
        // as a double and a boolean.
        constraint.setLeadLagHours((Double)obj.get("LEADLAGHOURS"));
		constraint.setOptimize((Boolean)obj.get("OPTIMIZE"));
		
        // A row to be saved is reported as changed, unless it is also marked deleted.
        if (mbo.toBeSaved() && !mbo.toBeDeleted())
		{
			constraint.put("OPERATION","CONSTRAINTCHANGED");
		}
		else if (mbo.toBeDeleted())
		{
			constraint.put("OPERATION","CONSTRAINTREMOVED");
		}
 		
		// this is pushed up to the server on the save event
        schedule.mergeChangedConstraint(constraint);
	}
	
	
	/*
     * This method maps a constraint type between the internal value and the maximo one
     * @param contraintTypeInternalValue
     * @param internal true if the given value is the internal one
     */
    protected String getConstraintMaximoValue(String contraintTypeInternalValue, boolean internal)
    {
        // internal picks the column to search and the other column to return: true reads column 0
        // and returns column 1, false does the reverse.
        int len = CONSTRAINT_TYPES.length;
        int firstIndex = internal ? 0 : 1;
        int secondIndex = firstIndex == 0 ? 1 : 0;

    	for (int i=0; i<len; i++)
    	{
    	   if (CONSTRAINT_TYPES[i][firstIndex].equals(contraintTypeInternalValue ))
    	   {
    	    return CONSTRAINT_TYPES[i][secondIndex];	    		   
    	   }
    	}
        // default when no type matches
	   return "FS";
    }
	
    /**
     * Adds the predecessor and successor work order number and description for one constraint to
     * htValues. When from is true, it also adds the successor's parent work order if that is a
     * task; otherwise the predecessor's parent.
     */
    private void setWorkOrderInformation(boolean from, String sourceID, String targetID, Hashtable<String, Object> htValues) 
			throws RemoteException, MXException {
		GSMaxProjectAppBean appBean = (GSMaxProjectAppBean) app.getAppBean();
		Schedule schedule = appBean.loadSchedule();		
		
		// A new SKDACTIVITY set is fetched for every constraint row, and both lookups are limited
		// to the current schedule's project.
		MboSetRemote skdActivitySet = MXServer.getMXServer().getMboSet("SKDACTIVITY", mboSetRemote.getUserInfo());
		
		skdActivitySet.setQbe("ID", sourceID);
		skdActivitySet.setQbe("SKDPROJECTID", schedule.getProjectId());
		
		MboRemote sourceActivity = skdActivitySet.getMbo(0);
		
		skdActivitySet.setQbe("ID", targetID);
		skdActivitySet.setQbe("SKDPROJECTID", schedule.getProjectId());
		// reset applies the changed query, so getMbo(0) below returns the target activity and not
		// the source one.
		skdActivitySet.reset();
		
		MboRemote targetActivity = skdActivitySet.getMbo(0);
		
		MboRemote sourceWorkOrder = sourceActivity.getMboSet("WORKORDER").getMbo(0);
		MboRemote targetWorkOrder = targetActivity.getMboSet("WORKORDER").getMbo(0);
		MboRemote workOrder;
		// from picks which side's work order is checked for a parent: the successor when true, the
		// predecessor when false.
		if(from) {
			workOrder = targetWorkOrder;	
		} else {
			workOrder = sourceWorkOrder;
		}
		
		htValues.put("predWonum", sourceWorkOrder.getString("WONUM"));
		htValues.put("predDesc", sourceWorkOrder.getString("DESCRIPTION"));
		htValues.put("succWonum", targetWorkOrder.getString("WONUM"));
		htValues.put("succDesc", targetWorkOrder.getString("DESCRIPTION"));
				
		// Parent fields are added only when the chosen work order is a task, and only for that
		// side, so the dialog leaves the other side's parent fields empty.
		if(workOrder.getBoolean("ISTASK")) {
			MboRemote parentWorkOrder = workOrder.getMboSet("PARENT").getMbo(0);
			
			if(from) {
				htValues.put("parentSuccWonum", parentWorkOrder.getString("WONUM"));
				htValues.put("parentSuccDesc", parentWorkOrder.getString("DESCRIPTION"));
			} else {
				htValues.put("parentPredWonum", parentWorkOrder.getString("WONUM"));
				htValues.put("parentPredDesc", parentWorkOrder.getString("DESCRIPTION"));
			}
						
		}
	}
    
}
