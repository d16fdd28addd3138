/*
 * Edits the assignments of one work order in a dialog and copies the saved changes into the
 * scheduling Gantt model. getMboSetRemote loads the work order named by the current event and
 * gives its ASSIGNMENT set to the bean. When the app is rlassign, execute sorts those rows into
 * added, deleted and updated ones, then saves the set and updates the model. Deleted rows lose
 * their Gantt nodes before the save and updated rows are refreshed after it. Added rows are first
 * created through the scheduling service and then refreshed. Every step uses the work order kept
 * in the mbo field.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvReservation;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.AssignmentBean;

public class SKDAssignBean extends AssignmentBean
{

    /**
     * Work order whose assignments are edited. getMboSetRemote sets it, and it is used for the
     * e-signature check, the save transaction and the name and task values sent to the model.
     */
    MboRemote mbo;
    SKDProjectAppBean appBean;
    SKDAppServiceRemote skdAppService;

    public SKDAssignBean()
    {
    }

    @Override
    protected void initialize()
        throws MXException, RemoteException
    {
        super.initialize();
        // The app bean and the scheduling service are cached here, before any dialog action uses
        // them.
        appBean = (SKDProjectAppBean)app.getAppBean();
        skdAppService = appBean.getSKDAppService();
    }

    @Override
    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        UserInfo ui = app.getAppBean().getMbo().getUserInfo();
        long uniqueId = clientSession.getCurrentEvent().getUniqueId();
        mbo = MXServer.getMXServer().getMboSet("WORKORDER", ui).getMboForUniqueId(uniqueId);
        // Stored in the inherited field, so execute classifies and saves this same set.
        mboSetRemote = mbo.getMboSet("ASSIGNMENT");
        return mboSetRemote;
    }

    @Override
    public synchronized void checkESigAuthenticated(String option)
        throws MXException, RemoteException
    {
        String eSig = option.toUpperCase();
        // The upper-cased option is checked against the work order, not against an assignment.
        appBean.checkESigAccess(eSig, mbo);
    }

    @Override
    public int execute()
        throws MXException, RemoteException
    {
        List<MboRemote> toBeUpdated = new ArrayList<MboRemote>();
        List<MboRemote> toBeAdded = new ArrayList<MboRemote>();
        // Outside rlassign all three lists stay empty, so execute only saves and loads the model.
        if(app.getId().equalsIgnoreCase("rlassign"))
        {
            for(int i = 0; i < mboSetRemote.count(); i++)
            {
                MboRemote assignMbo = mboSetRemote.getMbo(i);
                // The checks run in this order, so a new row always counts as an addition, even if
                // it is also marked for deletion.
                if(assignMbo.isNew())
                    toBeAdded.add(assignMbo);
                else
                if(assignMbo.toBeDeleted())
                    deleteAssignment(assignMbo);
                else
                if(assignMbo.toBeUpdated())
                    toBeUpdated.add(assignMbo);
            }

        }
        mboSetRemote.setFlag(8L, false);
        // The assignment set is saved within the work order's transaction.
        mboSetRemote.setMXTransaction(this.mbo.getMXTransaction());
        mboSetRemote.save();
        // Updated rows are refreshed only after the save, so the model receives the saved values.
        for(MboRemote mbo : toBeUpdated)
            refreshExistingAssignment(mbo);

        // The model is loaded once for all new assignments. createNewAssignment runs before
        // refreshNewAssignment, which then asks the service for the model's reservations.
        MXGanttModel model = (MXGanttModel)appBean.loadModel();
        for(MboRemote assignment : toBeAdded)
        {
            skdAppService.createNewAssignment(assignment, this.mbo, model, clientSession.getUserInfo());
            refreshNewAssignment(assignment);
        }

        // Always returns 1; errors surface only as thrown exceptions.
        return 1;
    }

    public MboRemote getWoMbo()
        throws MXException, RemoteException
    {
        return mbo;
    }

    /**
     * Adds nodes for newly created assignments under the work order's node. The service's
     * refreshModel returns reservations, and only those whose activity has _ASSIGNMENTADDED set
     * are passed on. The refresher is built for the work order, so its selected activity is the
     * parent. The same map is reused for each match, so a key set for one reservation stays for
     * the next unless that activity overwrites it.
     */
    private void refreshNewAssignment(MboRemote assignMbo)
        throws MXException, RemoteException
    {
        SKDProjectAppBean appBean = (SKDProjectAppBean)app.getAppBean();
        SKDAppServiceRemote skdAppService = appBean.getSKDAppService();
        Map<String, Object> updatedProperties = new HashMap();
        List<MXReservation> reservations = skdAppService.refreshModel(clientSession.getUserInfo(), appBean.getMbo(), (MXGanttModel)appBean.loadModel());
        SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, mbo.getUniqueIDValue(), true);
        MXActivity parent = refresher.getSelectedActivity();
        updatedProperties.put("Added", Integer.valueOf(1));
        updatedProperties.put("Parent", GanttUtil.getID(parent.getID()));
        updatedProperties.put("WONUM", mbo.getString("WONUM"));
        updatedProperties.put("TASKID", mbo.getString("TASKID"));
        updatedProperties.put("Def", "ASSIGN");
        for(MXReservation reservation : reservations)
        {
            MXActivity newAssignment = (MXActivity)reservation.getActivity();
            if(newAssignment.getBoolean("_ASSIGNMENTADDED"))
            {
                MXResource resource = (MXResource)reservation.getResource();
                updatedProperties.put("Resources", resource.getName());
                updatedProperties.put("_Resources", resource.getName());
                // Copies STATUS into _INTERNALSTATUS on the activity before its properties are
                // gathered, so the map carries both.
                newAssignment.setProperty("_INTERNALSTATUS", newAssignment.getProperty("STATUS"));
                for(String propertyName : newAssignment.getPropertyNames())
                {
                    // Every property except id is copied into the map and replaces any earlier key
                    // of the same name.
                    if(propertyName.equals("id"))
                        continue;
                    updatedProperties.put(propertyName, newAssignment.getProperty(propertyName));
                }

                refresher.refreshModel(updatedProperties, newAssignment);
            }
        }
    }

    /**
     * Writes the fields of one saved assignment into its existing Gantt node. The resource comes
     * from the node's first reservation. If the node has no reservation, the Resources keys are
     * left out.
     */
    private void refreshExistingAssignment(MboRemote assignMbo)
        throws MXException, RemoteException
    {
        Map<String, Object> updatedProperties = new HashMap();
        SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, assignMbo.getUniqueIDValue(), false);
        java.util.Iterator<IlvReservation> iterator = refresher.getModel().reservationIterator(refresher.getSelectedActivity());
        MXResource resource = null;
        if(iterator.hasNext())
            resource = (MXResource)iterator.next().getResource();
        updatedProperties.put("Changed", Integer.valueOf(1));
        // The node's name and TASKID come from the work order; everything else comes from the
        // assignment.
        updatedProperties.put("name", mbo.getString("DESCRIPTION"));
        // For 2.5 hours the duration is 9,000,000 ms, while MXDURATION below keeps the raw 2.5.
        if(!assignMbo.isNull("LABORHRS"))
        {
            // labor hours converted to milliseconds
            ilog.views.gantt.IlvDuration duration = new ilog.views.gantt.IlvDuration(Math.abs((long)(assignMbo.getDouble("LABORHRS") * 3600000D)));
            updatedProperties.put("duration", duration);
        }
        if(!assignMbo.isNull("SCHEDULEDATE"))
            updatedProperties.put("startTime", assignMbo.getDate("SCHEDULEDATE"));
        if(!assignMbo.isNull("FINISHDATE"))
            updatedProperties.put("endTime", assignMbo.getDate("FINISHDATE"));
        updatedProperties.put("STATUS", assignMbo.getString("STATUS"));
        updatedProperties.put("_INTERNALSTATUS", assignMbo.getString("STATUS"));
        if(!mbo.isNull("TASKID"))
            updatedProperties.put("TASKID", mbo.getString("TASKID"));
        // Crew type, craft, skill, crew and labor go to underscore keys only when they are set; a
        // null field adds no key.
        if(!assignMbo.isNull("AMCREWTYPE"))
            updatedProperties.put("_ASSIGNMENTCREWTYPE", assignMbo.getString("AMCREWTYPE"));
        if(!assignMbo.isNull("CRAFT"))
            updatedProperties.put("_ASSIGNMENTCRAFT", assignMbo.getString("CRAFT"));
        if(!assignMbo.isNull("SKILLLEVEL"))
            updatedProperties.put("_ASSIGNMENTSKILL", assignMbo.getString("SKILLLEVEL"));
        if(!assignMbo.isNull("AMCREW"))
            updatedProperties.put("_ASSIGNMENTCREW", assignMbo.getString("AMCREW"));
        if(!assignMbo.isNull("LABORCODE"))
            updatedProperties.put("_ASSIGNMENTLABOR", assignMbo.getString("LABORCODE"));
        if(!assignMbo.isNull("LABORHRS"))
            updatedProperties.put("MXDURATION", Double.valueOf(assignMbo.getDouble("LABORHRS")));
        if(resource != null)
        {
            updatedProperties.put("Resources", resource.getName());
            updatedProperties.put("_Resources", resource.getName());
        }
        // APPTREQUIRED is always sent, as a Boolean.
        updatedProperties.put("APPTREQUIRED", Boolean.valueOf(assignMbo.getBoolean("APPTREQUIRED")));
        refresher.refreshModel(updatedProperties);
    }

    /**
     * Removes the Gantt node of an assignment marked for deletion. The node is searched for
     * anywhere under the root by an _OBJECTID equal to the assignment's unique id; if none
     * matches, nothing happens. Its reservations are removed before the activity itself. The
     * refresh then sends Deleted 1, Visible 0, and the parent id when _PARENTID is present.
     */
    private void deleteAssignment(MboRemote assignMbo)
        throws RemoteException, MXException
    {
        Map<String, Object> updatedProperties = new HashMap();
        SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, assignMbo.getUniqueIDValue(), false);
        GanttUtil.FieldPredicate predicate = new GanttUtil.FieldPredicate("_OBJECTID", assignMbo.getUniqueIDValue());
        MXActivity assignmentActivity = (MXActivity)GanttUtil.find(predicate, refresher.getModel().getRootNode(), refresher.getModel());
        if(assignmentActivity != null)
        {
            for(java.util.Iterator<IlvReservation> iterator = refresher.getModel().reservationIterator(assignmentActivity); iterator.hasNext();)
            {
                IlvReservation reservation = iterator.next();
                refresher.getModel().removeReservation(reservation);
            }

            refresher.getModel().removeActivity(assignmentActivity);
            updatedProperties.put("Deleted", Integer.valueOf(1));
            updatedProperties.put("Visible", Integer.valueOf(0));
            if(assignmentActivity.getProperty("_PARENTID") != null)
                updatedProperties.put("Parent", GanttUtil.getID(assignmentActivity.getString("_PARENTID")));
            refresher.refreshModel(updatedProperties, assignmentActivity);
        }
    }
}
