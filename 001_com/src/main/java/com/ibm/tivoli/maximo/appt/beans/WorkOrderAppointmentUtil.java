/*
 * Writes an appointment's dates and status onto a work order. datesOf turns the book's WODATES
 * setting into start and finish attribute pairs. setWorkOrderDates and rescheduleWorkOrderDates
 * both walk those pairs, so BOTH touches four attributes and an unknown setting touches none.
 * Dates are written without access checks or field validation. updateWorkOrderDateTimes then
 * shifts only the attributes modified on the work order from one zone's clock times to another's,
 * so it works on what the other calls have just set. getApptBookWindowAvailability looks up the
 * availability row of the window an assignment names.
 */
package com.ibm.tivoli.maximo.appt.beans;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.TimeZone;

import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Dates and status that an appointment gives its work order. The book's WODATES names the dates
 * set: TARGET (target start and finish), SCHEDULE (scheduled start and finish) or BOTH.
 */
public class WorkOrderAppointmentUtil
{
    /**
     * Each pair is start first, finish second; the callers write pair[0] as the start and pair[1]
     * as the finish, so the order must stay.
     */
    private static final String[] TARGET_DATES = { "TARGSTARTDATE", "TARGCOMPDATE" };
    private static final String[] SCHEDULE_DATES = { "SCHEDSTART", "SCHEDFINISH" };
    /**
     * Every date that updateWorkOrderDateTimes may convert, including the two constraint dates
     * that neither pair covers.
     */
    private static final String[] APPOINTMENT_DATES = { "SNECONSTRAINT", "FNLCONSTRAINT", "TARGSTARTDATE",
            "TARGCOMPDATE", "SCHEDSTART", "SCHEDFINISH" };

    private static String[][] datesOf(String woDates)
    {
        // Null becomes the empty string so the tests below can't throw; upper-casing makes the
        // match case-insensitive, e.g. "Sched" selects the scheduled pair.
        String dates = woDates == null ? "" : woDates.toUpperCase();
        if (dates.equals("BOTH"))
            return new String[][] { TARGET_DATES, SCHEDULE_DATES };
        if (dates.startsWith("SCHED"))
            return new String[][] { SCHEDULE_DATES };
        if (dates.startsWith("TARG"))
            return new String[][] { TARGET_DATES };
        // Null, empty or any other value gives no pairs, so the callers' loops run zero times and
        // the work order is left unchanged.
        return new String[0][];
    }

    public static void setWorkOrderDates(MboRemote wo, String woDates, Date start, Date targetComp)
            throws MXException, RemoteException
    {
        for (String[] pair : datesOf(woDates))
        {
            // With BOTH, TARGSTARTDATE and SCHEDSTART both get start, and TARGCOMPDATE and
            // SCHEDFINISH both get targetComp.
            wo.setValue(pair[0], start, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
            wo.setValue(pair[1], targetComp, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        }
    }

    /**
     * The book's status for booked work; an empty one leaves the status. A new work order takes it
     * as its first status; an existing one changes to it with the status date.
     */
    public static void setWorkOrderStatus(MboRemote wo, String status, boolean newWorkOrder)
            throws MXException, RemoteException
    {
        // Null, empty or the work order's current status does nothing, so a repeated call doesn't
        // reset the status date.
        if (status == null || status.length() == 0 || status.equals(wo.getString("STATUS")))
            return;
        // Unlike the dates, this write skips only the access check, so the status change still
        // goes through validation.
        wo.setValue("STATUS", status, MboConstants.NOACCESSCHECK);
        // A new work order keeps the status date it already has; an existing one gets the server's
        // current date.
        if (!newWorkOrder)
            wo.setValue("STATUSDATE", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
    }

    /**
     * The appointment dates changed on the work order were entered as clock times of zone from;
     * they are stored as the same clock times of zone to.
     */
    public static void updateWorkOrderDateTimes(MboRemote wo, TimeZone from, TimeZone to)
            throws MXException, RemoteException
    {
        for (String attribute : APPOINTMENT_DATES)
        {
            // Null dates and dates not modified on this work order are skipped, so only values set
            // since it was read are converted.
            Date value = wo.getDate(attribute);
            if (value != null && wo.isModified(attribute))
                wo.setValue(attribute, DateTimeUtility.getDate(value, from, to),
                        MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        }
    }

    /**
     * Moves the work order's dates named by woDates to workDate, keeping the time between start and
     * finish; a start starts at the start time given, else at the clock time of the window the work
     * order is now constrained to (SNECONSTRAINT), else at its own clock time (as the client sees it).
     */
    public static void rescheduleWorkOrderDates(MboRemote wo, String woDates, Date workDate, Date startTime,
            TimeZone bookZone, TimeZone clientZone) throws MXException, RemoteException
    {
        for (String[] pair : datesOf(woDates))
        {
            Date start = wo.getDate(pair[0]);
            Date finish = wo.getDate(pair[1]);
            // A pair with no start is left alone, its finish included.
            if (start == null)
                continue;
            // The start's clock time comes from startTime when given, else from SNECONSTRAINT when
            // set, else from the old start moved from the book's zone to the client's.
            Date shownStart = startTime != null ? startTime : wo.getDate("SNECONSTRAINT") != null ? wo.getDate("SNECONSTRAINT")
                    : DateTimeUtility.getDate(start, bookZone, clientZone);
            Date newStart = DateTimeUtility.addTime(workDate, shownStart);
            wo.setValue(pair[0], newStart, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
            // The finish keeps the old span: newStart + (finish - start). Example: start 09:00 and
            // finish 11:30 moved to a 14:00 start give a 16:30 finish; with no finish, only the
            // start moves.
            if (finish != null)
                wo.setValue(pair[1], new Date(newStart.getTime() + finish.getTime() - start.getTime()),
                        MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
        }
    }

    /** The window (APPTBKWINDOWAVAIL) an appointment is booked into, or null. */
    public static MboRemote getApptBookWindowAvailability(MboRemote assignment) throws MXException, RemoteException
    {
        // A new set under the assignment's user. The book name, organisation, window name and work
        // date of the assignment select the row, and getMbo(0) gives the first match, or null when
        // none matches.
        MboSetRemote windows = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", assignment.getUserInfo());
        SqlFormat sqf = new SqlFormat("apptbookname = :1 and orgid = :2 and windowname = :3 and workdate = :4");
        sqf.setObject(1, "APPTBKWINDOWAVAIL", "APPTBOOKNAME", assignment.getString("APPTBOOKNAME"));
        sqf.setObject(2, "APPTBKWINDOWAVAIL", "ORGID", assignment.getString("ORGID"));
        sqf.setObject(3, "APPTBKWINDOWAVAIL", "WINDOWNAME", assignment.getString("WINDOWNAME"));
        sqf.setDate(4, assignment.getDate("WORKDATE"));
        windows.setWhere(sqf.format());
        return windows.getMbo(0);
    }
}
