/*
 * Computes how long an activity runs for its tooltip: the elapsed time between its start and end
 * dates, minus non-working time when the activity is marked interruptible. Non-working time comes
 * from the activity's own shift when INTSHIFT is set, and otherwise from SKDActivityDuration's
 * general lookup. The result is formatted by formatDuration.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDActivityDuration;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.util.Date;

/**
 * This function calculates the duration of the activity between its start and end time,
 * less non-working time for interruptible activities, and formats it as a duration
 */
public class DurationFunction implements GanttTextResolver.TextFunction {
	public static final String FUNCTION_NAME = "duration";
	public static final GanttTextResolver.TextFunction INSTANCE = new DurationFunction();
	
    /**
     * The tag argument is ignored; the activity always comes from getActivity.
     */
    public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
        SKDActivityDuration actDur = new SKDActivityDuration(textResolver.getUserInfo(), textResolver.getModel());
        Date startTime = getActivity(textResolver).getDate("startTime");
        Date endTime = getActivity(textResolver).getDate("endTime");
        
        Boolean bInterruptable = (Boolean)getActivity(textResolver).getBoolean("_INTERRUPTIBLE");
        boolean isInterruptable = false;
        // A missing _INTERRUPTIBLE flag counts as not interruptible, so nothing is subtracted.
        if (bInterruptable!= null) {
        	isInterruptable = bInterruptable.booleanValue();
        }
        
        String intShift = getActivity(textResolver).getString("INTSHIFT");
        
        double durationInDouble=0;
        
        Log.debug("DurationFunction: start: {}, end: {}, interrupt: {}", new Object[] {startTime, endTime,bInterruptable});
        try {
        	durationInDouble = actDur.durationBetweenTwoDates(startTime, endTime);
        	
        	// Example: if the span measures 10 and the non-working time inside it is 2, then 8 is
        	// formatted.
        	if (isInterruptable) {
        		double nwTime = 0;
        		if (intShift != null && !intShift.isEmpty()) {
        			nwTime = actDur.getNonWorkingHoursBetweenStartAndEndDatesForShift(intShift, startTime, endTime);
        		} else {
        			nwTime = getNonWorkingHoursBetweenStartAndEndDates(actDur, startTime, endTime);
        		}
                
                Log.debug("DurationFunction: Duration: {}, NWTIME {}", new Object[] {durationInDouble, nwTime});
                        
                durationInDouble -= nwTime;
        	}
        	Log.debug("DurationFunction: Duration: {}, Fmt: {}", new Object[] {durationInDouble, FormatUtil.formatDuration(durationInDouble)});
        	
        	return FormatUtil.formatDuration(durationInDouble);        
        } catch(Throwable t) {
        	Log.error("Failed to calculate duration",t);
        }
       	return "";
	}
    
    /**
     * Package-visible, so a subclass in this package can supply a different non-shift lookup.
     */
    double getNonWorkingHoursBetweenStartAndEndDates(SKDActivityDuration actDur, Date startDate, Date endDate) throws Exception {
    	return actDur.getNonWorkingHoursBetweenStartAndEndDates(startDate, endDate);
    }

	/**
	 * This will get the 'IMXActivity' for this document.
	 * This can be overloaded if the TextResolver does not have the data as specific activity on it
	 * @param textResolver
	 * @return
	 */
	protected IMXActivity getActivity(GanttTextResolver<?> textResolver) {
		// Casts the resolver's data to IMXActivity; subclasses override this when the activity is
		// held elsewhere.
		return (IMXActivity) textResolver.getData();
	}
}
