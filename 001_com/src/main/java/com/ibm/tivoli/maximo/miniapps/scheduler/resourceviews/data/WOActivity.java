package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.util.DateRange;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import psdi.app.common.DateUtility;

/**
 * An activity's time span and labour minutes, spread over the shifts registered with it; naturally
 * ordered by start date.
 */
public class WOActivity implements Comparable<WOActivity> {
	public DateRange period=null;
	public DateRange intShiftPeriod = null;
	double hours;
	double resource_qty;
	boolean interruptible;
	boolean useOverlappingShifts = false;
	// holds shift date range that overlap with activity date range
	private ArrayList<Shift> overlappingShifts = new ArrayList<Shift>();

	public WOActivity(Date activityStartDate, Date activityEndDate, double hours,
			double resource_qty, boolean interruptibleFlag, boolean useOverlappingShifts) {
		super();
		
		this.period = new DateRange(activityStartDate, activityEndDate);

		this.hours = hours;
		this.resource_qty = resource_qty;
		this.interruptible = interruptibleFlag;
		this.useOverlappingShifts = useOverlappingShifts;
		
	}
	
	public WOActivity(Date activityStartDate, Date activityEndDate, double hours,
			double resource_qty, boolean interruptibleFlag, boolean useOverlappingShifts, Date intShiftStartTime, Date intShiftEndTime) {
		this(activityStartDate, activityEndDate, hours, resource_qty, interruptibleFlag, useOverlappingShifts);
		this.intShiftPeriod = new DateRange(intShiftStartTime, intShiftEndTime);
	}

	/**
	 * @return Returns the interruptible.
	 */
	public boolean getInterruptible() {
		return interruptible;
	}

	/**
	 * @return Returns the activityStartDate.
	 */
	public Date getActivityStartDate() {
		return (Date)period.getStart();
	}

	/**
	 * @param activityStartDate
	 *            The activityStartDate to set.
	 */
	public void setActivityStartDate(Date activityStartDate) {
		
		this.period.setStart(activityStartDate);
	}

	/**
	 * @return Returns the activityEndDate.
	 */
	public Date getActivityEndDate() {
		return (Date)period.getEnd();
	}

	/**
	 * @param activityEndDate
	 *            The activityEndDate to set.
	 */
	public void setActivityEndDate(Date activityEndDate) {
		this.period.setEnd(activityEndDate);
	}

	/**
	 * Returns this activity's minutes in the registered shift starting at the given date, or 0
	 * when none starts there.
	 */
	public double getHoursInShift(Date shiftStartDate){
		if(shiftStartDate == null){
			return 0;
		}
		//Check if shift has overlapping activity
		Iterator<Shift> iter = overlappingShifts.iterator();
		while(iter.hasNext()){
			Shift shift = (Shift)iter.next();
			if(shift.getShiftStartDate().equals(shiftStartDate))
				return getFractionOverlap(shiftStartDate);
		}
		return 0;
	}
	
	/**
	 * Without useOverlappingShifts the passed shift is trimmed in place against each existing one.
	 * Existing 8-16 with new 12-20 gives 16-20; with new 6-10 it gives 6-8. A new 8-16 ends as
	 * 16-16 and is dropped.
	 */
	public void addOverlappingShifts(Shift shift) {
		//If useOverlappingShifts is not set, then remove the overlap
		if (!useOverlappingShifts) {

			Iterator<Shift> iter = overlappingShifts.iterator();
			while (iter.hasNext()) {
				Shift existingShift = (Shift) iter.next();

				if (isOverlapingShift(shift, existingShift)) {
					// A shift starting within an existing shift starts at the existing shift's end
					if (shift.getShiftStartDate().after(
							existingShift.shiftStartDate)
							|| shift.getShiftStartDate().equals(
									existingShift.shiftStartDate)) {
						shift.shiftStartDate = existingShift.getShiftEndDate();
					}
					// A shift starting before an existing shift ends at the existing shift's start
					if (shift.getShiftStartDate().before(
							existingShift.shiftStartDate)
							|| shift.getShiftStartDate().equals(
									existingShift.shiftStartDate)) {
						shift.shiftEndDate = existingShift.getShiftStartDate();
					}
				}

			}
		}

		//Only add the shift if its start is still before its end
		if (shift.getShiftStartDate().before(shift.getShiftEndDate())) {
			overlappingShifts.add(shift);
		}
	}
	
	public int getOverlappingShiftsCount(){
		return overlappingShifts.size();
	}
	
	/**
	 * Strict comparisons: shifts that only touch end to start do not overlap.
	 */
	private boolean isOverlapingShift(Shift shift1, Shift shift2) {
		if (shift1.getShiftStartDate().before(shift2.getShiftEndDate())
				&& shift1.getShiftEndDate().after(shift2.getShiftStartDate())) {
			return true;
		}
		return false;
	}

