/*
 * Builds a new work order for a selected appointment-window availability record and books an
 * assignment row for it under that record. getMboSetRemote runs first: it validates the search
 * filters, parses the request's "selection" ids, adds the work order, and adds and saves an
 * assignment filled from the availability record and the search bean, keeping its unique id in
 * assignmentID. afterSetValue copies a changed work order number onto that assignment. execute
 * carries the final job plan, location and service address over, shifts dates to the book's time
 * zone, sends the APPTNEW message and saves. cancelDialog deletes the saved assignment instead.
 */
package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.appt.app.ApptBookWindowAvailabilityRemote;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;
import com.ibm.tivoli.maximo.srvad.app.wo.WOServiceAddressRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.TimeZone;

import psdi.app.workorder.WO;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class creates a work order and schedules work time usage based on
 * appointment booking availability.
 */
public class CreateWorkOrderApptWindowBean extends DataBean {

	/**
	 * Request parameter "selection" with its first and last characters removed, leaving a
	 * comma-separated list of ids.
	 */
	String selection;
	/**
	 * Ids parsed from selection; every method here reads only ids[0], the availability record
	 * whose assignment this dialog edits.
	 */
	long[] ids;
	/**
	 * Availability record loaded in getMboSetRemote; afterSetValue and setWorkOrderInfo read this
	 * field, so they rely on getMboSetRemote having found it.
	 */
	ApptBookWindowAvailabilityRemote apptBookWindowAvail;
	/**
	 * Time zone id of the matched appointment book, set in setWorkOrderInfo and read by execute;
	 * TimeZone.getTimeZone yields GMT for an id it does not recognise.
	 */
	String apptBookTimeZoneID;
	/**
	 * Unique id of the assignment added in getMboSetRemote, used to find that same row again in
	 * freshly fetched sets.
	 */
	long assignmentID;

	/**
	 * execute() creates a work order and associated the work order with
	 * created work time usage for appointment booking availability.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		// The work order added in getMboSetRemote.
		MboRemote newWorkOrder = getMbo();

		Long uniqueId = ids[0];
		// Fetches the availability record again in a new set, then finds the assignment by
		// assignmentID among its assignments.
		MboRemote apptBookWindowAvail = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", this.getMbo().getUserInfo()).getMboForUniqueId(uniqueId);
		MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
		MboRemote apptBookAssignment = apptBookAssignmentsSet.getMboForUniqueId(assignmentID);
		apptBookAssignment.setValue("jpnum", newWorkOrder.getString("jpnum"), 11L);
		String location = newWorkOrder.getString("location");
		// An unknown location throws here, before anything is written to the assignment.
		validateLocation(location, newWorkOrder.getUserInfo());
		apptBookAssignment.setValue("location", location, 11L);

		// Same appointment flag as the first assignment for all assignments
		MboSetRemote assignments = newWorkOrder.getMboSet("SHOWASSIGNMENT");
		int assignmentsCount = assignments.count();

		// With zero or one assignment nothing changes; the loop starts at 1 because index 0 is the
		// source of the flag.
		if (assignmentsCount > 0) {
			MboRemote firstAssignment = assignments.getMbo(0);
			boolean appointmentsMade = firstAssignment.getBoolean("APPOINTMENT");

			for (int i = 1; i < assignmentsCount; i++) {
				assignments.getMbo(i).setValue("APPOINTMENT", appointmentsMade, 11L);
			}
		}

		// Children should not have a scheduled finish
		MboSetRemote childrenWorkOrder = newWorkOrder.getMboSet("CHILDREN");
		// Clears SCHEDFINISH on each child work order.
		for (int i = 0; i < childrenWorkOrder.count(); i++) {
			MboRemote child = childrenWorkOrder.getMbo(i);
			child.setValueNull("SCHEDFINISH", 11L);
		}

		// Copying service address from location, if any
		MboRemote woLocation = newWorkOrder.getMboSet("LOCATION").getMbo(0);
		// getMbo(0) returns null when the relationship is empty, so a work order without a
		// location skips the copy.
		if (woLocation != null) {
			MboRemote locationServiceAddress = woLocation.getMboSet("SERVICEADDRESS").getMbo(0);
			if (locationServiceAddress != null) {
				// Only the first service address of the location is used; without one the
				// assignment keeps its current saddresscode.
				apptBookAssignment.setValue("saddresscode", locationServiceAddress.getString("ADDRESSCODE"), 11L);
			}
		}

		// Updating work order dates to appointment book time zone
		TimeZone apptBookTimeZone = TimeZone.getTimeZone(this.apptBookTimeZoneID);
		// Converts the work order dates from the client session's time zone to the book's zone,
		// whose id was set by setWorkOrderInfo.
		WorkOrderAppointmentUtil.updateWorkOrderDateTimes(newWorkOrder, clientSession.getTimeZone(), apptBookTimeZone);

		// Copy the assignment's service address to the work order
		setWOServiceAddress(newWorkOrder, apptBookAssignment.getString("saddresscode"));

		// Sending appointment notification message
		MboSetRemote commTempSet = MXServer.getMXServer().getMboSet("COMMTEMPLATE", apptBookAssignment.getUserInfo());
		// Exact match on templateid APPTNEW; if no such template exists, no message is sent and
		// execute still continues.
		commTempSet.setQbeExactMatch(true);
		commTempSet.setQbe("templateid", "APPTNEW");
		commTempSet.reset();

		CommTemplateRemote tempAppt = (CommTemplateRemote) commTempSet.getMbo(0);
		if (tempAppt != null) {
			tempAppt.sendMessage(apptBookAssignment);
		}

		// save changes
		apptBookAssignmentsSet.save();
		// The assignment set is saved before super.execute saves the work order.
		super.execute();

		// Refreshing data table
		ApptBookAppBean apptBooklAppBean = (ApptBookAppBean) app.getAppBean();
		// The dialog returns whatever searchapptbk returns; the cast requires the app bean to be
		// an ApptBookAppBean.
		int result = apptBooklAppBean.searchapptbk();

		return result;
	}

	/**
	 * cancel the dialog by deleting the appointment book assignment created
	 * for the work order.
	 */
	@Override
	public int cancelDialog() throws MXException, RemoteException {
		// Same lookup as execute; the assignment must be deleted and saved because getMboSetRemote
		// has already committed it.
		Long uniqueId = ids[0];
		MboSetRemote apptBookWindowAvailSet = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", this.getMbo().getUserInfo());
		MboRemote apptBookWindowAvail = apptBookWindowAvailSet.getMboForUniqueId(uniqueId);
		MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
		MboRemote apptBookAssignment = apptBookAssignmentsSet.getMboForUniqueId(assignmentID);
		apptBookAssignment.delete();
		apptBookAssignmentsSet.save();
		return super.cancelDialog();
	}

