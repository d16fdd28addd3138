/*
 * Backs a dialog that lists the availability rows of the appointment book open in the application,
 * filtered to the book's name, work zone and org. On OK, execute passes each changed row in the
 * "v2-apptbookavail_modify" bean to setTotalAppointments before the normal execute runs. Cancel
 * clears the filter and resets the set.
 */
package com.ibm.tivoli.maximo.appt.beans;

import com.ibm.tivoli.maximo.appt.app.ApptBookWindowAvailabilityRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ApptBookWindowAvailabilityDialogBean extends DataBean
{
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException
	{
		MboRemote apptBook = app.getAppBean().getMbo();

		// The work zone clause binds :2 twice. If the book has no work zone, COALESCE turns it
		// into ' ' and only rows with a null workzone match. Otherwise only rows with that exact
		// workzone match.
		SqlFormat sqf = new SqlFormat(
				"apptbookname=:1 and ((COALESCE(:2, ' ') = ' ' and workzone is null) or workzone=:2) and orgid=:3");

		sqf.setObject(1, "UPPER", apptBook.getString("APPTBOOKNAME"));
		sqf.setObject(2, "UPPER", apptBook.getString("WORKZONE"));
		sqf.setObject(3, "UPPER", apptBook.getString("ORGID"));
		// The filter is applied to the set the base class returns, so each call replaces the where
		// clause on that same set.
		MboSetRemote mboSetRemote = super.getMboSetRemote();
		mboSetRemote.setWhere(sqf.format());
		return mboSetRemote;
	}

	public int MODAPPTBKWINDOWAVAIL() throws MXException, RemoteException
	{
		return 2;
	}

	public int execute() throws MXException, RemoteException
	{
		// Directly calling setTotalAppointments() for each modified record.
		DataBean modifyApptBookAvailBean = app
				.getDataBean("v2-apptbookavail_modify");

		MboSetRemote apptBookWindowAvailSet = modifyApptBookAvailBean
				.getMboSet();
		if (apptBookWindowAvailSet != null)
		{
			for (int j = 0; j < apptBookWindowAvailSet.count(); j++)
			{
				ApptBookWindowAvailabilityRemote apptBookWindowAvail = (ApptBookWindowAvailabilityRemote) apptBookWindowAvailSet
						.getMbo(j);

				String currentTotalAppts = apptBookWindowAvail
						.getString("defaultappavail");
				// The previous total is read as an int and compared as text, so an initial value
				// of 5 becomes "5" and matches a current "5".
				int previousTotalAppts = apptBookWindowAvail.getInitialValue(
						"defaultappavail").asInt();

				/*
				 * Only update the Total Appointments when the total or the
				 * memo has been modified.
				 */
				if (apptBookWindowAvail.thisToBeUpdated()
						&& (!String.valueOf(previousTotalAppts).equals(
								currentTotalAppts) || !apptBookWindowAvail
								.getString("memo").equals(
										apptBookWindowAvail
												.getInitialValue("memo")
												.asString())))
				{
					// A row is recomputed only if it is flagged for update and its total or memo
					// differs from the initial value. Both the new and the old total are passed
					// in.
					apptBookWindowAvail.setTotalAppointments(
							currentTotalAppts, previousTotalAppts);
				}
			}
		}
		return super.execute();
	}

	public int cancelDialog() throws MXException, RemoteException
	{
		// Setting an empty where clause removes the filter added in getMboSetRemote, and reset
		// then drops the rows already loaded before the base cancel closes the dialog.
		MboSetRemote apptBookWindowAvailSet = super.getMboSetRemote();
		apptBookWindowAvailSet.setWhere("");
		apptBookWindowAvailSet.reset();
		return super.cancelDialog();
	}
}
