/*
 * Assigns a crew, found by the current event's unique id, to the assignments whose ids arrive in
 * the "selection" request parameter. getMboSetRemote loads those assignments, works out a start
 * date and returns the assignment set after assignCrew. It also sets crew, assignSet and
 * selectedRecords, which execute and buildResourceID read, so it must run first. execute runs the
 * superclass execute and then, in the rlassign application, pushes each selected assignment's new
 * state into the Gantt model; elsewhere it refreshes the project app bean.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.amcrew.app.AMCrewSet;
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
import psdi.app.workorder.AssignmentSetRemote;
import psdi.app.workorder.WMAssignmentSet;
import psdi.app.workorder.WMAssignmentSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * DataBean for assigning an available crew to the selected assignments.
 */
public class SKDAssignAvailCrewBean extends DataBean
{
  // The selected assignment ids as sent in the request
  String selection = "";
  /**
   * Assignment ids split from the selection parameter; execute uses them to pick the selected rows
   * out of assignSet.
   */
  String [] selectedRecords = null;
  AMCrewRemote crew;
  AssignmentSetRemote assignSet;

  /**
   * The selection text loses its first and last characters and is split on commas with any
   * surrounding spaces, so "[101, 102]" gives "101" and "102" and the where clause "assignmentid
   * in (101,102)".
   */
  protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
  {
    String theDay = null;
    UserInfo ui = app.getAppBean().getMbo().getUserInfo();
    long uniqueId = clientSession.getCurrentEvent().getUniqueId();
    crew = (AMCrewRemote) MXServer.getMXServer().getMboSet("AMCREW", ui)
        .getMboForUniqueId(uniqueId);
    WMAssignmentSetRemote wmassignSet = (WMAssignmentSetRemote) super.getMboSetRemote();
    selection = clientSession.getRequestParameter("selection");
    selection = selection.substring(1, selection.length() - 1);
    selectedRecords = selection.split("\\s*,\\s*");
    String ids = "";
    String comma = "";
    for (int i = 0; i < selectedRecords.length; i++)
    {
      // Each id is parsed as a long, so only numbers reach the where clause; non-numeric text
      // throws NumberFormatException.
      long id = Long.parseLong(selectedRecords[i].trim());
      ids = ids + comma + id;
      comma = ",";
    }
    wmassignSet.setWhere("assignmentid in (" + ids + ")");
    wmassignSet.reset();
    // The work order of the first selected assignment owns the assignment set and supplies the
    // dates.
    MboRemote wo = wmassignSet.getMbo(0).getMboSet("WORKORDER").getMbo(0);
    assignSet = (AssignmentSetRemote) ((WMAssignmentSet)wmassignSet).getAssignSet(ids);

    // the start date is either the sched start date or else target start
    // date or else default is the current date
    MXServer mxServer = MXServer.getMXServer();
    Date assignstartdate = mxServer.getDate();
    if (wo.getDate("schedstart") != null)
    {
      assignstartdate = wo.getDate("schedstart");
    }
    else if (wo.getDate("targstartdate") != null)
    {
      assignstartdate = wo.getDate("targstartdate");
    }

    // The start date is the scheduled start, else the target start, else now, and is never earlier
    // than the server date; a scheduled start of yesterday becomes today.
    assignstartdate = DateUtility.getMaxDate(assignstartdate, mxServer.getDate());
    ((AMCrewSet) crew.getThisMboSet()).setClientWorkDate(assignstartdate);
    assignSet.setOwner(wo);
    assignSet.assignCrew(crew, theDay);
    return assignSet;
  }

  /**
   * Forms "amcrew_amcrewtype_orgid", for example "C1_ELEC_O1", which findResourceById uses to
   * locate the crew's resource in the Gantt model.
   */
  private String buildResourceID() throws MXException, RemoteException
  {
    return crew.getString("amcrew") + "_"
        + crew.getString("amcrewtype") + "_"
        + crew.getString("orgid");
  }

  public synchronized int execute() throws MXException, RemoteException
  {
    try
    {
      super.execute();
      // need to examine if we are calling this from gantt chart
      if (app.getId().equalsIgnoreCase("rlassign"))
      {
        // Go through all the selected recordsd an isolate out the actual assignment
        // that was added
        // We do NOT know that the final order of records matches the order they were selected!
        
        List<MboRemote> assignments = new ArrayList<MboRemote>();
        // The selected rows are matched by unique id, not by position, because the set's order can
        // differ from the selection order.
        for(int i = 0; i < assignSet.count(); i++)
        {
          MboRemote assign = assignSet.getMbo(i);
          String idAsString = String.valueOf(assign.getUniqueIDValue());
          if(Arrays.asList(selectedRecords).contains(idAsString))
            assignments.add(assign);
        }

        for (MboRemote assign : assignments)
        {
          Map<String, Object> updatedProperties = new HashMap<String, Object>();
          SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction(app,
                                                                                          clientSession,
                                                                                          assign.getUniqueIDValue(),
                                                                                          false);

          String resourceID = buildResourceID();

          updatedProperties.put("Changed", 1);
          updatedProperties.put("Moved", 1);
          updatedProperties.put("Parent", resourceID);
          updatedProperties.put("STATUS", "ASSIGNED");
          updatedProperties.put("_INTERNALSTATUS", "ASSIGNED");

          if (!assign.isNull("LABORHRS"))
          {
            // Update the duration directly from the labor hours
            IlvDuration duration = new IlvDuration(Math.abs((long) (assign.getDouble("LABORHRS") * 3600000)));
            updatedProperties.put("duration", duration);
          }

          if (!assign.isNull("SCHEDULEDATE"))
          {
            updatedProperties.put("startTime", assign.getDate("SCHEDULEDATE"));
          }

          if (!assign.isNull("FINISHDATE"))
          {
            updatedProperties.put("endTime", assign.getDate("FINISHDATE"));
          }

          // Find related resource
          MXResource res = (MXResource) GanttUtil
              .findResourceById(resourceID, refresher.getModel());

          // Now find before and after (if any) background activities
          MXActivity previous = GanttUtil.getRelatedActivity(refresher.getModel(), refresher
              .getSelectedActivity(), res, GanttUtil.NodeDirection.PREVIOUS);
          MXActivity next = GanttUtil.getRelatedActivity(refresher.getModel(), refresher
              .getSelectedActivity(), res, GanttUtil.NodeDirection.NEXT);

          // Cache the before/after activities (or nulls if not in effect)
          if (previous != null)
          {
            updatedProperties.put("Prev", GanttUtil.getID(previous));
          }

          if (next != null)
          {
            updatedProperties.put("Next", GanttUtil.getID(next));
          }

          refresher.refreshModel(updatedProperties);
        }
      }
      // Otherwise refresh the project gantt from this bean
      else
      {
        // Outside rlassign the project app bean's REFRESH is called in place of per-assignment
        // model updates.
        SKDProjectAppBean projectappBean = (SKDProjectAppBean) app.getAppBean();
        projectappBean.REFRESH();
      }
      return 1;
    }
    catch (MXException mxe)
    {
      // An MXException is shown to the user and 0 is returned instead of rethrowing.
      clientSession.showMessageBox(mxe);
      return 0;
    }
  }
}
