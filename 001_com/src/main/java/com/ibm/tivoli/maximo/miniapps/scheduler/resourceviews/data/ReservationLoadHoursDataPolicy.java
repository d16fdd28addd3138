/*
 * Builds the time-phased load, in hours, that a reservation places on its resource as a
 * ShiftDataSet of start, end and value entries. For PM activities with a pmloadDataValue list, the
 * segments are sorted and split so that overlaps carry the summed load. PM tool reservations
 * (WPTOOL or JOBTOOL) without that list get one entry per forecast segment. Everything else
 * spreads the reservation's loadDataValue over the activity span, or, for interruptible
 * activities, over the working gaps between nonworking periods. On this last path a zero-length
 * activity yields null.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDActivityDuration;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXReservation;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.buckets.ShiftDataSet;

import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import psdi.security.UserInfo;

public class ReservationLoadHoursDataPolicy   {

	public ShiftDataSet getLoadDataSet(IMXGanttModel ganttModel, IMXReservation reservation, UserInfo userInfo){
		
		IlvGeneralReservation gRes = (IlvGeneralReservation) reservation;
		IlvGeneralActivity act = (IlvGeneralActivity) (IlvGeneralActivity)gRes.getActivity();
	    // The PM test reads the object name from the activity and ignores case.
	    String objectName = (String)act.getProperty("_OBJECTNAME");
	    
	    
	    if(objectName != null && objectName.equalsIgnoreCase("PM")) {
				    
	    	 ArrayList<SKDPMResourceInfo> resList = (ArrayList<SKDPMResourceInfo>)gRes.getProperty("pmloadDataValue");
	    	 
	    	 if(resList != null && resList.size()>0) {
	    		 
	    		// Sorted by start time; the TreeSet keeps segments that share a start time because
	    		// SegmentComparator does not report them as equal.
	    		TreeSet<SKDPMResourceInfo> segSet = sortSegmentList(resList);
	    			
	    		// The segments are copied so that the splitting below changes the copies, not the
	    		// objects in the reservation's list. Only start, end, craftLoad and craftLoadHrs
	    		// are carried over.
	    		resList = new ArrayList<SKDPMResourceInfo>();
	    		Iterator<SKDPMResourceInfo> segIterator = segSet.iterator();
	    		
	    		while(segIterator.hasNext()){
	    			SKDPMResourceInfo resInfo = segIterator.next();
	    			SKDPMResourceInfo resInfoX = new SKDPMResourceInfo();
	    			resInfoX.setStartTime(resInfo.getStartTime());
	    			resInfoX.setEndTime(resInfo.getEndTime());
	    			resInfoX.setCraftLoad(resInfo.getCraftLoad());
	    			resInfoX.setCraftLoadHrs(resInfo.getCraftLoadHrs());
	    			resList.add(resInfoX);
	    		}
	    		
	    		// Split overlapping segments so the overlap carries the summed load
	    		for(int i = 0; i< resList.size(); i++)
	    		{
	    			SKDPMResourceInfo curResInfo = (SKDPMResourceInfo)resList.get(i);
	    			if((i+1) < resList.size()) {
	    				SKDPMResourceInfo nextResInfo = (SKDPMResourceInfo)resList.get(i+1);
	    				Date nextStartTime = nextResInfo.getStartTime();
	    				Date nextEndTime = nextResInfo.getEndTime();
	    				Double curLoad = new Double(curResInfo.getCraftLoadHrs());
	    				Double nextLoad = new Double(nextResInfo.getCraftLoadHrs());
	    				Date curEndTime = curResInfo.getEndTime();
	    				long nextStart = nextResInfo.getStartTime().getTime();
	    				long nextEnd = nextResInfo.getEndTime().getTime();
	    				long curEnd = curResInfo.getEndTime().getTime();
	    				// Nested case: current 8-12 with load 2 and next 10-11 with load 3 become
	    				// 8-10 (2), 10-11 (5) and 11-12 (2); the trailing piece takes the current
	    				// load.
	    				if(nextStart < curEnd) {
	    					curResInfo.setEndTime(nextStartTime);
	    					SKDPMResourceInfo newResInfo = new SKDPMResourceInfo();
	    					newResInfo.setStartTime(nextStartTime);
	    					if(nextEnd < curEnd) {
	    						newResInfo.setEndTime(nextEndTime);
	    						nextResInfo.setStartTime(nextEndTime);
	        					nextResInfo.setEndTime(curEndTime);		
	        					nextResInfo.setCraftLoadHrs(curLoad);
	    					}
	    					else {
	    						newResInfo.setEndTime(curEndTime);
	    						nextResInfo.setStartTime(curEndTime);
	        					nextResInfo.setEndTime(nextEndTime);	
	    					}
	    				
	    					// When both segments start at the same time, the current segment
	    					// shrinks to zero length and is dropped when the set is built below.
	    					newResInfo.setCraftLoadHrs(curLoad+nextLoad);
	    					resList.add(i+1, newResInfo);
	    					// The trimmed next segment may now start after a later one: the rest is kept
	    					// in start order and splitting goes on from the inserted overlap.
	    					resList.subList(i + 1, resList.size()).sort(Comparator.comparing(SKDPMResourceInfo::getStartTime));
	    				}
	    			}
	    		}
	    					        	 
	        	ShiftDataSet segmentlist = new ShiftDataSet("pmloadhours");
	        	
	        	for(int i=0; i< resList.size(); i++ ) {
	        		
	        		SKDPMResourceInfo resInfo = (SKDPMResourceInfo)resList.get(i);
	    			// Zero-length segments produced by splitting add no entry.
	    			if(resInfo != null && resInfo.getStartTime().compareTo(resInfo.getEndTime()) != 0) {
	    				segmentlist.addData(resInfo.getStartTime(), resInfo.getEndTime(), resInfo.getCraftLoadHrs());
	    			}
	    		}
	
    		    return segmentlist;
	    	 }
	    	 else {
	    		 
	    		 // This tool check reads the object name from the reservation, not from the
	    		 // activity.
	    		 String resobjectName = (String)gRes.getProperty("_OBJECTNAME");
	    		 
	    		 if(resobjectName != null &&
	    				 (resobjectName.equalsIgnoreCase("WPTOOL") ||
	    						 resobjectName.equalsIgnoreCase("JOBTOOL")) ) {
	    			 
	    			 Double ld = ((MXReservation)gRes).getDouble("loadDataValue");
	    			 
	    			 if (ld == null)
	 		    		ld = new Double(0.0);
	    			 
	        		 ShiftDataSet segmentlist = new ShiftDataSet("pmtool_loadhours");
	  
	 	        	if(act instanceof MXActivity) {
	 	        		MXActivity pm = (MXActivity)act;
	 	        		Integer segmentCount = (Integer)pm.getProperty("_PMFORECAST-SEGMENTCOUNT");
	 	        		String startSeqNo = (String)pm.getProperty("_PMFORECAST-SEGMENTSTARTSEQ");
	 	        		
	 	        		if (segmentCount != null && startSeqNo != null) {
	 	        			// Example: a start sequence of "3" with a count of 2 reads
	 	        			// PMFORECAST-SEGMENT3 and PMFORECAST-SEGMENT4. X gives each segment's
	 	        			// start and Y its end, and every segment carries the full
	 	        			// loadDataValue.
	 	        			int startSeqNoValue = new Integer(startSeqNo);
	 	        			int total = (startSeqNoValue + segmentCount);
	 	        									
	 	        			for( int i=startSeqNoValue; i < total; i++) {
	 	        				Date lastSegmentStartDate = (java.util.Date)pm.getProperty("PMFORECAST-SEGMENT"+i+"-X");
	 	        				Date lastSegmentEndDate = (java.util.Date)pm.getProperty("PMFORECAST-SEGMENT"+i+"-Y");
	 	        				
	 	    	    			segmentlist.addData(lastSegmentStartDate, lastSegmentEndDate, ld);
	 	        				
	 	        			}
	 	        		}
	 	        	}
	 	        	
	 	        	// The set is returned empty when the activity is not an MXActivity or the
	 	        	// segment count or start sequence is missing.
	 	        	return segmentlist;
	    		 }
	    	 }
		}

    	
    	// This path is reached by non-PM activities and by PM reservations that have no segment
    	// list and are not tool reservations.
    	Double ld = ((MXReservation)gRes).getDouble("loadDataValue");
    	
    	if (ld == null){
    		ld = new Double(0.0f);
    	}
    	
    	SKDActivityDuration actDur = new SKDActivityDuration(userInfo, (MXGanttModel)ganttModel);
    	IMXActivity ilvactivity = reservation.getMXActivity();
    	Date startTime = (Date)ilvactivity.getStartTime();
    	Date endTime = (Date)ilvactivity.getEndTime();
    	
    	// A zero-length activity returns null rather than an empty set, so callers must check for
    	// null.
    	if (startTime.equals(endTime)){
    		return null;
    	}
    	
    	try {
        	boolean isAcrivityInterruptible = false;

    		// When the property is absent, the activity is treated as not interruptible.
    		Object v = ((IlvGeneralActivity)ilvactivity).getProperty("_INTERRUPTIBLE");
    		
    		if(v != null) {
    			Boolean b = (Boolean)v;
    			isAcrivityInterruptible = b;
    		}
        	
    		if (isAcrivityInterruptible){
				LinkedHashSet<TreeSet<Date>> nwDates = null;
		    	nwDates = actDur.getNWDateListBetweenDates(startTime, endTime);
		    	Date myStart = startTime;
		    	ShiftDataSet arraylist = new ShiftDataSet("loadhours_activity");
		    	if (nwDates != null){
			    	for (Iterator i=nwDates.iterator(); i.hasNext();){
				    	TreeSet<Date>pair = (TreeSet<Date>)i.next();
				    	Object[] nwdatepair = (Object[])pair.toArray();
				    	// toArray on a TreeSet returns the dates in ascending order, so element 0
				    	// is the nonworking start. A pair whose two dates are equal collapses to
				    	// one element and is skipped.
				    	if (nwdatepair != null && nwdatepair.length == 2){
				
				    		Date nwStartTime = (Date)nwdatepair[0];
							Date nwEndTime = (Date)nwdatepair[1];
							
							if ((nwStartTime != null) && (nwEndTime != null))
							{
				                // If a nonworking period covers the whole activity, a single 0
				                // entry is recorded and the loop stops; myStart is still
				                // startTime, so the set is returned as is.
				                if (nwStartTime.equals(startTime) && nwEndTime.equals(endTime))
				                {
				                	arraylist.addData(startTime, endTime, 0.0);
				                	break;
				                }
				                // A nonworking period that starts exactly where the current
				                // working piece starts leaves no gap, so the loop jumps past it.
				                if (myStart.equals(nwStartTime))
				                {				             
				                	myStart = nwEndTime;
				                    continue;
				                }
				
				                // Example: activity 8-18 with nonworking 12-13 adds 8-12 at ld and
				                // moves myStart to 13.
				                arraylist.addData(myStart, nwStartTime, ld);				             
				                myStart = nwEndTime;
							}
				    	}
			    	}
			        // When no working piece was recorded, whether because there were no nonworking
			        // periods or all of them led the span, the rest from myStart to the end is
			        // added.
			        if (arraylist.getData().size() == 0)
			        {
			        	arraylist.addData(myStart, endTime, ld);	
			            
			            return arraylist;
			        }
			        // Adds the trailing piece after the last nonworking period; it is skipped when
			        // that period ended at the end time. Continuing the example, 13-18 is added.
			        if (!myStart.equals(startTime) && !myStart.equals(endTime))
			        {
			        	arraylist.addData(myStart, endTime, ld);				
			            
			            return arraylist;
			        }
			        return arraylist;
		    	}
    		}
    	}
    	catch (Exception e){
    		// On any failure the method falls through to the single full-span entry below.
    		Log.debug("Failed to calculate Reservation load data policy.", e);
    	}
    	// Used for non-interruptible activities and as the fallback: one entry over the whole
    	// activity span.
    	ShiftDataSet arraylist = new ShiftDataSet("loadhours");
    	arraylist.addData(startTime, endTime, ld);
    	return arraylist;
	}
	
	protected TreeSet<SKDPMResourceInfo> sortSegmentList(ArrayList<SKDPMResourceInfo> segmentlist) {
        
		TreeSet<SKDPMResourceInfo> segmentSet = new TreeSet<SKDPMResourceInfo>(new SegmentComparator());
		segmentSet.addAll(segmentlist);
        return segmentSet;
    }
		
	// Never returns 0 for distinct segments, so the TreeSet keeps segments with equal start times
	class SegmentComparator implements Comparator<SKDPMResourceInfo> {
        
		public SegmentComparator(){
        
		}
		public int compare(SKDPMResourceInfo o1, SKDPMResourceInfo o2) {
        
			// The identity check gives 0 only for the same object, so TreeSet still recognises a
			// segment that is already present.
			if (o1 == o2) 
				return 0;	
			if(o1.getStartTime().getTime() > o2.getStartTime().getTime())
				return 1;				
			else if (o1.getStartTime().getTime() < o2.getStartTime().getTime())
				return -1;
			else 
				return 1;
		}
	}
}
