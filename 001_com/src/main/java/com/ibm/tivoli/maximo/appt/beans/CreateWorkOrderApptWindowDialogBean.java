/*
 * Attaches an appointment-window assignment to the work order that is current in the app's main
 * bean, instead of adding a new one. getMboSetRemote requires a job plan filter on the results
 * bean, parses the "selection" ids, adds an assignment under the first selected availability
 * record, and sets the work order's constraints, schedule and estimated duration from that window
 * before saving the assignment. execute copies the final job plan and location to the assignment,
 * saves it, records the book name on the work order, asks the viewer mini app to refresh and
 * saves. cancelDialog deletes the saved assignment instead.
 */
package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.appt.app.ApptBookWindowAvailabilityRemote;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class creates a work order and schedules work time usage based on
 * appointment booking availability.
 */
public class CreateWorkOrderApptWindowDialogBean extends DataBean {

	/**
	 * Request parameter "selection" with its first and last characters removed, leaving
	 * comma-separated ids.
	 */
	String selection;
	/**
	 * Parsed ids; only ids[0] is read, naming the availability record to book against.
	 */
	long[] ids;
	/**
	 * Availability record found in getMboSetRemote for the first selected id.
	 */
	ApptBookWindowAvailabilityRemote apptBookWindowAvail;
	/**
	 * Unique ID of the assignment added in getMboSetRemote. execute and cancelDialog use it to find
	 * that record again in a fresh set.
	 */
	long assignmentID;

	/**
	 * execute() creates a work order and associated the work order with
	 * created work time usage for appointment booking availability.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		// The existing work order selected in getMboSetRemote.
		MboRemote workOrder = getMbo();
		Long uniqueId = ids[0];
		// Fetches the availability record again in a new set so the assignment can be found by
		// assignmentID.
		MboRemote apptBookWindowAvail = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", this.getMbo().getUserInfo()).getMboForUniqueId(uniqueId);
		MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
		MboRemote apptBookAssignment = apptBookAssignmentsSet.getMboForUniqueId(assignmentID);
		apptBookAssignment.setValue("jpnum", workOrder.getString("jpnum"), 11L);
		apptBookAssignment.setValue("location", workOrder.getString("location"), 11L);
		// The assignment is saved before super.execute saves the work order.
		apptBookAssignmentsSet.save();
		workOrder.setValue("apptbookname", apptBookAssignment.getString("apptbookname"), 11L);

		// Refreshing appointment book viewer
		MiniAppControl.pushClientEvent(clientSession, "apptbook_viewer_miniapp", "miniapp.apptbook.refresh", null);

		// save changes
		return super.execute();

	}

	/**
	 * cancel the dialog by deleting the appointment book assignment created
	 * for the work order.
	 */
	@Override
	public int cancelDialog() throws MXException, RemoteException {
		// Same lookup as execute; the row was already committed in getMboSetRemote, so it has to
		// be deleted and saved.
		Long uniqueId = ids[0];

		MboSetRemote apptBookWindowAvailSet = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", this.getMbo().getUserInfo());
		MboRemote apptBookWindowAvail = apptBookWindowAvailSet.getMboForUniqueId(uniqueId);
		MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
		MboRemote apptBookAssignment = apptBookAssignmentsSet.getMboForUniqueId(assignmentID);
		apptBookAssignment.delete();
		apptBookAssignmentsSet.save();
		return super.cancelDialog();
	}

