/*
 * Builds availability and load figures for one resource of a scheduler Gantt model and rolls them
 * into daily, weekly and monthly shift buckets. getAvailableHoursData turns the model's shift
 * calendars (or, for a rotating tool item, the model's actual date range) into value ranges, and
 * on the way records the resource's shift boundaries in shared fields. getLoadHoursData turns the
 * resource's reservations into activities, attaches each to overlapping or nearby shifts taken
 * from those recorded boundaries and totals the load per shift. It therefore depends on an earlier
 * availability call on the same instance having filled shiftDatesList. The click-date overloads
 * reduce either result to a single number at one moment, and the last helpers turn minutes into
 * crew counts per shift.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXReservation;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.SKDCalendarInfo;
import com.ibm.tivoli.maximo.skd.model.SKDShiftWorkTime;
import com.ibm.tivoli.maximo.skd.model.SKDWorkTime;
import com.ibm.tivoli.maximo.skd.resources.ListAvailDataSets;
import com.ibm.tivoli.maximo.skd.resources.ListLoadDataSets;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.DateRangeWithValue;
import com.ibm.tivoli.maximo.util.Range;
import com.ibm.tivoli.maximo.util.buckets.AbstractShiftBucketDataSet;
import com.ibm.tivoli.maximo.util.buckets.DailyShiftBucketDataSet;
import com.ibm.tivoli.maximo.util.buckets.IDataSet;
import com.ibm.tivoli.maximo.util.buckets.MonthlyShiftBucketDataSet;
import com.ibm.tivoli.maximo.util.buckets.ShiftDataSet;
import com.ibm.tivoli.maximo.util.buckets.WeeklyShiftBucketDataSet;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import psdi.app.common.DateUtility;
import psdi.iface.mic.MicUtil;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Instances keep state between calls: the fields below are reassigned by each call, and
 * shiftDatesList only grows.
 */
public class ResourceData {
	/**
	 * Name of the single data set built for a rotating tool item.
	 */
	private static final String DATASET_ROTTOOL_AVAIL = "rotavailability";
	/**
	 * Name given to each per-shift availability set once it is filled, replacing the craft name it
	 * was created with.
	 */
	private static final String DATASET_AVAIL = "availability";
	/**
	 * Interruptible-shift data built by the availability path; getLoadHoursData builds its own
	 * only when this is still null, otherwise it reuses the existing object as is.
	 */
	private IntShiftData intShifts;
	/**
	 * Per resource ID, a flat list of shift boundaries in start, end order, so entries 0/1, 2/3
	 * and so on form pairs; once a resource has a non-empty list, later calls do not append to it.
	 */
	HashMap<String, ArrayList<Date>> resourceShiftDatesMap = new HashMap<String, ArrayList<Date>>();
	/**
	 * Sorted set of every shift pair seen by this instance across calls; getLoadHoursData matches
	 * activities against it.
	 */
	public TreeSet<Shift> shiftDatesList = new TreeSet<Shift>();
	/**
	 * After the availability loop this holds the set of the last shift iterated; a fresh set is
	 * created per shift only when the resource has a CRAFT.
	 */
	public IDataSet availabilityDataSet = null;
	public IDataSet loadDataSet = null;

	/**
	 * Reads skd.avail.overlap, defaulting to false; a lookup failure propagates, and callers in
	 * this class treat it as false.
	 */
	public static boolean useOverlappingAvails() throws MXApplicationException {
		return MicUtil.getBooleanProperty("skd.avail.overlap",false);
	}
	/**
	 * The zone only configures the Calendar; the returned Date is the current instant either way.
	 */
	public Date getNow(UserInfo userinfo) {
		Calendar calendar = Calendar.getInstance(userinfo.getTimeZone());
		Date now = calendar.getTime();
		return now;
	}

