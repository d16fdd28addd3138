/*
 * Tracks, per resource and activity, the shift ranges seen so far so that an activity's
 * interruption shift can be looked up. Activities are registered with addActivity. Each
 * addShiftRange call then appends a range to every registered activity under that shift name, and
 * getIntShift returns the first range stored under the activity's own intShiftName. An activity
 * registered after a range was added does not receive that range, so registration must come first.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class IntShiftData{
	/**
	 * Maps a resource id to a ResourceIntShiftsData whose activities map is keyed by activity id.
	 */
	HashMap<String,ResourceIntShiftsData> resources = new HashMap<String,ResourceIntShiftsData>();
		
	public void addActivity(String resourceId, String activityId, boolean interruptible, String intShiftName){
		
		if (!this.resources.containsKey(resourceId)){
			this.resources.put(resourceId,new ResourceIntShiftsData(resourceId));			
		}
		
		// Registering an activity again keeps the interruptible flag and shift name from its first
		// registration.
		if (!this.resources.get(resourceId).activities.containsKey(activityId)){
			this.resources.get(resourceId).activities.put(activityId, new ActivityIntShiftsData(activityId, interruptible, intShiftName));			
		}
	}
	
	/**
	 * Returns null when either the resource or the activity is unknown.
	 */
	public ActivityIntShiftsData getActivity(String resourceId, String activityId){
		ActivityIntShiftsData toreturn = null;
		if (this.resources.containsKey(resourceId) && this.resources.get(resourceId).activities.containsKey(activityId)){
			toreturn = this.resources.get(resourceId).activities.get(activityId);			
		}
		return toreturn;
	}
		
	public void addShiftRange(String shiftName, Date startDate, Date endDate)
	{
		
		Iterator<Map.Entry<String,ResourceIntShiftsData>> itres = this.resources.entrySet().iterator();
		while (itres.hasNext()){
			ResourceIntShiftsData res = itres.next().getValue();
			
			Iterator<Map.Entry<String,ActivityIntShiftsData>> itact = res.activities.entrySet().iterator();
			while (itact.hasNext()){
				ActivityIntShiftsData act = itact.next().getValue();
				// Each branch below appends in the same way, so every activity receives every
				// range whatever its flag and shift name. Ranges accumulate per shift name in call
				// order.
				if (act.intShiftName!=null && !act.intShiftName.isEmpty())
				{
					if (act.interruptible && act.intShiftName.equals(shiftName))
					{
						if (act.shifts.containsKey(shiftName))
						{
							act.shifts.get(shiftName).shifts.add(new Shift(startDate, endDate));
						}
						else
						{
							ShiftData sd = new ShiftData();
							sd.shifts.add(new Shift(startDate, endDate));
							act.shifts.put(shiftName, sd);
						}
					}
					else
					{
						if (act.shifts.containsKey(shiftName))
						{
							act.shifts.get(shiftName).shifts.add(new Shift(startDate, endDate));
						}
						else
						{
							ShiftData sd = new ShiftData();
							sd.shifts.add(new Shift(startDate, endDate));
							act.shifts.put(shiftName, sd);
						}
					}
				}
				else
				{
					if (act.shifts.containsKey(shiftName))
					{
						act.shifts.get(shiftName).shifts.add(new Shift(startDate, endDate));
					}
					else
					{
						ShiftData sd = new ShiftData();
						sd.shifts.add(new Shift(startDate, endDate));
						act.shifts.put(shiftName, sd);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first range added under the activity's intShiftName. It returns null when the
	 * activity is unknown, has no intShiftName, or no range has been added under that name yet.
	 */
	public Shift getIntShift(String resourceId, String activityId)
	{
		Shift toreturn = null;
		ActivityIntShiftsData act = getActivity(resourceId,activityId);
		if (act!= null && act.intShiftName!=null && !act.intShiftName.isEmpty())
		{
			if (act.shifts.containsKey(act.intShiftName))
			{
				toreturn = act.shifts.get(act.intShiftName).shifts.get(0);	
			}
		}
		return toreturn;
	}
	
	
}