	@Override
	protected void afterSetValue(String attribute) throws RemoteException, MXException {
		super.afterSetValue(attribute);

		// Case-insensitive match, so "WONUM" also triggers the copy.
		if (attribute.toLowerCase().equals("wonum")) {
			MboRemote newWorkOrder = getMbo();
			// Uses the availability record kept in the field rather than fetching it again.
			MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
			MboRemote apptBookAssignment = apptBookAssignmentsSet.getMboForUniqueId(assignmentID);
			apptBookAssignment.setValue("wonum", newWorkOrder.getString("WONUM"), 11L);
			apptBookAssignment.setValue("siteid", newWorkOrder.getString("SITEID"), 11L);
			// Saved at once so the new number is stored; the reset makes the work order's
			// APPTBOOKASSIGNMENTS set read it again.
			apptBookAssignmentsSet.save();
			newWorkOrder.getMboSet("APPTBOOKASSIGNMENTS").reset();
		}
	}

	/**
	 * Set the work order information
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote workOrderSet = super.getMboSetRemote();
		// In screen design mode no work order or assignment is created.
		if (!screenDesignMode) {
			// Runs before anything is added, so a missing job plan, location or book filter throws
			// with no records created.
			validateSearchFields();

			selection = clientSession.getRequestParameter("selection");
			// A value such as "[12,15]" becomes "12,15" and then ids {12, 15}; a piece that is not
			// a number makes Long.parseLong throw NumberFormatException.
			selection = selection.substring(1, selection.length() - 1);

			MboRemote newWorkOrder = workOrderSet.add();
			newWorkOrder.setFieldFlag("schedstart", 7L, true);
			newWorkOrder.setFieldFlag("schedfinish", 7L, true);

			DataBean searchDataBean = this.app.getDataBean("search_assignments");
			String[] selectionIds = selection.split(",");

			ids = new long[selectionIds.length];
			int i = 0;
			for (String id : selectionIds) {
				ids[i++] = Long.parseLong(id);
			}

			Long uniqueId = ids[0];
			MboSetRemote apptBookWindowAvailSet = MXServer.getMXServer().getMboSet("APPTBKWINDOWAVAIL", newWorkOrder.getUserInfo());
			apptBookWindowAvail = (ApptBookWindowAvailabilityRemote) apptBookWindowAvailSet.getMboForUniqueId(uniqueId);

			// If the availability record is not found, no assignment is added and assignmentID
			// keeps its earlier value.
			if (apptBookWindowAvail != null) {
				MboSetRemote apptBookAssignmentsSet = apptBookWindowAvail.getMboSet("APPTBOOKWINAVAILASSIGNMENTS");
				MboRemote apptBookAssignment = apptBookAssignmentsSet.addAtEnd();
				// The id is taken right after addAtEnd so execute, cancelDialog and afterSetValue
				// can find this row again.
				assignmentID = apptBookAssignment.getUniqueIDValue();
				apptBookAssignment.setValue("wonum", newWorkOrder.getString("WONUM"), 11L);
				apptBookAssignment.setValue("siteid", newWorkOrder.getString("SITEID"), 11L);

				if (searchDataBean != null) {
					String jobPlanID = searchDataBean.getQbe("jpnum");
					String selectedLocation = searchDataBean.getQbe("location");
					apptBookAssignment.setValue("jpnum", jobPlanID, 11L);
					newWorkOrder.setValue("location", selectedLocation, 11L);

					// Throws jobplanmustbeselectedforappt when no active job plan has this number.
					setWorkOrderInfo(newWorkOrder, jobPlanID);
				}

				MboSetRemote apptBookJobPlanSet = MXServer.getMXServer().getMboSet("APPTBOOKJOBPLAN", newWorkOrder.getUserInfo());
				// Workzone matching: a null or blank workzone on the availability record becomes '
				// ' through COALESCE and matches rows whose workzone is null; otherwise workzone
				// must be equal.
				SqlFormat sqf2 = new SqlFormat(newWorkOrder.getUserInfo(), "apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid = :3 and jobplan = :4");
				sqf2.setObject(1, "UPPER", apptBookWindowAvail.getString("APPTBOOKNAME"));
				sqf2.setObject(2, "UPPER", apptBookWindowAvail.getString("WORKZONE"));
				sqf2.setObject(3, "UPPER", apptBookWindowAvail.getString("ORGID"));
				sqf2.setObject(4, "UPPER", newWorkOrder.getString("JPNUM"));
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

				// Saved while the dialog is still open, which is why cancelDialog has to delete
				// the row.
				apptBookAssignmentsSet.save();
			}

			workOrderSet.setApp(this.app.getId());

		}
		return workOrderSet;
	}

	/**
	 * 
	 * This method will initialize the work order information.
	 * 
	 * @param workOrder
	 *            - the work order to set information.
	 * @param jpNum
	 *            - the job plan being assigned to the work order.
	 * @throws MXException
	 */
	protected void setWorkOrderInfo(MboRemote workOrder, String jpNum) throws RemoteException, MXException {
		workOrder.setValue("jpnum", jpNum, 11L);

		MboSetRemote jobPlanSet = MXServer.getMXServer().getMboSet("JOBPLAN", workOrder.getUserInfo());
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		// Limits matches to job plans whose status is any external value that JOBPLANSTATUS maps
		// to ACTIVE.
		SqlFormat sqf = new SqlFormat("JPNUM = :1 AND STATUS IN (" + translator.toExternalList("JOBPLANSTATUS", "ACTIVE") + ")");
		sqf.setObject(1, "UPPER", jpNum);
		jobPlanSet.setWhere(sqf.format());
		jobPlanSet.reset();
		MboRemote jobPlan = jobPlanSet.getMbo(0);
		// No active job plan with this number stops creation.
		if (jobPlan == null) {
			throw new MXApplicationException("apptbook", "jobplanmustbeselectedforappt");
		}

		double jobPlanDuration = jobPlan.getDouble("JPDURATION");

		MboSetRemote apptBookSet = MXServer.getMXServer().getMboSet("APPTBOOK", workOrder.getUserInfo());
		// Same workzone matching as the APPTBOOKJOBPLAN query in getMboSetRemote.
		sqf = new SqlFormat(workOrder.getUserInfo(), "apptbookname = :1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid = :3");
		sqf.setObject(1, "UPPER", apptBookWindowAvail.getString("APPTBOOKNAME"));
		sqf.setObject(2, "UPPER", apptBookWindowAvail.getString("WORKZONE"));
		sqf.setObject(3, "UPPER", apptBookWindowAvail.getString("ORGID"));
		apptBookSet.setWhere(sqf.format());
		MboRemote apptBook = apptBookSet.getMbo(0);

		// WODATES is passed to setWorkOrderDates and decides how the dates below are applied.
		String woDates = apptBook.getString("WODATES");
		// Setting appointment booking attributes
		this.apptBookTimeZoneID = apptBook.getString("TIMEZONE");
		// Window bounds are built by combining WORKDATE with STARTTIME and ENDTIME; the target
		// completion is startTime advanced by the job plan duration.
		Date startTime = DateTimeUtility.addTime(apptBookWindowAvail.getDate("WORKDATE"), apptBookWindowAvail.getDate("STARTTIME"));
		Date endTime = DateTimeUtility.addTime(apptBookWindowAvail.getDate("WORKDATE"), apptBookWindowAvail.getDate("ENDTIME"));
		Date targetCompDate = DateTimeUtility.addHours(startTime, jobPlanDuration);
		workOrder.setValue("orgid", apptBookWindowAvail.getString("ORGID"), 11L);
		// The constraints pin the work order to the window bounds.
		workOrder.setValue("sneconstraint", startTime, 11L);
		workOrder.setValue("fnlconstraint", endTime, 11L);
		workOrder.setValue("pluscjprevnum", jobPlan.getString("pluscrevnum"), 11L);
		workOrder.setValue("estdur", jobPlanDuration, 11L);

		// Dates and status are set before the job plan is copied, which runs last.
		WorkOrderAppointmentUtil.setWorkOrderDates(workOrder, woDates, startTime, targetCompDate);
		WorkOrderAppointmentUtil.setWorkOrderStatus(workOrder, apptBook.getString("WOSTATUS"), true);

		// Bind the assignment set to this application
		MboSetRemote assignments = workOrder.getMboSet("ASSIGNMENT");
		// Binds the assignment set to this app before copyJobPlanToWorkPlan runs.
		assignments.setApp(this.app.getId());

		// Copy job plan to work plan
		((WO) workOrder).copyJobPlanToWorkPlan();

	}