	/**
	 * Returns null without a model, or when the resource has no CRAFT at the end; otherwise one
	 * set per shift (or one rotating-tool set) plus the three bucketed copies.
	 */
	public ListAvailDataSets getAvailableHoursData(IMXGanttModel model, IMXResource resource,
			UserInfo userInfo, AlternateAvailHashMap alternateAvailHashMap) 
	{
		if (model == null)
			return null;

		List<IDataSet> allsets = new ArrayList<IDataSet>();

		Date now = getNow(userInfo);
		try {
			String objName = (String)resource.getProperty("_OBJECTNAME");
			if ("TOOLITEM".equalsIgnoreCase(objName)){
				ShiftDataSet rotAvailabilityDataSet = new ShiftDataSet(DATASET_ROTTOOL_AVAIL);
				double availLoadVal = 0.0;
				// An enabled alternate map takes precedence and is looked up by craft at the
				// model's actual start date.
				if(alternateAvailHashMap.isEnabled()){
					Date date =model.getActualStartEnd().getStart();
					availLoadVal = alternateAvailHashMap.getToolitemAlternateAvailValue
						(resource.getProperty("CRAFT").toString(),date) ;
				}
				else{
					if (resource.getProperty("_ROTTOOLAVAILABILITY") != null) { 
						// The property is cast to Integer, then widened to double.
						availLoadVal = (Integer) resource.getProperty("_ROTTOOLAVAILABILITY" );
					}
				}
				Log.debug ("Workorder rotating tool availability {}",new Object[] {availLoadVal});
				// A zero or negative value leaves the set empty, but it is still added and
				// bucketed.
				if (availLoadVal > 0) {
					Range<Date> dates = model.getActualStartEnd();
					// The whole model range is added when it ends in the future, even if it
					// started in the past.
					if (dates.getEnd().after(now)) {
						rotAvailabilityDataSet.addData(dates.getStart(), dates.getEnd(), availLoadVal);
					}
				}
				allsets.add(rotAvailabilityDataSet);
				// Returns early; if an exception is thrown first, control falls through to the
				// catch and the common return at the end.
				return createAvailDataSet(resource.getProperty("CRAFT").toString(), model, allsets);
			}
			else {
				// The resource is not a rotating tool object

				HashMap<String, SKDCalendarInfo> calInfoMap = model.getShiftCalendarInfo();
				// Shift calendar info is converted to working periods in the user's locale and
				// time zone.
				SKDWorkTime workTime = new SKDWorkTime(userInfo.getLocale(), userInfo.getTimeZone()); 							         
				workTime.setSKDCalendarInfo(calInfoMap);
				HashMap<String, SKDShiftWorkTime> availCalInfoMap = workTime.getCalendarInfo();
				Iterator<String> shiftCalInfoIterator  =	calInfoMap.keySet().iterator();          

				Date today = DateUtility.getDate(DateTimeUtility.trimToDay(new Date()), TimeZone.getDefault() ,userInfo.getTimeZone());  
				today = DateTimeUtility.addDays(today,-1);

				// Rebuilt on every call, so the load path sees the reservations current at this
				// call.
				intShifts = createIntShiftData(model, resource);

				ArrayList<Date> shiftDates = resourceShiftDatesMap.get(resource.getID());
				// A cached boundary list means this resource's shifts were already collected, so
				// they are not appended again.
				boolean found = false;
				if (shiftDates != null && !shiftDates.isEmpty())
					found = true;
				else
					shiftDates = new ArrayList<Date>();

				while (shiftCalInfoIterator.hasNext())
				{
					String shiftName = shiftCalInfoIterator.next();
					if (resource.getProperty("CRAFT")!=null){
						availabilityDataSet = new ShiftDataSet(resource.getProperty("CRAFT").toString());
					}
					SKDShiftWorkTime shiftWorkTime = availCalInfoMap.get(shiftName);
					// The period set is consumed two dates at a time: a start, then the matching
					// end.
					TreeSet<Date> availCalInfo = shiftWorkTime.getWorkingPeriodMap();
					Iterator<Date> availCalInfoIterator  =
						availCalInfo.iterator(); 

					// Maps shift name to a per-minute multiplier, for example a headcount, applied
					// to the shift length below.
					HashMap<String,Integer> shiftAvailMap = 
						(HashMap<String,Integer>)resource.getProperty("_RESOURCEAVAILABILITY");
					// Fetching shiftwise Work order labor hours and non work order labor hours.
					HashMap<String, HashMap<Long,Double>> craftWorkHoursMap = 
						(HashMap<String,HashMap<Long,Double>>)resource.getProperty("_WORKHRS");

					HashMap<String,HashMap<Long,Double>> craftNonWorkHoursMap = 
						(HashMap<String,HashMap<Long,Double>>)resource.getProperty("_NONWORKHRS");
					double availLoadVal = 0.0;

					// A missing entry leaves the multiplier at 0, so only the work-hour
					// adjustments remain.
					if (shiftAvailMap != null && shiftAvailMap.get(shiftName) != null)
						availLoadVal = shiftAvailMap.get(shiftName);

					while (availCalInfoIterator.hasNext()) {
						double shiftMinutes = 0.0;
						Date startDate = DateUtility.getDate(availCalInfoIterator.next(), TimeZone.getDefault() ,TimeZone.getDefault());  
						Date availDate = null;
						// With an odd number of dates the last start has no end; that range gets
						// no minutes and is not added to the data set.
						if (availCalInfoIterator.hasNext())
							availDate = DateUtility.getDate(availCalInfoIterator.next(), TimeZone.getDefault() ,TimeZone.getDefault());  

						intShifts.addShiftRange(shiftName, startDate, availDate);
						if (!found){
							shiftDates.add(startDate);
							shiftDates.add(availDate);
						}
						Double workMinutes=0.0;
						Double nonWorkMinutes=0.0;
						// Only positive-length ranges get their length in minutes and the
						// work-hour adjustments.
						if (availDate != null && startDate!=null && availDate.after(startDate)) {
							if (availDate != null && startDate !=null && availDate.after(startDate))
							{
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
								// Lookup key: the end date formatted yyyy-MM-dd, a slash, then the
								// shift name.
								String strAvailDateShift = formatter.format(availDate)+"/"+shiftName;

								shiftMinutes =
									(availDate.getTime()-startDate.getTime()) / 60000.0;							

								if (craftWorkHoursMap!=null) {	
									// The inner map is keyed by the resource's _OBJECTID and holds
									// hours, which are multiplied by 60 to become minutes.
									if (craftWorkHoursMap.get(strAvailDateShift)!=null && craftWorkHoursMap.get(strAvailDateShift).get((Long)resource.getProperty("_OBJECTID")) !=null) {
										workMinutes = Double.valueOf((craftWorkHoursMap.get(strAvailDateShift).get((Long)resource.getProperty("_OBJECTID"))).doubleValue()*60);	
									}

								}	

								if (craftNonWorkHoursMap!=null) 
								{
									if (craftNonWorkHoursMap.get(strAvailDateShift)!=null && craftNonWorkHoursMap.get(strAvailDateShift).get((Long)resource.getProperty("_OBJECTID")) !=null) {
										nonWorkMinutes = Double.valueOf((craftNonWorkHoursMap.get(strAvailDateShift).get((Long)resource.getProperty("_OBJECTID"))).doubleValue()*60);	

									}

								}	
							}
						}

						double availabilityLoad = availLoadVal;

						// Zero-length shifts count as one minute
						if (shiftMinutes==0)
							shiftMinutes = 1;
						// The alternate value replaces the multiplier, and both work-hour
						// adjustments are dropped.
						if(alternateAvailHashMap.isEnabled()){
							availabilityLoad= alternateAvailHashMap.getResourceAvailValue
								(shiftName,resource.getProperty("CRAFT").toString(),startDate );
							nonWorkMinutes=0.0;
							workMinutes = 0.0;
						}

						// Ranges ending at or before now are left out.
						if(availabilityDataSet != null && availDate != null && availDate.after(now)) {
							// Example: multiplier 2, an 8-hour shift of 480 minutes, 1.5 work
							// hours and 0.5 non-work hours give 2 × 480 + 90 − 30 = 1020 minutes.
							availabilityDataSet.addData(startDate, availDate, availabilityLoad * shiftMinutes  + workMinutes - nonWorkMinutes);	
						}
					}
					// Each shift's set is keyed by its shift name, so callers can tell the shift
					// sets apart.
					if (availabilityDataSet!=null){
						availabilityDataSet.setName(DATASET_AVAIL);
						availabilityDataSet.setKey(shiftName);
						allsets.add(availabilityDataSet);
					}
				} 
				if (!shiftDates.isEmpty())
					resourceShiftDatesMap.put(resource.getID(), shiftDates); 
				// Turns consecutive pairs into Shift objects; the bound stops before a trailing
				// unpaired date.
				for (int s = 0; s < shiftDates.size()-1; s+=2) {
					shiftDatesList.add(new Shift(shiftDates.get(s), shiftDates.get(s+1)));					
				}
			}
		}
		catch(Exception ex){
			// Errors are logged and swallowed; the sets collected so far are still bucketed and
			// returned below.
			ex.printStackTrace();
			Log.error(ex.getMessage(),ex);
		}

		if (resource.getProperty("CRAFT")!=null)
			return createAvailDataSet(resource.getProperty("CRAFT").toString(), model, allsets);
		else
			return null;
	}