	/**
	 * Set the work order information
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote workOrderSet = super.getMboSetRemote();

		// The work order is taken from the main bean's current record, so the dialog edits that
		// record.
		MboRemote workOrder = workOrderSet.getMboForUniqueId(this.app.getDataBean().getMbo().getUniqueIDValue());

		// Unless the results bean has a non-empty apptbookassignments.jpnum filter, the else
		// branch throws jobplanmustbeselectedforappt.
		if (this.app.getResultsBean() != null && this.app.getResultsBean().getQbe("apptbookassignments.jpnum") != null && this.app.getResultsBean().getQbe("apptbookassignments.jpnum").length() != 0) {

			selection = clientSession.getRequestParameter("selection");
			// For example "[12,15]" becomes "12,15", giving ids {12, 15}; a part that is not a
			// number makes Long.parseLong throw.
			selection = selection.substring(1, selection.length() - 1);

			String[] selectionIds = selection.split(",");

			ids = new long[selectionIds.length];
			int i = 0;
			for (String id : selectionIds) {
				ids[i++] = Long.parseLong(id);
			}

			Long uniqueId = ids[0];
			MboSetRemote apptBookWindowAvailSet = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", workOrder.getUserInfo());
			apptBookWindowAvail = (ApptBookWindowAvailabilityRemote) apptBookWindowAvailSet.getMboForUniqueId(uniqueId);

			// If the availability record is not found, nothing is booked and the work order set is
			// returned unchanged.
			if (apptBookWindowAvail != null) {
				MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
				MboRemote apptBookAssignment = apptBookAssignmentsSet.addAtEnd();
				// The id is taken right after addAtEnd so execute and cancelDialog can find this
				// row.
				assignmentID = apptBookAssignment.getUniqueIDValue();
				apptBookAssignment.setValue("wonum", workOrder.getString("WONUM"), 11L);
				apptBookAssignment.setValue("siteid", workOrder.getString("SITEID"), 11L);

				if (this.app.getResultsBean() != null) {
					workOrder.setValue("jpnum", this.app.getResultsBean().getQbe("apptbookassignments.jpnum"), 11L);
					apptBookAssignment.setValue("location", this.app.getResultsBean().getQbe("apptbookassignments.location"), 11L);
					apptBookAssignment.setValue("jpnum", this.app.getResultsBean().getQbe("apptbookassignments.jpnum"), 11L);
				}

				Date startTime = DateTimeUtility.addTime(apptBookWindowAvail.getDate("WORKDATE"), apptBookWindowAvail.getDate("STARTTIME"));
				Date endTime = DateTimeUtility.addTime(apptBookWindowAvail.getDate("WORKDATE"), apptBookWindowAvail.getDate("ENDTIME"));
				// Integer division truncates: a timeDiff result of 210 gives a duration of 3.
				int duration = DateTimeUtility.timeDiff(endTime, startTime) / 60;
				workOrder.setValue("sneconstraint", startTime, 11L);
				workOrder.setValue("fnlconstraint", endTime, 11L);
				// The schedule is set to the full window, matching the constraints above.
				workOrder.setValue("schedstart", startTime, 11L);
				workOrder.setValue("schedfinish", endTime, 11L);
				workOrder.setValue("estdur", duration, 11L);

				MboSetRemote apptBookSet = MXServer.getMXServer().getMboSet("APPTBOOK", workOrder.getUserInfo());
				SqlFormat sqf = new SqlFormat(workOrder.getUserInfo(),
						"apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid = :3");
				sqf.setObject(1, "UPPER", apptBookWindowAvail.getString("APPTBOOKNAME"));
				sqf.setObject(2, "UPPER", apptBookWindowAvail.getString("WORKZONE"));
				sqf.setObject(3, "UPPER", apptBookWindowAvail.getString("ORGID"));
				apptBookSet.setWhere(sqf.format());
				apptBookSet.reset();
				MboRemote apptBook = apptBookSet.getMbo(0);
				if (apptBook != null) {
					// The flag is set when the book does not allow fixed appointments and cleared
					// when it does; it stays unchanged if no book matches.
					workOrder.setFieldFlag("schedstart", 7L, !apptBook.getBoolean("ALLOWFIXEDAPPT"));
					workOrder.setFieldFlag("schedfinish", 7L, !apptBook.getBoolean("ALLOWFIXEDAPPT"));
				}

				// Same workzone matching as the APPTBOOK query, with the job plan number added.
				MboSetRemote apptBookJobPlanSet = MXServer.getMXServer().getMboSet("APPTBOOKJOBPLAN", workOrder.getUserInfo());
				SqlFormat sqf2 = new SqlFormat(workOrder.getUserInfo(),
						"apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid = :3 and jobplan = :4");
				sqf2.setObject(1, "UPPER", apptBookWindowAvail.getString("APPTBOOKNAME"));
				sqf2.setObject(2, "UPPER", apptBookWindowAvail.getString("WORKZONE"));
				sqf2.setObject(3, "UPPER", apptBookWindowAvail.getString("ORGID"));
				sqf2.setObject(4, "UPPER", workOrder.getString("JPNUM"));
				apptBookJobPlanSet.setWhere(sqf2.format());
				apptBookJobPlanSet.reset();
				MboRemote apptBookJobPlan = apptBookJobPlanSet.getMbo(0);

				// Defaults to 1 when no APPTBOOKJOBPLAN row matches.
				int apptNumRequired = 1;
				if (apptBookJobPlan != null) {
					apptNumRequired = apptBookJobPlan.getInt("APPTNUMREQUIRED");
				}

				apptBookAssignment.setValue("apptnumrequired", apptNumRequired, 11L);

				apptBookAssignment.setValue("apptbookname", apptBookWindowAvail.getString("APPTBOOKNAME"), 11L);
				apptBookAssignment.setValue("workzone", apptBookWindowAvail.getString("WORKZONE"), 11L);
				apptBookAssignment.setValue("orgid", apptBookWindowAvail.getString("ORGID"), 11L);
				apptBookAssignment.setValue("windowname", apptBookWindowAvail.getString("WINDOWNAME"), 11L);
				apptBookAssignment.setValue("workdate", apptBookWindowAvail.getString("WORKDATE"), 11L);
				// Saved while the dialog is still open, which is why cancelDialog must remove the
				// row.
				apptBookAssignmentsSet.save();
			}

		} else {
			throw new MXApplicationException("apptbook", "jobplanmustbeselectedforappt");
		}
		return workOrderSet;
	}

}
