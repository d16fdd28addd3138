/*
 * Assigns one labor record to a set of selected assignments and then writes the result into the
 * scheduling Gantt model. getMboSetRemote reads the labor from the current event and the
 * assignment ids from the request, then runs the labor assignment. It stores the labor, the parsed
 * ids and the resulting assignment set in fields. execute depends on those fields, so
 * getMboSetRemote has to run first. In the rlassign app execute rebuilds the node of each selected
 * assignment under the labor's resource; in other apps it refreshes the whole project bean.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvDuration;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.app.common.DateUtility;
import psdi.app.labor.LaborCraftRateRemote;
import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.app.workorder.AssignmentSetRemote;
import psdi.app.workorder.WMAssignmentSet;
import psdi.app.workorder.WMAssignmentSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDAssignAvailLabBean extends DataBean
{

    String selection = "";
    /**
     * Assignment ids as strings from the split; execute matches saved assignments against these
     * exact strings.
     */
    String[] selectedRecords = null;
    MboRemote labor;
    AssignmentSetRemote assignSet;

    public SKDAssignAvailLabBean()
    {
    }

    @Override
    protected MboSetRemote getMboSetRemote()
        throws MXException, RemoteException
    {
        String theDay = null;
        UserInfo ui = app.getAppBean().getMbo().getUserInfo();
        long uniqueId = clientSession.getCurrentEvent().getUniqueId();
        labor = MXServer.getMXServer().getMboSet("LABOR", ui).getMboForUniqueId(uniqueId);
        WMAssignmentSetRemote wmassignSet = (WMAssignmentSetRemote)super.getMboSetRemote();
        selection = clientSession.getRequestParameter("selection");
        // Drops the first and last character, so "[101, 102]" becomes "101, 102", and the split
        // then yields "101" and "102".
        selection = selection.substring(1, selection.length() - 1);
        selectedRecords = selection.split("\\s*,\\s*");
        String ids = "";
        String comma = "";
        for(int i = 0; i < selectedRecords.length; i++)
        {
            // Each entry must parse as a long, so a non-numeric entry throws a
            // NumberFormatException here before any where clause is built.
            long id = Long.parseLong(selectedRecords[i].trim());
            ids = ids + comma + id;
            comma = ",";
        }

        // With the example above the clause reads "assignmentid in (101,102)", and reset reloads
        // the set with it.
        wmassignSet.setWhere("assignmentid in (" + ids + ")");
        wmassignSet.reset();
        assignSet = (AssignmentSetRemote)((WMAssignmentSet)wmassignSet).getAssignSet(ids);
        // The work order of the first loaded assignment supplies the start date for all selected
        // assignments.
        MboRemote wo = wmassignSet.getMbo(0).getMboSet("WORKORDER").getMbo(0);
        LaborCraftRateRemote laborCraftRate = (LaborCraftRateRemote)labor.getMboSet("LABORCRAFTRATEDEFAULT").getMbo(0);
        MXServer mxServer = MXServer.getMXServer();
        Date assignstartdate = mxServer.getDate();
        // The start date falls back from scheduled start to target start to the current server
        // date.
        if(wo.getDate("schedstart") != null)
            assignstartdate = wo.getDate("schedstart");
        else
        if(wo.getDate("targstartdate") != null)
            assignstartdate = wo.getDate("targstartdate");
        // The date is never earlier than now: a scheduled start of yesterday becomes the current
        // date, while one next week stays.
        assignstartdate = DateUtility.getMaxDate(assignstartdate, mxServer.getDate());
        ((LaborCraftRateSetRemote)laborCraftRate.getThisMboSet()).setClientWorkDate(assignstartdate);
        assignSet.assignLabor(laborCraftRate, theDay);
        return assignSet;
    }

    @Override
    public synchronized int execute()
        throws MXException, RemoteException
    {
        try
        {
            super.execute();
            // Only the rlassign app patches the Gantt model node by node; other apps reload
            // through the project bean.
            if(app.getId().equalsIgnoreCase("rlassign"))
            {
                List<MboRemote> assignments = new ArrayList<MboRemote>();
                for(int i = 0; i < assignSet.count(); i++)
                {
                    MboRemote assign = assignSet.getMbo(i);
                    String idAsString = String.valueOf(assign.getUniqueIDValue());
                    // Matched against the split entries,
                    // compared with the id's string form.
                    if(Arrays.asList(selectedRecords).contains(idAsString))
                        assignments.add(assign);
                }

                for(MboRemote assign : assignments)
                {
                    // Each assignment gets its own refresher, keyed by its unique id, and its own
                    // property map.
                    Map<String, Object> updatedProperties = new HashMap();
                    SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app, clientSession, assign.getUniqueIDValue(), false);
                    String resourceID = buildResourceID();
                    // Marks the node changed and moved, places it under the labor's resource and
                    // gives it status ASSIGNED.
                    updatedProperties.put("Changed", Integer.valueOf(1));
                    updatedProperties.put("Moved", Integer.valueOf(1));
                    updatedProperties.put("Parent", resourceID);
                    updatedProperties.put("STATUS", "ASSIGNED");
                    updatedProperties.put("_INTERNALSTATUS", "ASSIGNED");
                    // For example 1.5 hours gives 5,400,000 ms. The absolute value keeps a
                    // negative hour count from giving a negative duration.
                    if(!assign.isNull("LABORHRS"))
                    {
                        // labor hours converted to milliseconds
                        ilog.views.gantt.IlvDuration duration = new ilog.views.gantt.IlvDuration(Math.abs((long)(assign.getDouble("LABORHRS") * 3600000D)));
                        updatedProperties.put("duration", duration);
                    }
                    if(!assign.isNull("SCHEDULEDATE"))
                        updatedProperties.put("startTime", assign.getDate("SCHEDULEDATE"));
                    if(!assign.isNull("FINISHDATE"))
                        updatedProperties.put("endTime", assign.getDate("FINISHDATE"));
                    // The resource is looked up by the same id used as Parent. Its activities
                    // before and after the selected one become the Prev and Next links.
                    MXResource res = (MXResource)GanttUtil.findResourceById(resourceID, refresher.getModel());
                    MXActivity previous = GanttUtil.getRelatedActivity(refresher.getModel(), refresher.getSelectedActivity(), res, GanttUtil.NodeDirection.PREVIOUS);
                    MXActivity next = GanttUtil.getRelatedActivity(refresher.getModel(), refresher.getSelectedActivity(), res, GanttUtil.NodeDirection.NEXT);
                    if(previous != null)
                        updatedProperties.put("Prev", GanttUtil.getID(previous));
                    if(next != null)
                        updatedProperties.put("Next", GanttUtil.getID(next));
                    refresher.refreshModel(updatedProperties);
                }

            } else
            {
                SKDProjectAppBean projectappBean = (SKDProjectAppBean)app.getAppBean();
                projectappBean.REFRESH();
            }
            // Success returns 1. An MXException is shown to the user and gives 0, while a
            // RemoteException propagates.
            return 1;
        }
        catch(MXException mxe)
        {
            clientSession.showMessageBox(mxe);
        }
        return 0;
    }

    /**
     * Joins laborcode and orgid with an underscore, so L100 and ORG1 give "L100_ORG1".
     */
    private String buildResourceID()
        throws MXException, RemoteException
    {
        return labor.getString("laborcode") + "_" + labor.getString("orgid");
    }
}