	/**
	 * Records, for each reservation of the resource, its activity, the interruptible flag and the
	 * INTSHIFT value, so the load path can look up an activity's interrupt shift.
	 */
	private IntShiftData createIntShiftData(IMXGanttModel model,IMXResource resource){
		IntShiftData intShifts = new IntShiftData();
		Iterator<IMXReservation> reservationIter = model.reservationIteratorForResource(resource); 
		boolean interruptible=true;
		while(reservationIter != null && reservationIter.hasNext()) {
			IMXReservation reservation = reservationIter.next();
			IMXActivity activity = reservation.getMXActivity();			
			// A missing _INTERRUPTIBLE property counts as not interruptible.
			interruptible = (activity.getProperty("_INTERRUPTIBLE")!=null)?(Boolean)activity.getProperty("_INTERRUPTIBLE"):(Boolean)false;
			String intShift = (String)activity.getProperty("INTSHIFT");
			intShifts.addActivity(resource.getID(), activity.getID(), interruptible,intShift);
		}
		return intShifts;
	}
	/**
	 * Merges every range of every input set into daily, monthly and weekly buckets, keeping the
	 * original sets alongside.
	 */
	private ListAvailDataSets createAvailDataSet(String dataSetName, IMXGanttModel model, 
			List<IDataSet> allsets) {

		ListAvailDataSets listDataSets;
		AbstractShiftBucketDataSet result = null;
		String resourceDisplay = model.getResourceDisplay();
		// Falls back to display mode "2" when the model gives none.
		if(resourceDisplay == null){
			resourceDisplay = "2";
		}
		Iterator<IDataSet> setIterator =allsets.iterator();  
		DailyShiftBucketDataSet dailyDataSet = new DailyShiftBucketDataSet(dataSetName);

		MonthlyShiftBucketDataSet monthlyDataSet = new MonthlyShiftBucketDataSet(dataSetName);

		// Integer.parseInt throws NumberFormatException if the model's week day is null or not
		// numeric.
		int weekDay = Integer.parseInt(model.getWeekDay());
		WeeklyShiftBucketDataSet weeklyDataSet = new WeeklyShiftBucketDataSet(dataSetName,weekDay);
		while (setIterator.hasNext()){
			IDataSet dataSet = (IDataSet) setIterator.next();
			Iterator<DateRangeWithValue> rangeIterator = dataSet.getData().iterator();
			while (rangeIterator.hasNext()){
				DateRangeWithValue range = rangeIterator.next();
				dailyDataSet.addData(range.getStart(),range.getEnd(),range.getValue());
				monthlyDataSet.addData(range.getStart(),range.getEnd(),range.getValue());
				weeklyDataSet.addData(range.getStart(),range.getEnd(),range.getValue());
			}
		}

		listDataSets = new ListAvailDataSets(resourceDisplay);
		listDataSets.shiftBuckets=allsets;
		listDataSets.dailyShiftBucket=dailyDataSet;
		listDataSets.monthlyShiftBucket=monthlyDataSet;
		listDataSets.weeklyShiftBucket=weeklyDataSet;
		return listDataSets;
	}