	/**
	 * This method copies the service address with the input address code to
	 * the work order's service address. It does nothing if no record is found.
	 * 
	 * @param workOrder
	 *            - work order to set service address
	 * @param addressCode
	 *            - service address code to copy data from to work order
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void setWOServiceAddress(MboRemote workOrder, String addressCode) throws RemoteException, MXException {
		// A null or blank code returns without doing anything.
		if (addressCode != null && addressCode.trim().length() > 0) {
			MboSetRemote serviceAddressSet = MXServer.getMXServer().getMboSet("SERVICEADDRESS", workOrder.getUserInfo());
			SqlFormat sqf = new SqlFormat("addresscode = :1");
			sqf.setObject(1, "UPPER", addressCode);
			serviceAddressSet.setWhere(sqf.format());
			// The first service address matching the code is used; if none matches, the work order
			// is left unchanged.
			MboRemote serviceAddress = serviceAddressSet.getMbo(0);

			if (serviceAddress != null) {
				// Fills the first row of the work order's own SERVICEADDRESS relationship.
				WOServiceAddressRemote woServiceAddress = (WOServiceAddressRemote) workOrder.getMboSet("SERVICEADDRESS").getMbo(0);
				woServiceAddress.copyDataFromServiceAddress(serviceAddress);
			}
		}
	}

	protected void validateSearchFields() throws MXApplicationException {
		DataBean searchDataBean = this.app.getDataBean("search_assignments");
		// Checks run in order (job plan, location, book name); the first empty filter decides the
		// message thrown.
		if (searchDataBean == null || searchDataBean.getQbe("jpnum") == null || searchDataBean.getQbe("jpnum").length() == 0) {
			throw new MXApplicationException("apptbook", "jobplanmustbeselectedforappt");
		} else if (searchDataBean == null || searchDataBean.getQbe("location") == null || searchDataBean.getQbe("location").length() == 0) {
			throw new MXApplicationException("apptbook", "locationmustbeselectedforappt");
		} else if (searchDataBean == null || searchDataBean.getQbe("apptbookname") == null || searchDataBean.getQbe("apptbookname").length() == 0) {
			throw new MXApplicationException("apptbook", "apptbookmustbeselectedforappt");
		}
	}

	protected void validateLocation(String location, UserInfo userInfo) throws RemoteException, MXException {
		MboSetRemote locationMboSet = MXServer.getMXServer().getMboSet("LOCATIONS", userInfo);
		SqlFormat sqf = new SqlFormat("location = :1");
		sqf.setObject(1, "UPPER", location);
		locationMboSet.setWhere(sqf.format());
		// The location is matched on its upper-cased value; no match throws invalidlocation.
		MboRemote location_ = locationMboSet.getMbo(0);
		if (location_ == null) {
			throw new MXApplicationException("apptbook", "invalidlocation");
		}
	}
}
