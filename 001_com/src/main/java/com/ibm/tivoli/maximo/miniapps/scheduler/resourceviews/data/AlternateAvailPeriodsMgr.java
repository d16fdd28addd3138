/*
 * Holds one resource's override availability, a default value plus dated ranges that each carry a
 * quantity, and picks the value that applies on a date. AlternateAvailHashMap creates instances,
 * fills the protected fields and adds ranges in its query order. Both lookup methods use the same
 * selection: among the ranges that cover the date, the latest-added start day wins, then the
 * latest end.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;
import com.ibm.tivoli.maximo.util.Range;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import psdi.app.common.DateUtility;

public class AlternateAvailPeriodsMgr {
	
	protected String calendar = null;
	protected String shift = null;
	protected String item = null;
	protected String craft = null;
	protected String crewType = null;
	protected String projectName = null;
	/**
	 * AlternateAvailHashMap passes this back in as the defaultvalue argument of the lookups.
	 */
	protected double defaultValue = 0.0f;
	
	/**
	 * Kept in addRange order; because the loader adds rows sorted by start and end, later entries
	 * have later or equal starts.
	 */
	private ArrayList<DateRangeWithValue> ranges = new ArrayList<DateRangeWithValue>();
	
	protected AlternateAvailPeriodsMgr(){
				
	}		
	
	public int rangeCount(){
		return this.ranges.size();
	}	
	
	/**
	 * Example with ranges added as Jan 1-10 value 5, Jan 5-8 value 3 and Jan 5-12 value 4, and a
	 * date of Jan 7: all three cover it, and after reversing the Jan 5 start is proposed. Jan 5-12
	 * and Jan 5-8 share that day, and sorting by end descending picks Jan 5-12, so the result is
	 * 4. When no range covers the date, defaultvalue is returned.
	 */
	public double getToolitemAlternateAvailValue(String res, Date date, double defaultvalue){
		double toreturn = defaultvalue;
		
		if (!this.ranges.isEmpty()){
			ArrayList<DateRangeWithValue> candidates1 = new ArrayList<DateRangeWithValue>();
			for (DateRangeWithValue range : this.ranges){
				if (DateUtility.betweenDaysOnly(date, (Range) range, true,true)){
					candidates1.add(range);
				}
			}
			if (!candidates1.isEmpty()){
				if (candidates1.size() == 1){
					toreturn = candidates1.get(0).getValue();
				}else{
					// Reversing puts the last-added match first; with ranges added in start order,
					// that is the match with the latest start.
					Collections.reverse(candidates1); 
					Date proposedStartDate = candidates1.get(0).getStart();
					ArrayList<DateRangeWithValue> candidates2 = new ArrayList<DateRangeWithValue>();
					for (int i=0; i<candidates1.size(); i++){
						// Only matches whose start falls on the same day as the proposed start are
						// kept, so an earlier, wider range loses to a later one.
						if (DateUtility.timeDiffInDays(candidates1.get(i).getStart(), proposedStartDate)==0){
							candidates2.add(candidates1.get(i));
						}
					}
					if (!candidates2.isEmpty()){
						if (candidates2.size() == 1){
							toreturn = candidates2.get(0).getValue();
						}else{
							// Sorts by end date descending so the match that runs longest wins
							// among equal starts.
							Collections.sort(candidates2, new Comparator<DateRangeWithValue>(){
								@Override
								public int compare(DateRangeWithValue range1, DateRangeWithValue range2)
								{
									return range2.getEnd().compareTo(range1.getEnd());
								}
							});
							toreturn = candidates2.get(0).getValue();
						}
					}					
				}
			}
		}
		return toreturn;
	}
	
	public double getResourceAvailValue(String shift, String res, Date date, double defaultvalue){
		double toreturn = defaultvalue;
		
		if (!this.ranges.isEmpty()){
			ArrayList<DateRangeWithValue> candidates1 = new ArrayList<DateRangeWithValue>();
			for (DateRangeWithValue range : this.ranges){
				if (DateUtility.betweenDaysOnly(date, (Range) range, true,true)){
					candidates1.add(range);
				}
			}
			if (!candidates1.isEmpty()){
				if (candidates1.size() == 1){
					toreturn = candidates1.get(0).getValue();
				}else{
					Collections.reverse(candidates1); 
					Date proposedStartDate = candidates1.get(0).getStart();
					ArrayList<DateRangeWithValue> candidates2 = new ArrayList<DateRangeWithValue>();
					for (int i=0; i<candidates1.size(); i++){
						if (DateUtility.timeDiffInDays(candidates1.get(i).getStart(), proposedStartDate)==0){
							candidates2.add(candidates1.get(i));
						}
					}
					if (!candidates2.isEmpty()){
						if (candidates2.size() == 1){
							toreturn = candidates2.get(0).getValue();
						}else{
							Collections.sort(candidates2, new Comparator<DateRangeWithValue>(){
								@Override
								public int compare(DateRangeWithValue range1, DateRangeWithValue range2)
								{
									return range2.getEnd().compareTo(range1.getEnd());
								}
							});
							toreturn = candidates2.get(0).getValue();
						}
					}					
				}
			}
		}
		return toreturn;
	}
	
	public String createKeyFromData(String res){
		return res;
	}
	
	public String createKeyFromData(String group, String res){
		return String.format("%s-%s",group,res);
	}
	
	/**
	 * Ranges are neither merged nor checked for overlap; overlaps are resolved only at lookup
	 * time.
	 */
	public void addRange(Date startDate, Date endDate, double quantity){
		this.ranges.add(new DateRangeWithValue(startDate, endDate, quantity));
	}
}