	/**
	 * Buckets a single load set the same way; a null set or null data yields empty buckets.
	 */
	private ListLoadDataSets createLoadDataSet(String dataSetName, IMXGanttModel model, IDataSet loadDataSet) {
		ListLoadDataSets listDataSets;
		AbstractShiftBucketDataSet result = null;
		String resourceDisplay = model.getResourceDisplay();

		if(resourceDisplay == null){
			resourceDisplay = "2";
		}
		DailyShiftBucketDataSet dailyDataSet = new DailyShiftBucketDataSet(dataSetName);
		MonthlyShiftBucketDataSet monthlyDataSet = new MonthlyShiftBucketDataSet(dataSetName);
		int weekDay = Integer.parseInt(model.getWeekDay());		
		WeeklyShiftBucketDataSet weeklyDataSet = new WeeklyShiftBucketDataSet(dataSetName,weekDay);
		Iterator<DateRangeWithValue> rangeIterator = null;
		if (loadDataSet!=null) {
			rangeIterator =	loadDataSet.getData() != null ? loadDataSet.getData().iterator() : null;
		}

		if (rangeIterator != null){
			while (rangeIterator.hasNext()){
				DateRangeWithValue range = rangeIterator.next();
				dailyDataSet.addData(range.getStart(),range.getEnd(),range.getValue());
				monthlyDataSet.addData(range.getStart(),range.getEnd(),range.getValue());
				weeklyDataSet.addData(range.getStart(),range.getEnd(),range.getValue());
			}
		}
		listDataSets = new ListLoadDataSets(resourceDisplay);
		listDataSets.loadDataSet=loadDataSet;
		listDataSets.dailyShiftBucket=dailyDataSet;
		listDataSets.monthlyShiftBucket=monthlyDataSet;
		listDataSets.weeklyShiftBucket=weeklyDataSet;
		return listDataSets;
	}
	public boolean useOverlappingLoads() {
		try {
			// Overlapping loads need both properties set to true; any lookup failure means false.
			return MicUtil.getBooleanProperty("skd.avail.overlap",false) && MicUtil.getBooleanProperty("skd.load.overlap",false);
		} catch (MXApplicationException e) {
			return false;
		}
	}
	/**
	 * Collects activities from the resource's reservations, attaches them to recorded shifts and
	 * adds one total per shift start to loadDataSet; tool reservations also add their quantity
	 * directly.
	 */
	public ListLoadDataSets getLoadHoursData(IMXGanttModel model,IMXResource resource,
			UserInfo userInfo) 
	{
		// Without a CRAFT, loadDataSet keeps its previous value and the method returns null at the
		// end.
		if (resource.getProperty("CRAFT")!=null)
			loadDataSet = new ShiftDataSet (resource.getProperty("CRAFT").toString());
		ArrayList<WOActivity> activityList = new ArrayList<WOActivity>();
		ReservationLoadHoursDataPolicy resvDat = new ReservationLoadHoursDataPolicy();
		Iterator<IMXReservation> reservationIter = null;
		reservationIter = model.reservationIteratorForResource(resource); 
		if (intShifts==null)
			intShifts = createIntShiftData(model, resource);
		while(reservationIter != null && reservationIter.hasNext()) {
			IMXReservation reservation = reservationIter.next();
			IMXActivity activity = reservation.getMXActivity();			
			// PM activities bypass the labor and tool branches entirely.
			if("PM".equals(activity.getProperty("_OBJECTNAME"))) {
				// PM records take their load from the reservation load policy
				ShiftDataSet pmDataSet = resvDat.getLoadDataSet(model, reservation, userInfo);
				if (pmDataSet == null)
					continue;
				for (DateRangeWithValue dr : pmDataSet.getData()) {
					// Each PM range becomes a non-interruptible activity sized by the reserved
					// resource's quantity.
					activityList.add(new WOActivity(dr.getStart(), dr.getEnd(), dr.getValue(),
							reservation.getMXResource().getQuantity(), false, useOverlappingLoads()));
				}
			}
			else {
				// Activity times are converted from the server's default zone to the user's zone.
				Date actStartDate = DateUtility.getDate(activity.getStartTime(), TimeZone.getDefault() ,userInfo.getTimeZone());  
				Date actEndDate =  DateUtility.getDate(activity.getEndTime(), TimeZone.getDefault() ,userInfo.getTimeZone());  			
				Boolean interruptible =(activity.getProperty("_INTERRUPTIBLE")!=null)?(Boolean)activity.getProperty("_INTERRUPTIBLE"):Boolean.FALSE;
				String intShift = (String)activity.getProperty("INTSHIFT");
				double laborHrs = 0;
				double quantity = 0;

				// Only reservations made for this exact resource ID (ignoring case) contribute
				// load.
				if(reservation.getMXResource().getID().equalsIgnoreCase(resource.getID())) {
					// Tool items are recognised by TOOLITEM appearing in the resource ID.
					if(!resource.getID().contains("TOOLITEM")) {
						Double laborHrsProp = (Double)reservation.getProperty("loadLaborHrs");
						Double qtyProp = (Double)reservation.getDouble("loadDataValue");

						// A reservation missing either value is skipped.
						if ( laborHrsProp != null && qtyProp != null ) {
							laborHrs = laborHrsProp.doubleValue();
							quantity = qtyProp.doubleValue();

							// With an interrupt shift set, the activity is bounded by that shift;
							// if no shift is found, the activity is dropped.
							if(intShift != null && !intShift.isEmpty() && !intShift.equals("0")) {
								Shift shift = intShifts.getIntShift(resource.getID(), activity.getID());
								if(shift !=null) {
									activityList.add(new WOActivity(actStartDate, actEndDate, laborHrs,
											quantity, interruptible.booleanValue(), useOverlappingLoads(), shift.getShiftStartDate(), shift.getShiftEndDate())); 
								}
							} else {
								activityList.add(new WOActivity(actStartDate, actEndDate, laborHrs,
										quantity, interruptible.booleanValue(), useOverlappingLoads())); 
							}

						}
					} else
					{

						Double toolHrsProp = (Double) reservation.getProperty("loadToolHrs");

						Double toolqtyProp = 0.0d;
						toolqtyProp = (Double) reservation.getProperty("loadToolQty");

						// Only the hours property is checked; labor hours stay 0 for tools, and
						// the tool quantity is the load.
						if (toolHrsProp != null && toolqtyProp != null ) {
							quantity = toolqtyProp.doubleValue();

							if(intShift != null && !intShift.isEmpty() && !intShift.equals("0")) {
								Shift shift = intShifts.getIntShift(resource.getID(), activity.getID());
								if(shift !=null) {
									activityList.add(new WOActivity(actStartDate, actEndDate, laborHrs,
											quantity, interruptible.booleanValue(), useOverlappingLoads(), shift.getShiftStartDate(), shift.getShiftEndDate())); 
								}
							} else {
								activityList.add(new WOActivity(actStartDate, actEndDate, laborHrs, 
										quantity, interruptible.booleanValue(), useOverlappingLoads())); 
							}

							// Tool quantity is also added directly over the activity's own range,
							// separate from the per-shift totals below.
							double toolload = quantity;
							if (toolload>0 && loadDataSet!=null)									
								loadDataSet.addData(actStartDate, actEndDate, toolload);
						}
					}
				}
			}
		}

		// Keyed by shift start, so totals are produced in ascending start order.
		TreeMap<Date,ArrayList<WOActivity>> activityHoursMap = new TreeMap<Date,ArrayList<WOActivity>>();
		Date now = getNow(userInfo);

		for (WOActivity act : activityList) {
			int i=0 ;
			long offset = Long.MAX_VALUE	;
			Shift closestAftershiftDate = null;
			DateRange actPeriod = act.period;

			// If the activity ends in the past and past load is not allowed, move it to start now
			if (model != null && actPeriod != null && (!model.isAllowPastLoadEnabled()) && actPeriod.getEnd() != null && actPeriod.getEnd().before(now)) {
				long actDiff = actPeriod.getDurationInMillis();				
				// Only the local period moves, keeping its duration; the activity object itself is
				// unchanged.
				actPeriod = new DateRange(now, new Date(now.getTime() + actDiff));
			}
			for (Shift shiftDate : shiftDatesList) {
				// Tracks the visited shift with the smallest activity-end minus shift-start; for
				// an activity ending at 10:00, with shifts visited at 06:00 (+4h) and then 14:00
				// (−4h), the 14:00 shift wins.
				long dateDiff = actPeriod.getEnd().getTime()-shiftDate.shiftStartDate.getTime();
				if (offset > dateDiff) {
					closestAftershiftDate = shiftDate;
					offset = dateDiff;
				}
				// Every overlapping shift gets the activity listed under that shift's start.
				if (isOverlaping(actPeriod,shiftDate)) {
					act.addOverlappingShifts(shiftDate);
					Date newStartDate = shiftDate.getShiftStartDate();
					if (activityHoursMap.get(newStartDate)==null) {
						ArrayList<WOActivity> activityListNew = new ArrayList<WOActivity>();
						activityListNew.add(act);
						activityHoursMap.put(newStartDate, activityListNew);
					}
					else {
						ArrayList actList = activityHoursMap.get(newStartDate);
						if (!actList.contains(act))
							activityHoursMap.get(newStartDate).add(act);
					}
					i++;

				}
				// Stops after the first shift that starts after the activity ends.
				if (actPeriod.getEnd().before(shiftDate.shiftStartDate)) {
					break;
				}
			}
			// There was no overlapping shift
			if (i == 0 && closestAftershiftDate != null) {
				// With no overlap, the activity falls to the closest shift found above.
				act.addOverlappingShifts(closestAftershiftDate);
				Date newStartDate = closestAftershiftDate.getShiftStartDate();
				if (activityHoursMap.get(newStartDate)==null) {
					ArrayList<WOActivity> activityListNew = new ArrayList<WOActivity>();
					activityListNew.add(act);
					activityHoursMap.put(newStartDate, activityListNew);
				}
				else {
					ArrayList<WOActivity> actList = activityHoursMap.get(newStartDate);
					if (!actList.contains(act))
						activityHoursMap.get(newStartDate).add(act);
				}
			}
		}

		// For each shift start, sums the activity minutes in that shift and spans the earliest
		// start to the latest end among the activities' shifts there.
		for (Date stDate : activityHoursMap.keySet()) {
			Date startShiftDate=null;
			Date endShiftDate=null;   

			Double lmins=0.0;
			for (WOActivity activity : activityHoursMap.get(stDate)) {
				ArrayList<Shift> shifts = new ArrayList<Shift>();
				shifts = activity.getShifts(stDate);
				lmins += activity.getHoursInShift(stDate);
				for (Shift shift : shifts) {
					if (startShiftDate==null || startShiftDate.after(shift.getShiftStartDate()))
						startShiftDate = shift.getShiftStartDate();
					if (endShiftDate == null || endShiftDate.before(shift.getShiftEndDate()))
						endShiftDate = shift.getShiftEndDate();   
				}
			}
			// Zero totals add nothing.
			if (lmins>0 && startShiftDate!=null) {
				if (loadDataSet!=null) {
					loadDataSet.addData(startShiftDate, endShiftDate, lmins);           
				}
			}
		}		

		if (resource.getProperty("CRAFT")!=null)
			return createLoadDataSet(resource.getProperty("CRAFT").toString(), model, loadDataSet);
		else
			return null;
	}