	/**
	 * To sort a collection of activity according to ascending order of it's start dates.
	 */
	public int compareTo(WOActivity obj){
		//Entries are of type WoActivity
		WOActivity s = obj;
		return this.getActivityStartDate().compareTo(s.getActivityStartDate());
	}
	
	/*
	 * Returns the list of overlapping shifts that have same shiftStart Date
	 */
	public ArrayList<Shift> getShifts(Date shiftStartDate) {
	
		ArrayList<Shift> shifts = new ArrayList<Shift>();
		for (int i = 0; i < overlappingShifts.size(); i++) {
			if(overlappingShifts.get(i).getShiftStartDate().equals(shiftStartDate))
			  shifts.add(overlappingShifts.get(i));
		}
		return shifts;
	}

	/**
	 * Distributes the activity minutes (hours * resource quantity * 60) over the
	 * overlapping shifts in order and returns the part that falls into the shift
	 * starting at the given date. The last shift takes whatever remains.
	 */
	public double getFractionOverlap(Date shiftStartDate) {
		
		// This local list shadows the field and holds only the shifts usable for this calculation.
		ArrayList<Shift> overlappingShifts = new ArrayList<Shift>();
		if(this.overlappingShifts.size()>0){
			for(int i = 0; i < this.overlappingShifts.size(); i++){
				Shift currentShiftDateRange = this.overlappingShifts.get(i);
				boolean canDo = true;
				/*
				 * for an interruptible activity only use shifts whose end time matches
				 * the interrupted period's end or whose start time matches its start
				 */
				if(interruptible && intShiftPeriod != null && intShiftPeriod.getStart() != null && intShiftPeriod.getEnd() != null){
					// For an interruptible activity a shift is kept when its end matches the
					// interrupted period's end or its start matches its start.
					if((DateUtility.compareTime((Date)intShiftPeriod.getEnd(), currentShiftDateRange.getShiftEndDate())!=0)
							&&(DateUtility.compareTime((Date)intShiftPeriod.getStart(), currentShiftDateRange.getShiftStartDate())!=0) ){
						canDo = false;
					}
				}
				if(canDo)
					overlappingShifts.add(currentShiftDateRange);
				}
		}
		Shift shiftStart = null;
		HashMap<Shift, Double> shiftFractionMap = new HashMap<Shift, Double>();
		// Total minutes to distribute, e.g. 2 hours with quantity 3 gives 360.
		double activityInMin = this.hours*this.resource_qty*Double.valueOf(60);
		Date actStartDate = getActivityStartDate();
		Date actEndDate = getActivityEndDate();
		if(overlappingShifts.size() >0){
			for (int i = 0; i < overlappingShifts.size(); i++) {
				double shiftFraction=0;
				Shift currentShiftDateRange = (Shift)overlappingShifts.get(i);
				
				//Start at the later of activity start and shift start
                Date startDate = DateUtility.getMaxDate(actStartDate, currentShiftDateRange.getShiftStartDate()) ;
                             
                Date endDate = null;
                
                //If the activity ends before the shift starts, take the shift end
                if(actEndDate.before(currentShiftDateRange.getShiftStartDate()) ){
                	endDate = currentShiftDateRange.getShiftEndDate();
                }else{
                	endDate = DateUtility.getMinDate(actEndDate, currentShiftDateRange.getShiftEndDate()) ;
                }
				
				
				double diffInMin = DateUtility.durationBetweenTwoDates(startDate, endDate) *60 ;
				
				// A negative duration means the activity does not fall into this shift
				if(diffInMin<0 ){
				    return 0;
				}
				
				// The last shift takes all remaining minutes, even beyond its own capacity.
				if(i==overlappingShifts.size()-1  ){
				    shiftFraction = activityInMin;
				}else {
				    
				    double diffInMinWithLaborResourceQty = diffInMin * this.resource_qty ;
				    // Earlier shifts are capped at overlap times quantity, e.g. 60 minutes times 3
				    // takes 180 of 360, leaving 180.
				    shiftFraction =  (activityInMin > diffInMinWithLaborResourceQty)?diffInMinWithLaborResourceQty:activityInMin ;
				}
				activityInMin = activityInMin  -  shiftFraction;
				// When several shifts share the start date, the last one wins.
				if(currentShiftDateRange.getShiftStartDate().equals(shiftStartDate)){
					shiftStart = currentShiftDateRange;
				}
				
				shiftFractionMap.put(currentShiftDateRange, (shiftFraction > 0 ?shiftFraction:0) );
			}
			// With no matching shift the key is null and 0 is returned.
			return shiftFractionMap.containsKey(shiftStart)?shiftFractionMap.get(shiftStart).doubleValue():0;
		}
		return 0;
	}
	
}
