/*
 * Runs the appointment book page. On initialize it switches the session to the server default time
 * zone, and it restores the user's zone when the page exits. Its search finds a location's
 * appointment book and fills two lists: existing appointments and unassigned work orders. It also
 * books or reschedules work orders into an availability window selected in the viewer. The
 * apptbook and locationMbo fields are shared state: searchapptbk and clearapptbk refresh them
 * through setLocationMbo and setApptBook, and the window actions read apptbook and skip their work
 * when it is null. Each action queues a page refresh, and the search and clear actions also push a
 * refresh event to the viewer mini app.
 */
package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class ApptBookAppBean extends AppBean
{
    /**
     * Appointment book chosen by the last setApptBook call, or null when nothing matched; the
     * window actions only validate and return when it is null.
     */
    MboRemote apptbook = null;
    /**
     * Location record for the searched location code, or null when the code is blank or matches
     * nothing; both setLocationMbo and setApptBook write it.
     */
    MboRemote locationMbo = null;

    /**
     * Time zone ID the user had before initialize switched the session; restoreUserTimeZone does
     * nothing while this is still null.
     */
    String userTimeZone = null;

    /**
     * The mini app ID and event ID together address the viewer refresh sent by clearapptbk and
     * searchapptbk.
     */
    private static final String APPTBOOK_MINIAPP_ID = "apptbook_viewer_miniapp";
    private static final String REFRESH_EVENT_ID = "miniapp.apptbook.refresh";

    public void setAppointmentBookTimeZone() throws MXException
    {
        // The user's zone must be read before the client session is overwritten, otherwise the
        // saved ID would already be the server default.
        try
        {
            // Save current user's TimeZone to reset later
            userTimeZone = clientSession.getTimeZone().getID();
            // Set MXServer timezone
            getMXSession().setTimeZone(TimeZone.getDefault());
            // Set the client session's timezone to the server default timezone
            clientSession.setTimeZone(TimeZone.getDefault().getID());
            return;
        }
        catch (RemoteException e)
        {
            // A remote failure is rethrown as a generic system error; if it happens after the
            // first line, userTimeZone has already been saved.
            throw new MXSystemException("system", "remoteexception");
        }
    }

    @Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        // From here until canExit succeeds, the page's client and server sessions both work in the
        // server default time zone.
        setAppointmentBookTimeZone();
    }

    /*
     * Clears the search fields and the result lists, then refreshes the page
     * and the appointment book viewer.
     */
    public int clearapptbk() throws MXException, RemoteException
    {
        DataBean otherworktableBean = app.getDataBean("otherworks_loclist");
        DataBean existingAppointmentsBean = app.getDataBean("results_showlist");
        ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app.getDataBean("search_assignments");
        // Both result lists and the saved QBE settings are cleared before the book is looked up
        // again, so setApptBook cannot take the book from a stale existing appointment.
        otherworktableBean.clearBean();
        existingAppointmentsBean.clearBean();
        searchDataBean.clearSavedQbeSettings();
        searchDataBean.clearFields();
        setLocationMbo(null);
        // With the results list emptied and no book name left in the search fields, setApptBook
        // applies the "1=2" restriction, so apptbook ends up null.
        setApptBook();

        // queue webclient event to refresh page
        this.sessionContext.queueRefreshEvent();

        // queue web client event for the miniapp to refresh
        MiniAppControl.pushClientEvent(this.clientSession, APPTBOOK_MINIAPP_ID, REFRESH_EVENT_ID, null);

        return 1;
    }

    /*
     * Runs the search for the selected location: fills the existing appointments
     * and the other work orders lists, then refreshes the page and the viewer.
     */
    public int searchapptbk() throws MXException, RemoteException
    {
        // All four search values are read from the search bean's QBE fields; jpnum is only
        // validated and is not added as a filter to either list.
        ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app.getDataBean("search_assignments");
        String location = searchDataBean.getQbe("location");
        String apptbookname = searchDataBean.getQbe("apptbookname");
        String jpnum = searchDataBean.getQbe("jpnum");
        String saddressCode = searchDataBean.getQbe("saddresscode");
        // A location is mandatory: without one the search stops with an application error before
        // either list is touched.
        if ((location == null) || (location.length() == 0))
        {
            throw new MXApplicationException("apptbook", "locationmustbeselectedforappt");
        }
        else
        {
            if (apptbookname == null || apptbookname.length() == 0)
            {
                // When no book name was entered, the search bean is asked to find a book; the
                // local apptbookname keeps the value read above, while setApptBook later rereads
                // the bean's fields.
                searchDataBean.searchForApptBook();
            }
        }
        String[] existApptWOStatus =
        { "WAPPR", "APPR", "INPRG" };
        // The internal status values are translated into the external synonym list for WOSTATUS,
        // which is then placed inside "status in (...)" so the filter matches the status values as
        // they are stored.
        String existApptWOWoSyns = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList(
                "WOSTATUS", existApptWOStatus);
        String existApptWOClause = "status in (" + existApptWOWoSyns + ")";

        // The existing list keeps only assignments whose work order, matched on wonum and siteid,
        // is still waiting approval, approved or in progress.
        String sExistingApptWhereClause = "exists (select 1 from workorder where wonum=apptbookassignments.wonum "
                + "and siteid=apptbookassignments.siteid and " + existApptWOClause + ")";

        DataBean existingApptBean = app.getDataBean("results_showlist");
        // Case-insensitive exact matching is used, so a typed location must equal the whole stored
        // code rather than only a prefix of it.
        existingApptBean.setQbeCaseSensitive(false);
        existingApptBean.setQbeExactMatch(true);
        existingApptBean.setAppWhere(sExistingApptWhereClause);
        existingApptBean.setQbe("location", location);
        existingApptBean.setQbe("apptbookname", apptbookname);
        existingApptBean.setQbe("saddresscode", saddressCode);
        // reset requeries the list with the new where clause and QBE values; setApptBook and
        // updateDateTimeFields read the requeried records afterwards.
        existingApptBean.reset();

        if (jpnum != null && jpnum.length() > 0)
        {
            // Every "=" is stripped, so an exact-match entry such as "=JP100" is validated as
            // "JP100".
            jpnum = jpnum.replaceAll("=", "");

            // validate jpnum against JOBPLAN table.
            MboSetRemote jobPlanSet = MXServer.getMXServer().getMboSet("JOBPLAN",
                    existingApptBean.getMboSet().getUserInfo());
            SqlFormat sqf = new SqlFormat("JPNUM = :1");
            sqf.setObject(1, "UPPER", jpnum);
            jobPlanSet.setWhere(sqf.format());
            // An empty result means no job plan matched, and the search fails with that error
            // after the existing appointments list has already been reset.
            if (jobPlanSet.getMbo(0) == null)
            {
                throw new MXApplicationException("apptbook", "invalidjpnum");
            }
        }
        DataBean otherworktableBean = app.getDataBean("otherworks_loclist");
        otherworktableBean.setQbeCaseSensitive(false);
        otherworktableBean.setQbeExactMatch(true);
        String otherWorkWhereClause = null;
        if (location != null && !location.equals(""))
        {
            otherworktableBean.setQbe("location", location);
            String[] otherworkWOStatus =
            { "WSCH", "WMATL", "WAPPR", "APPR", "INPRG" };
            String otherworkWOWoSyns = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList(
                    "WOSTATUS", otherworkWOStatus);
            // Other work is limited to top-level work orders in the five listed statuses that have
            // no appointment assignment for the same wonum and siteid. A work order therefore
            // cannot be in both lists at once.
            String otherworkWOClause = "parent is null and status in (" + otherworkWOWoSyns + ")";

            otherWorkWhereClause = otherworkWOClause
                    + " and not exists ( select 1 from apptbookassignments where "
                    + "wonum=workorder.wonum and siteid=workorder.siteid)";
        }
        else
        {
            otherWorkWhereClause = "1=2";
        }
        otherworktableBean.setAppWhere(otherWorkWhereClause);
        otherworktableBean.reset();

        // update location mbo and appointment book mbo
        setLocationMbo(location);
        // setApptBook first reads the list that was just reset, so when any existing appointment
        // was found, the book comes from that record and not from the search fields.
        setApptBook();

        // convert the constraint dates from the appointment book's time zone to the user's
        if (apptbook != null)
        {
            // Only the constraint dates of the related work orders are shifted from the book's
            // TIMEZONE into the session zone; an empty list leaves everything unchanged.
            updateDateTimeFields(existingApptBean.getMboSet(), apptbook, new String[]
            { "workorder.sneconstraint", "workorder.fnlconstraint" });
        }
        
        // queue webclient event to refresh page
        this.sessionContext.queueRefreshEvent();

        // queue web client event for the miniapp to refresh
        MiniAppControl.pushClientEvent(this.clientSession, APPTBOOK_MINIAPP_ID, REFRESH_EVENT_ID, null);
        
        return 1;
    }

    /**
     * Books each work order selected in the other-work list into the availability window selected
     * in the viewer, then reruns the search.
     */
    public int BKAPPTFORSELECTEDWOS() throws MXException, RemoteException
    {
        // The viewer sends the selected window unique IDs as a bracketed comma list. For example,
        // "[101,205]" becomes "101,205" and then ids {101, 205}, while "[]" becomes an empty
        // string and raises the no-selection error.
        String selection = clientSession.getRequestParameter("selection");
        selection = selection.substring(1, selection.length() - 1); // strip the surrounding brackets
        // parse the unique ids as long[] from the string
        String[] selectionIds = selection.isEmpty() ? new String[0] : selection.split(",");
        long[] ids = new long[selectionIds.length];
        if (selectionIds.length == 0)
        {
            // No available windows were selected.
            throw new MXApplicationException("apptbook", "availwindow_noselect");
        }
        else
        {
            int i = 0;
            for (String id : selectionIds)
            {
                // Each token must be plain digits, because Long.parseLong rejects spaces or other
                // characters and throws NumberFormatException.
                ids[i++] = Long.parseLong(id);
            }
        }

        // Only the first selected window is used; any further IDs are parsed but not read.
        Long uniqueId = ids[0];

        if (apptbook != null)
        {
            // The book's WODATES setting is passed unchanged to
            // WorkOrderAppointmentUtil.setWorkOrderDates for every booked work order.
            String woDates = apptbook.getString("WODATES");

            MboRemote firstMbo = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", apptbook.getUserInfo())
                    .getMboForUniqueId(uniqueId);
            // The window start is built from WORKDATE combined with STARTTIME, and a window
            // starting before the server's current date and time is rejected before anything
            // changes.
            Date windowstartTime = DateTimeUtility.addTime(firstMbo.getDate("WORKDATE"), firstMbo
                    .getDate("STARTTIME"));
            if (windowstartTime.before(MXServer.getMXServer().getDate()))
            {
                // Appt Window starts in the past.
                throw new MXApplicationException("apptbook", "apptwinwinpast");
            }

            DataBean otherworktableBean = app.getDataBean("otherworks_loclist");
            Iterator<MboRemote> mboIterator = null;
            Vector<MboRemote> selected = otherworktableBean.getSelection();
            // An empty selection in the other-work list stops the action before any assignment is
            // added.
            if (selected.isEmpty())
            {
                // No workorders were selected.
                throw new MXApplicationException("apptbook", "otherwo_norecord");
            }
            else
            {
                mboIterator = selected.iterator();
            }

            // New assignments are added through the window's own assignment relationship, so each
            // one is tied to that window when the set is saved.
            MboSetRemote apptassignset = firstMbo.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
            if (mboIterator != null && firstMbo != null)
            {
                MboSetRemote apptjobplanSet = apptbook.getMboSet("APPTBOOKJOBPLAN");
                apptjobplanSet.reset();
                Iterator<MboRemote> iterator = mboIterator;
                while (iterator.hasNext())
                {
                    MboRemote mboRemote = iterator.next();
                    MboRemote woLocation = mboRemote.getMboSet("LOCATION").getMbo(0);
                    // Each selected work order gets one assignment needing one appointment. Its
                    // service address code comes from the first SERVICEADDRESS of the work order's
                    // location, and is left unset when the location or address is missing.
                    MboRemote apptassign = apptassignset.add();
                    if (woLocation != null)
                    {
                        MboRemote locationServiceAddress = woLocation.getMboSet("SERVICEADDRESS").getMbo(0);
                        if (locationServiceAddress != null)
                        {
                            apptassign.setValue("saddresscode", locationServiceAddress.getString("addresscode"));
                        }
                    }
                    apptassign.setValue("siteid", mboRemote.getString("siteid"));
                    apptassign.setValue("wonum", mboRemote.getString("wonum"));
                    apptassign.setValue("apptnumrequired", 1);
                    apptassign.setValue("location", mboRemote.getString("location"));

                    // Set the dates based on the window time and the estimated duration.
                    Date startTime = DateTimeUtility.addTime(firstMbo.getDate("WORKDATE"), firstMbo
                            .getDate("STARTTIME"));
                    // The window end comes from the same WORKDATE combined with ENDTIME, so a
                    // window is assumed to start and end on one work date.
                    Date endTime = DateTimeUtility.addTime(firstMbo.getDate("WORKDATE"), firstMbo.getDate("ENDTIME"));

                    double jobPlanDuration = mboRemote.getDouble("ESTDUR");
                    // The target completion date is the window start with the work order's ESTDUR
                    // added through addHours; it is not checked against the window end.
                    Date targetCompDate = DateTimeUtility.addHours(startTime, jobPlanDuration);

                    // The start-no-earlier and finish-no-later constraints are pinned to the
                    // window's start and end.
                    mboRemote.setValue("sneconstraint", startTime, 11L);
                    mboRemote.setValue("fnlconstraint", endTime, 11L);

                    WorkOrderAppointmentUtil.setWorkOrderDates(mboRemote, woDates, startTime, targetCompDate);

                    // Set the WO status configured on the appointment book
                    WorkOrderAppointmentUtil.setWorkOrderStatus(mboRemote, apptbook.getString("WOSTATUS"), false);

                    // The dates above were built while the session is in the server default zone;
                    // updateWorkOrderDateTimes receives both the session zone and the book's
                    // TIMEZONE.
                    TimeZone apptBookTimeZone = TimeZone.getTimeZone(apptbook.getString("TIMEZONE"));
                    WorkOrderAppointmentUtil.updateWorkOrderDateTimes(mboRemote, clientSession.getTimeZone(),
                            apptBookTimeZone);

                }
            }
            // The assignments are saved first and the work orders second, through the list bean,
            // so a failure in the second save leaves the assignments already saved.
            apptassignset.save();
            otherworktableBean.save();
        }
        // Rerunning the search moves the booked work orders from the other-work list into the
        // existing list, and it also pushes the viewer refresh.
        searchapptbk();

        // queue webclient event to refresh page
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    /**
     * Moves the appointments selected in the existing list into the availability window selected
     * in the viewer, sending a reschedule message for each moved work order.
     */
    public int RESCHEDEXISTWOS() throws MXException, RemoteException
    {
        String selection = clientSession.getRequestParameter("selection");
        selection = selection.substring(1, selection.length() - 1); // strip the surrounding brackets
        // parse the unique ids as long[] from the string
        String[] selectionIds = selection.isEmpty() ? new String[0] : selection.split(",");
        long[] ids = new long[selectionIds.length];
        if (selectionIds.length == 0)
        {
            // No available windows were selected.
            throw new MXApplicationException("apptbook", "availwindow_noselect");
        }
        else
        {
            int i = 0;
            for (String id : selectionIds)
            {
                ids[i++] = Long.parseLong(id);
            }
        }

        Long uniqueId = ids[0];

        if (apptbook != null)
        {
            String woDates = apptbook.getString("WODATES");

            MboSetRemote apptBookWindowAvailSet = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL",
                    apptbook.getUserInfo());
            // The window is loaded from its own APPTBKWINDOWAVAIL set, so its assignment
            // relationship below is separate from the sets of the previous windows.
            MboRemote apptBookWindowAvail = apptBookWindowAvailSet.getMboForUniqueId(uniqueId);
            Date windowstartTime = DateTimeUtility.addTime(apptBookWindowAvail.getDate("WORKDATE"), apptBookWindowAvail
                    .getDate("STARTTIME"));
            if (windowstartTime.before(MXServer.getMXServer().getDate()))
            {
                // Appt Window starts in the past.
                throw new MXApplicationException("apptbook", "apptwinwinpast");
            }

            DataBean existingApptBean = app.getDataBean("results_showlist");
            Iterator<MboRemote> mboIterator = null;
            Vector<MboRemote> selected = existingApptBean.getSelection();
            // With no existing appointment selected, the action stops before any assignment is
            // created or deleted.
            if (selected.isEmpty())
            {
                // No existing appointments were selected.
                throw new MXApplicationException("apptbook", "existing_norecord");
            }
            else
            {
                mboIterator = selected.iterator();
            }

            // APPTAVAIL is the window's free capacity. For example, 3 available with two moved
            // assignments needing 2 each gives -1, and the capacity check refuses the whole batch
            // before anything is saved.
            Integer appointmentsAvailable = apptBookWindowAvail.getInt("APPTAVAIL");
            Integer appointmentsCount = appointmentsAvailable;

            // Collects the previous windows' assignment sets so their deletions can be saved after
            // the new window's set.
            List<MboSetRemote> previousAssignmentsSetList = new ArrayList<MboSetRemote>();
            MboSetRemote apptassignset = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");

            if (mboIterator != null && apptBookWindowAvail != null)
            {
                // The APPTRESCHED communication template is looked up by exact templateid; when it
                // is missing, rescheduling goes ahead without any messages.
                MboSetRemote commTempSet = MXServer.getMXServer().getMboSet("COMMTEMPLATE",
                        apptBookWindowAvail.getUserInfo());
                commTempSet.setQbeExactMatch(true);
                commTempSet.setQbe("templateid", "APPTRESCHED");
                commTempSet.reset();
                CommTemplateRemote tempAppt = (CommTemplateRemote) commTempSet.getMbo(0);
                List<MboRemote> rescheduledAssignments = new ArrayList<MboRemote>();

                Iterator<MboRemote> iterator = mboIterator;
                while (iterator.hasNext())
                {
                    MboRemote mboRemote = iterator.next();

                    // The new assignment copies the work order, job plan, number required,
                    // location and service address from the selected one.
                    MboRemote apptassign = apptassignset.add();

                    apptassign.setValue("siteid", mboRemote.getString("siteid"));
                    apptassign.setValue("wonum", mboRemote.getString("wonum"));
                    apptassign.setValue("jpnum", mboRemote.getString("jpnum"));
                    apptassign.setValue("apptnumrequired", mboRemote.getString("apptnumrequired"));
                    apptassign.setValue("location", mboRemote.getString("location"));
                    apptassign.setValue("saddresscode", mboRemote.getString("saddresscode"));

                    appointmentsCount = appointmentsCount - mboRemote.getInt("APPTNUMREQUIRED");

                    // If the new assignment has the same WORKDATE and WINDOWNAME as the old one,
                    // the work order is already in this window, and the action stops with an
                    // error.
                    if (apptassign.getDate("WORKDATE").compareTo(mboRemote.getDate("WORKDATE")) == 0
                            && apptassign.getString("WINDOWNAME").equals(mboRemote.getString("WINDOWNAME")))
                    {
                        throw new MXApplicationException("apptbook", "apptbookedforthisdate");
                    }

                    // The selected record is found again inside the assignment set of its previous
                    // window by unique ID and deleted there, so the deletion is stored when that
                    // set is saved.
                    MboRemote previousApptBookWindowAvail = WorkOrderAppointmentUtil
                            .getApptBookWindowAvailability(mboRemote);

                    MboSetRemote previousAssignmentsSet = previousApptBookWindowAvail
                            .getMboSet("APPTBOOKWINAVAILASSIGNMENTS");

                    mboRemote = previousAssignmentsSet.getMboForUniqueId(mboRemote.getUniqueIDValue());
                    mboRemote.delete(2L);

                    previousAssignmentsSetList.add(previousAssignmentsSet);

                    // When the new assignment has no related work order, the assignment is still
                    // kept, but its dates, status and message are skipped.
                    MboRemote wo = apptassign.getMboSet("WORKORDER").getMbo(0);
                    if (wo != null)
                    {
                        // Set the dates based on the window time.
                        Date startTime = DateTimeUtility.addTime(apptBookWindowAvail.getDate("WORKDATE"),
                                apptBookWindowAvail.getDate("STARTTIME"));
                        Date endTime = DateTimeUtility.addTime(apptBookWindowAvail.getDate("WORKDATE"),
                                apptBookWindowAvail.getDate("ENDTIME"));

                        wo.setValue("sneconstraint", startTime, 11L);
                        wo.setValue("fnlconstraint", endTime, 11L);

                        TimeZone apptBookTimeZone = TimeZone.getTimeZone(apptbook.getString("TIMEZONE"));

                        // Dates are rescheduled from the window's WORKDATE, with a null second
                        // date and the book's zone followed by the session zone.
                        WorkOrderAppointmentUtil.rescheduleWorkOrderDates(wo, woDates, apptBookWindowAvail
                                .getDate("WORKDATE"), null, apptBookTimeZone, clientSession.getTimeZone());

                        // Set the WO status configured on the appointment book
                        WorkOrderAppointmentUtil.setWorkOrderStatus(wo, apptbook.getString("WOSTATUS"), false);

                        WorkOrderAppointmentUtil.updateWorkOrderDateTimes(wo, clientSession.getTimeZone(),
                                apptBookTimeZone);
                        // Keep the assignment so its reschedule message goes out after the capacity check.
                        rescheduledAssignments.add(apptassign);
                    }
                }

                // Capacity is checked once, after every assignment has been added, so messages go
                // out only when the whole batch fits.
                if (appointmentsCount < 0)
                {
                    throw new MXApplicationException("apptbook", "noapptsavailable");
                }

                // Send out the reschedule messages.
                if (tempAppt != null)
                {
                    for (MboRemote rescheduled : rescheduledAssignments)
                    {
                        // One reschedule message is sent for each assignment whose work order was
                        // updated, before any of the sets is saved.
                        tempAppt.sendMessage(rescheduled);
                    }
                }
            }

            // Save order is the new window's assignments, then each previous window's set with its
            // deletions, then the work orders through the list bean.
            apptassignset.save();

            for (MboSetRemote previousAssignmentsSet : previousAssignmentsSetList)
            {
                previousAssignmentsSet.save();
            }

            existingApptBean.save();
        }

        // Rerunning the search reloads both lists so the moved appointments show their new window.
        searchapptbk();

        // queue webclient event to refresh page
        this.sessionContext.queueRefreshEvent();

        return 1;
    }

    /**
     * Set up the appointment book MBO for the page. If the existing appointments list has a record, the
     * appointment book is taken from its APPTBOOK relationship. Otherwise the location and appointment book
     * name from the search fields are used to find the corresponding appointment book.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void setApptBook() throws MXException, RemoteException
    {
        // The session's UserInfo scopes the LOCATIONS and APPTBOOK sets opened below.
        MXSession mxs = getMXSession();
        UserInfo userInfo = mxs.getUserInfo();

        // Take the appointment book from the first existing appointment, if there is one
        DataBean existingApptBean = app.getDataBean("results_showlist");
        // The first record of the existing appointments list, if there is one, decides the book
        // through its APPTBOOK relationship.
        MboRemote apptbkassign = existingApptBean.getMbo(0);
        if (apptbkassign != null)
        {
            // If that relationship is empty, apptbook becomes null, and the search bean is not
            // updated.
            apptbook = (MboRemote) apptbkassign.getMboSet("APPTBOOK").getMbo(0);
        }
        // Otherwise search by the location and appointment book name
        else
        {
            DataBean apptbookResult = app.getDataBean("search_assignments");
            String location = apptbookResult.getQbe("location");
            String apptbookname = apptbookResult.getQbe("apptbookname");

            // An appointment book belongs to the location work zone
            MboSetRemote apptbookSet = MXServer.getMXServer().getMboSet("APPTBOOK", userInfo);
            String apptbookRestrictWhere = null;

            // Get the work zones that this location belongs to
            if (location != null && !location.equals(""))
            {
                // This lookup writes locationMbo the same way setLocationMbo does, matching only
                // the location code.
                MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", userInfo);
                locations.setQbe("location", location);
                locations.reset();
                locationMbo = locations.getMbo(0);
                if (locationMbo != null)
                {
                    // Books qualify when they have no work zone, or a work zone that
                    // locationworkzone lists for this location and site; both values are bound
                    // through SqlFormat.
                    SqlFormat sqf = new SqlFormat(userInfo,
                            " (workzone is null or workzone in (select workzone from locationworkzone "
                                    + "where location=:1 and siteid=:2))");
                    sqf.setObject(1, "Locations", "location", locationMbo.getString("location"));
                    sqf.setObject(2, "Locations", "siteid", locationMbo.getString("siteid"));
                    apptbookRestrictWhere = sqf.format();
                }
            }
            else
            {
                // With a blank location, the restriction stays null and only the book name narrows
                // the set.
                locationMbo = null;
            }

            if (apptbookname != null && !apptbookname.equals(""))
            {
                apptbookSet.setQbe("apptbookname", apptbookname);
            }
            else
            {
                // Without a book name, "1=2" matches nothing, so apptbook becomes null even when a
                // location was given.
                apptbookRestrictWhere = "1=2";
            }

            apptbookSet.setRelationship(apptbookRestrictWhere);
            apptbookSet.reset();

            apptbook = apptbookSet.getMbo(0);
        }
        if (apptbook != null)
        {
            ApptBookSearchDataBean searchDataBean = (ApptBookSearchDataBean) app.getDataBean("search_assignments");
            // The found book is handed to the search bean, with null as the second argument.
            searchDataBean.setApptBook(apptbook, null);
        }
    }

    public MboRemote getApptBook() throws MXException, RemoteException
    {
        return apptbook;
    }

    public MboRemote getLocationMbo() throws MXException, RemoteException
    {
        return locationMbo;
    }

    /**
     * Called by clearapptbk with null to clear the location and by searchapptbk with the search
     * field value.
     */
    public void setLocationMbo(String location) throws MXException, RemoteException
    {
        MXSession mxs = getMXSession();
        UserInfo userInfo = mxs.getUserInfo();
        // Look up the location record
        if (location != null && !location.equals(""))
        {
            MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", userInfo);
            locations.setQbe("location", location);
            locations.reset();
            // Only the location code is set as QBE, so the first row returned is used, or null
            // when none match.
            locationMbo = locations.getMbo(0);
        }
        else
        {
            locationMbo = null;
        }
    }

    /**
     * Returns the quick find set on APPTBKWINDOWAVAIL, restricted by the app where clause.
     */
    @Override
    public MboSetRemote initQuickFIndRemote() throws RemoteException, MXException 
    {
        // The set is built lazily once and then cached; it requires mboName to be non-null, yet it
        // always opens APPTBKWINDOWAVAIL.
        if (quickFindRemote == null && mboName != null) 
        {
           MXSession s = getMXSession();
           if (s != null)
           {
              quickFindRemote = s.getMboSet("APPTBKWINDOWAVAIL");
              if (quickFindRemote != null)
                 quickFindRemote.setApp(clientSession.getCurrentAppId().toUpperCase());

              if (quickFindRemote != null && appWhere != null) 
              {
                 try {
                    quickFindRemote.setAppWhere(appWhere);    
                 }
                 catch (RemoteException e) {
                     // A remote failure while applying the where clause goes to
                     // handleRemoteException, and the set is still returned.
                     handleRemoteException(e);
                 }
              }
           }
        }
        return quickFindRemote;
    }
    
    /**
     * Runs the default find, then the appointment book search.
     */
    @Override
    public int find() throws MXException, RemoteException
    {
        // After the default find, the appointment book search runs and its result is returned, so
        // find fails whenever no location is entered.
        super.find();
        return searchapptbk();
    }
    
    /**
     * Overriding super to make sure that the clientSession time zone is reset back to user's time zone.
     */
    @Override
    public boolean canExit() throws MXException, RemoteException
    {
        // The user's time zone is restored only when the parent allows the exit; if exit is
        // refused, the page stays in the server zone.
        boolean result = super.canExit();

        if (result)
        {
            restoreUserTimeZone();
        }

        return result;
    }

    public void restoreUserTimeZone() throws MXException, RemoteException
    {
        // Reset the clientSession and MXSession TimeZone back to the user's time zone
        if(userTimeZone != null)
        {
            // The client session is reset first, and the server session then copies the client
            // session's zone, so both end up in the same zone.
            clientSession.setTimeZone(userTimeZone);
            getMXSession().setTimeZone(clientSession.getTimeZone());
        }
    }
    /**
     * Update appointment book date/time fields to client session timezone
     * 
     * @param mboSet mbo set whose fields are converted
     * @param apptBook appointment book providing the source time zone
     * @param fieldNames date fields to convert
     * @throws RemoteException
     */
    private void updateDateTimeFields(MboSetRemote mboSet, MboRemote apptBook, String[] fieldNames)
            throws RemoteException, MXException
    {
        mboSet.setFlag(8L, true);
        // Grab any record from the set, we just use this to decide if we need to
        // update the fields
        MboRemote mboRemote = mboSet.getMbo(0);
        // An empty set is left untouched, and the book's TIMEZONE is not read.
        if (mboRemote != null)
        {
            TimeZone tz = TimeZone.getTimeZone(apptBook.getString("TIMEZONE"));
            // Update each record with user's time zone
            for (int i = 0; i < mboSet.count(); i++)
            {
                // Every record up to count() is loaded and each listed field is converted; null
                // dates are skipped.
                MboRemote currentMbo = (MboRemote) mboSet.getMbo(i);
                for (String fieldName : fieldNames)
                {
                    Date originalValue = currentMbo.getDate(fieldName);
                    if (originalValue != null)
                    {
                        // Convert dates to user's timezone
                        Date updatedValue = DateTimeUtility.getDate(originalValue, tz, clientSession.getTimeZone());
                        // The converted value replaces the stored one in the loaded set, and is
                        // only stored if the set is later saved.
                        currentMbo.setValue(fieldName, updatedValue, 11L);
                    }
                }
            }
        }
    }

    /*
     * Checks that the selected availability window does not start in the past
     * and returns 2.
     */
    public int CREATEWOWITHAPPTWIN() throws MXException, RemoteException
    {
        
        // The selection is parsed the same way as in the booking actions, and only the first
        // window ID is used.
        String selection = clientSession.getRequestParameter("selection");
        selection = selection.substring(1, selection.length() - 1); // strip the surrounding brackets
        // parse the unique ids as long[] from the string
        String[] selectionIds = selection.isEmpty() ? new String[0] : selection.split(",");
        long[] ids = new long[selectionIds.length];
        if (selectionIds.length == 0)
        {
            // No available windows were selected.
            throw new MXApplicationException("apptbook", "availwindow_noselect");
        }
        else
        {
            int i = 0;
            for (String id : selectionIds)
            {
                ids[i++] = Long.parseLong(id);
            }
        }

        Long uniqueId = ids[0];

        // Without an appointment book, no past-window check is done and the method returns 2
        // straight away.
        if (apptbook != null)
        {
            MboRemote firstMbo = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", apptbook.getUserInfo())
                    .getMboForUniqueId(uniqueId);
            Date startTime = DateTimeUtility.addTime(firstMbo.getDate("WORKDATE"), firstMbo.getDate("STARTTIME"));

            // A window whose WORKDATE plus STARTTIME is before the server's current time is
            // rejected.
            if (startTime.before(MXServer.getMXServer().getDate()))
            {
                // Scheduled time is in the past and that's not allowed
                throw new MXApplicationException("apptbook", "apptwinwinpast");
            }
        }
        return 2;
    }        
}