	/**
	 * Strict comparison: an activity from 14:00 to 16:00 does not overlap a shift from 06:00 to
	 * 14:00.
	 */
	private boolean isOverlaping(DateRange activityPeriod, Shift shift) {

		if (activityPeriod.getStart().before(shift.getShiftEndDate()) && activityPeriod.getEnd().after(shift.getShiftStartDate())) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the full availability result, then reads off the value at clickdate; returns 0 when
	 * there is no result.
	 */
	public double getAvailableHoursData(IMXGanttModel model,IMXResource res,
			UserInfo userInfo, Date clickdate,
			AlternateAvailHashMap alternateAvailHashMap) 
	{
		ListAvailDataSets all = getAvailableHoursData(model, res, userInfo, alternateAvailHashMap );
		if (all == null)
			return 0.0;

		double avail = 0.0;
		boolean useOverlapping = false;
		try {
			useOverlapping = useOverlappingAvails();
		} catch (MXApplicationException e) {
			useOverlapping = false;
		}

		Iterator<IDataSet> iterator = all.shiftBuckets.iterator();
		while (iterator.hasNext()) {
			IDataSet dataSet = iterator.next();
			for (DateRangeWithValue dr: dataSet.getData()) {
				if (dr.intersects(clickdate)) {
					// Two ranges of 480 and 240 covering clickdate sum to 720; with overlapping
					// enabled, the last one iterated replaces the value, giving 240.
					if (useOverlapping) {
						avail=dr.getValue();
					} else {
						avail += dr.getValue();
					}
				}
			}		 	   	           
		}
		return avail;
	}

	public double getLoadHoursData(IMXGanttModel mxGanttModel,
			IMXResource res, UserInfo userInfo, Date clickdate)
					throws RemoteException, MXException {

		// Rebuilds the load result; a missing set returns 0.
		ListLoadDataSets loadSets = getLoadHoursData(mxGanttModel, res, userInfo);
		IDataSet loadData = (loadSets == null) ? null : loadSets.loadDataSet;
		if (loadData == null)
			return 0.0;

		double load = 0;
		boolean useOverlapping = false;
		try {
			// Chooses between replacing and summing from the availability overlap property.
			useOverlapping = useOverlappingAvails();
		} catch (MXApplicationException e) {
			useOverlapping = false;
		}
		for (DateRangeWithValue dr : loadData.getData()) {
			if (dr.intersects(clickdate)) {
				if (useOverlapping) {
					load=dr.getValue();					
				} else {
					load += dr.getValue();
				}
			}
		}
		return load;
	}
	/**
	 * Number of full shifts needed to cover avail minutes: 1000 minutes over a 480-minute shift
	 * gives ceil(2.08) = 3.
	 */
	public double getLaborCrewTotalhours(double avail, AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo) {	 

		if(shiftInfo == null)
			return 0.0D;

		if ( avail <= 0.0 )	
			return 0.0d;

		// Shift length in minutes.
		double duration = ((shiftInfo.end.getTime() - shiftInfo.start.getTime()) / 1000.0) / 60.0;	   
		double addCapacityQtt = Math.ceil(avail / duration);

		return addCapacityQtt;
	}

	/**
	 * Load in excess of availability, never negative: a load of 600 against 480 available gives
	 * 120.
	 */
	public double getAdditionalCapacity(double load, double avail) {
		return ( load <= avail ? 0.0D : load - avail);	 
	}

	/**
	 * Rounds the excess minutes up to whole shifts: 120 extra minutes over a 480-minute shift
	 * gives ceil(0.25) = 1.
	 */
	public double getAdditionalCapacityQuantity(double addCapacity, AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo) {	 
		if ( addCapacity <= 0.0 )
			return 0.0d;

		if(shiftInfo == null)
			return 0.0d;

		double shiftTotal = ((shiftInfo.end.getTime() - shiftInfo.start.getTime()) / 1000.0) / 60.0;
		double addCapacityQtt = addCapacity / shiftTotal;

		return Math.ceil(addCapacityQtt);
	}

}
