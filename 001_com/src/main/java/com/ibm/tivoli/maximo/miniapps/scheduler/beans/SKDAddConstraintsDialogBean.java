package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDEditConstraintSet;
import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Dialog that adds one outgoing constraint from an activity of the loaded schedule. The constraint
 * is merged into the schedule and saved on commit, and the client is told through a pushed event.
 */
public class SKDAddConstraintsDialogBean extends DataBean
{
    /*
     * Bean inserted into the dialog box, we need to
     * connect to the SKDEditConstraintSet and source it.
     */
    // constraint types: internal value, maximo value
    private final String[][] CONSTRAINT_TYPES =
    { { "END_START", "FS" }, { "END_END", "FF" }, { "START_START", "SS" }, { "START_END", "SF" } };

    String                   eventTargetId    = null;
    Hashtable<String, Object>                       htValues         = new Hashtable<String, Object>();

    protected void initialize() throws MXException, RemoteException
    {
        clientSession.getCurrentEvent().getParameters();

        // Values are preset only while the set has no row. Once a row exists this method does
        // nothing, so what the user entered stays.
        if (mboSetRemote.getMbo() == null)
        {
            eventTargetId = clientSession.getRequestParameter("eventtargetid");

            //work out which activity the unloaded constraint belongs to
            GSMaxProjectAppBean appBean = (GSMaxProjectAppBean) app.getAppBean();
            Schedule schedule = appBean.loadSchedule();
            String activityID = clientSession.getRequestParameter("activityid");
            IMXActivity activity = schedule.getActivityForId(activityID);
            // The source is stored as the activity's "_idx" value, not the request id.
            // setconstraint turns it back into a tree grid id with GanttUtil.getTreeGridID.
            String originalID = activity.getString("_idx");

            SKDEditConstraintSet constraintSet = (SKDEditConstraintSet) mboSetRemote;

            //we need to pre-set the values
            htValues.put("source", originalID);
            htValues.put("target", "");
            // The empty string matches no internal value, so this yields the default "FS".
            htValues.put("constrainttype", getConstraintMaximoValue("", true));
            htValues.put("leadlaghours", "0");
            constraintSet.preSetValues(htValues);
            super.initialize();
        }
    }

    /*
     * This is the action from the commit button on the dialog
     */
    public int setconstraint() throws MXException, RemoteException
    {
        GSMaxProjectAppBean appBean = (GSMaxProjectAppBean) app.getAppBean();
        Schedule schedule = appBean.loadSchedule();

        // get the MBO
        MboRemote mbo = mboSetRemote.getMbo(0);

        Log.debug("[{}]: Updating Constraint: {}->{}, {}, {}", new Object[]   {  eventTargetId, mbo.getString("source"), mbo.getString("target"), mbo.getString("constrainttype"), mbo.getDouble("leadlaghours") } );
        // The tree grid id is used both for the schedule lookup and as the id in the client event.
        String fromID = GanttUtil.getTreeGridID(mbo.getString("source"));
        saveChanges(schedule, fromID, mbo);

        // This must follow saveChanges, which only merges the constraint into the schedule's
        // changed set.
        schedule.saveChangedConstraints();
        //fire off an event to the frontend
        try
        {
            JSONObject o = new JSONObject();
            o.put("id", fromID);
            // The added constraint leaves the source activity, so it is reported as outgoing.
            o.put("incoming", false);
            MiniAppControl.pushClientEvent(clientSession, this.eventTargetId, "skd.workview.unloadedConstraintAdded", o.serialize());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
        return 1;
    }

    /*
     * Records the new constraint on the schedule to be picked up on the save
     * @throws RemoteException 
     * @throws MXException 
     */
    protected void saveChanges(Schedule schedule, String fromID, MboRemote mbo) throws RemoteException, MXException
    {
        //constraint info holder
        Constraint constraint = new Constraint();

        //Create activity for constraint
        Activity from = (Activity) schedule.getActivityForId(fromID);
        //get activities on dependencies
        Activity to = new Activity();
        // The target is not looked up in the schedule. A new Activity carrying only the id
        // represents it.
        to.setID(mbo.getString("target"));
        //create a constraint instance
        constraint.setFromActivity(from);
        constraint.setToActivity(to);
        // The row holds the Maximo value, which is mapped back to the internal one, e.g. "SS"
        // gives "START_START".
        constraint.setType(getConstraintMaximoValue(mbo.getString("constrainttype"), false));
        constraint.setLeadLagHours(mbo.getDouble("leadlaghours"));
        constraint.put("OPERATION", "CONSTRAINTINSERTED");
        constraint.put("TOACTIVITYID", mbo.getString("target"));

        //augment the outgoing constraint
        constraint.addConstraintToActivity(from, null);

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
        int len = CONSTRAINT_TYPES.length;
        // With internal true, column 0 is matched and column 1 returned ("END_END" gives "FF").
        // With false it is the reverse ("FF" gives "END_END").
        int firstIndex = internal ? 0 : 1;
        int secondIndex = firstIndex == 0 ? 1 : 0;

    	for (int i=0; i<len; i++)
    	{
    	   // equals is called on the table entry, so a null argument never matches and falls
    	   // through to "FS".
    	   if (CONSTRAINT_TYPES[i][firstIndex].equals(contraintTypeInternalValue ))
    	   {
    	    return CONSTRAINT_TYPES[i][secondIndex];	    		   
    	   }
    	}
        // default when no type matches
	   return "FS";
    }

}
