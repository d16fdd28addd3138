package com.ibm.tivoli.maximo.miniapps.apptbook;

import com.ibm.tivoli.maximo.appt.model.ApptBook;
import com.ibm.tivoli.maximo.appt.model.ApptBucket;
import com.ibm.tivoli.maximo.appt.model.ApptWindow;
import com.ibm.tivoli.maximo.appt.model.ModelLoader;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Builds the window and bucket model from the APPTBKWINDOWS set of one appointment book MBO.
 */
public class ApptBookModelLoader implements ModelLoader {

	private MboRemote apptBookMbo = null;

	public ApptBookModelLoader(MboRemote apptBookMbo) {
		this.apptBookMbo = apptBookMbo;
	}

	@Override
	public void loadAppointments(ApptBook apptBook, Date start, Date end) {

		MboRemote apptWindowMbo;
		ApptWindow currentWindowModel;
		ApptBucket currentBucketModel;
		MboRemote availabilityMbo;
		MboSetRemote availabilitiesMboSet = null;
		Calendar calendar = Calendar.getInstance();

		// Get all the appt book windows that are defined for this ApptBookMbo
		try {
			MboSetRemote windowsMboSet = apptBookMbo.getMboSet("APPTBKWINDOWS");
			// Windows that ended before the requested start are excluded; open-ended windows are
			// kept.
			String sql = "(effectiveend is NULL or effectiveend >= :1)";
			SqlFormat sqlf = new SqlFormat(sql);
			sqlf.setDate(1, start);
			windowsMboSet.setWhere(sqlf.format()); // Only get the "current" ones
			windowsMboSet.reset();

			// For each period of time reported by this appt book
			currentWindowModel = null;
			for (apptWindowMbo = windowsMboSet.moveFirst(); apptWindowMbo != null; apptWindowMbo = windowsMboSet
					.moveNext()) {

				// Create a period of time in the model for the range given in the
				// MBO
				currentWindowModel = apptBook.addWindow(apptWindowMbo.getString("windowname"));
				currentWindowModel.setMemo(apptWindowMbo.getString("memo"));
				currentWindowModel.setEariestTime(apptWindowMbo.getDate("starttime"));
				currentWindowModel.setLatestTime(apptWindowMbo.getDate("endtime"));

				// For each day (possibly empty)
				currentBucketModel = null;

				availabilitiesMboSet = apptWindowMbo.getMboSet("APPTBOOKWINASSIGNMENTS");
				availabilitiesMboSet.reset();
				availabilitiesMboSet.setOrderBy("WORKDATE");

				// A window with no assignments gets no buckets at all, not even empty ones.
				if (availabilitiesMboSet.count() > 0) {

					for (availabilityMbo = availabilitiesMboSet.moveFirst(); availabilityMbo != null; availabilityMbo = availabilitiesMboSet
							.moveNext()) {

						// Add a bucket (one per window/day)
						currentBucketModel = currentWindowModel.getBucket(availabilityMbo.getDate("WORKDATE"),
								true);

						if (currentBucketModel != null) {
							currentBucketModel.setId(String.valueOf(availabilityMbo.getUniqueIDValue()));
							// Counts are set only when APPTAVAIL is positive. Appointments made is
							// the default minus the available count, so a default of 10 with 4
							// available gives 6 made.
							if (availabilityMbo.getInt("APPTAVAIL") > 0) {
								currentBucketModel.setAppointmentsAvailable(availabilityMbo
										.getInt("APPTAVAIL"));
								currentBucketModel.setDefaultAppointmentsAvailable(availabilityMbo
										.getInt("defaultappavail"));

								// Set the appointments made for the difference of
								// defaultappavail and apptavail
								currentBucketModel
										.setAppointmentsMade(
												currentBucketModel.getDefaultAppointmentsAvailable()
												- currentBucketModel.getAppointmentsAvailable());
							}
						}
					}
					
					// Fill in the rest with empty buckets
					for (Date d= start; d.before(end); d=DateUtility.addDays(d, 1)) {
						// Called with true for each day from start up to but excluding end, so
						// every day in the range has a bucket.
						currentBucketModel = currentWindowModel.getBucket(d,
								true);
						
					}

				}

			}

			// Ensure the window models are sorted
			apptBook.sort();

		} catch (RemoteException | MXException e) {
			// Errors are only printed; the model keeps whatever windows were added, and the sort
			// is skipped.
			e.printStackTrace();
		}

	}

}
