package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDActivityDuration;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.buckets.ShiftDataSet;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import psdi.security.UserInfo;

/**
 * Builds the time-phased load for one reservation as a ShiftDataSet, with one data point per
 * start/end/load segment.
 */
public class ReservationLoadResourcesDataPolicy {

	/**
	 * There are three paths. A PM activity with pmloadDataValue gets its segments merged by
	 * overlap. A PM WPTOOL or JOBTOOL reservation gets the PM forecast segments. Anything else
	 * gets the activity span, cut around non-working periods when interruptible. A zero-length
	 * activity returns null.
	 */
	public ShiftDataSet getLoadDataSet(IlvGanttModel ganttModel,
			IlvReservation reservation, UserInfo userInfo) {
		ShiftDataSet segmentlist;
		IlvGeneralReservation gRes = (IlvGeneralReservation) reservation;
		IlvGeneralActivity act = (IlvGeneralActivity)(IlvGeneralActivity)gRes.getActivity();
		String objectName = (String)act.getProperty("_OBJECTNAME");
		/*
		 * First check to see if this is a PM activity
		 */
		if (null != objectName && objectName.equalsIgnoreCase("PM")) {
			ArrayList<SKDPMResourceInfo> resList = (ArrayList<SKDPMResourceInfo>) gRes.getProperty("pmloadDataValue");
			if (resList != null && resList.size() > 0) {
				// Sorted by start time; the comparator keeps segments that share a start, which a
				// TreeSet would otherwise drop as duplicates.
				TreeSet<SKDPMResourceInfo> segSet = sortSegmentList(resList);
				resList = new ArrayList<SKDPMResourceInfo>();
				Iterator<SKDPMResourceInfo> segIterator = segSet.iterator();
				while (segIterator.hasNext()) {
					SKDPMResourceInfo resInfo = segIterator.next();
					SKDPMResourceInfo resInfoX = new SKDPMResourceInfo();
					// copy the sorted segments so the originals stay unchanged
					resInfoX.setStartTime(resInfo.getStartTime());
					resInfoX.setEndTime(resInfo.getEndTime());
					resInfoX.setCraftLoad(resInfo.getCraftLoad());
					resList.add(resInfoX);
				}
				// split overlapping segments; the overlapping part gets the combined load
				for (int i = 0; i < resList.size(); i++) {
					SKDPMResourceInfo curResInfo = (SKDPMResourceInfo) resList.get(i);
					if (i + 1 < resList.size()) {
						SKDPMResourceInfo nextResInfo = (SKDPMResourceInfo) resList.get(i+1);
						Date nextStartTime = nextResInfo.getStartTime();
						Date nextEndTime = nextResInfo.getEndTime();
						Double curLoad = new Double(curResInfo.getCraftLoad());
						Double nextLoad = new Double(nextResInfo.getCraftLoad());
						Date curEndTime = curResInfo.getEndTime();
						long nextStart = nextResInfo.getStartTime().getTime();
						long nextEnd = nextResInfo.getEndTime().getTime();
						long curEnd = curResInfo.getEndTime().getTime();
						
						// Partial overlap example: cur 8-12 load 1, next 10-14 load 2 becomes cur
						// 8-10 (1), new 10-12 (3), next 12-14 (2). When next lies inside cur, next
						// is moved to the tail from next's end to cur's end, at cur's load.
						if (nextStart < curEnd) {
							curResInfo.setEndTime(nextStartTime);
							SKDPMResourceInfo newResInfo = new SKDPMResourceInfo();
							newResInfo.setStartTime(nextStartTime);
							if (nextEnd < curEnd) {
								newResInfo.setEndTime(nextEndTime);
								nextResInfo.setStartTime(nextEndTime);
								nextResInfo.setEndTime(curEndTime);
								nextResInfo.setCraftLoad(curLoad);
							} else {
								newResInfo.setEndTime(curEndTime);
								nextResInfo.setStartTime(curEndTime);
								nextResInfo.setEndTime(nextEndTime);
							}
							newResInfo.setCraftLoad(curLoad + nextLoad);
							resList.add(i+1, newResInfo);
							// The reshaped next segment may now start after a later one: the rest is
							// kept in start order and merging goes on from the inserted overlap.
							resList.subList(i + 1, resList.size()).sort(Comparator.comparing(SKDPMResourceInfo::getStartTime));
						}
					}
				}
				// return the segment that contains PM load and craft segments
				segmentlist = new ShiftDataSet("pmresourceload_using_pmloaddata");
				for (int i = 0; i < resList.size(); i++) {
					SKDPMResourceInfo resInfo = (SKDPMResourceInfo)resList.get(i);
					if(resInfo!=null && resInfo.getStartTime().compareTo(resInfo.getEndTime()) != 0){
						segmentlist.addData(resInfo.getStartTime(),resInfo.getEndTime(),resInfo.getCraftLoad()) ;
					}
				}
				return segmentlist;
			} else {
				/*
				 * Tool reservations of type JOBTOOL or WPTOOL are loaded
				 * over the PM forecast segments of the activity
				 */
				
				String resobjectName = (String)gRes.getProperty("_OBJECTNAME");
				if (null!=resobjectName && (resobjectName.equalsIgnoreCase("WPTOOL") || resobjectName.equalsIgnoreCase("JOBTOOL"))) {
					Double ld = ((MXReservation)gRes).getDouble("loadDataValue");
					if (ld == null) {
						ld = new Double(0);
					}
					segmentlist = new ShiftDataSet("pmresourceload_tools");
					if (act instanceof MXActivity) {
						MXActivity pm = (MXActivity) act;
	
						Integer segmentCount = (Integer) pm	.getProperty("_PMFORECAST-SEGMENTCOUNT");
						String startSeqNo = (String) pm	.getProperty("_PMFORECAST-SEGMENTSTARTSEQ");
						Date lastSegmentStartDate;
						Date lastSegmentEndDate;
						// With no segment count or start sequence the PM has no segments to load.
						if (segmentCount != null && startSeqNo != null) {
							int startSeqNoValue = new Integer(startSeqNo).intValue();
							int total = startSeqNoValue	+ segmentCount.intValue();
							// Reads segments startSeq to startSeq+count-1, e.g. start 3 and count
							// 2 read SEGMENT3 and SEGMENT4, all with the same load.
							for ( int i = startSeqNoValue; i < total; i++ ) {
								lastSegmentStartDate = (Date)pm.getProperty("PMFORECAST-SEGMENT" + i + "-X");
								lastSegmentEndDate = (Date) pm.getProperty("PMFORECAST-SEGMENT" + i + "-Y");
								segmentlist.addData(lastSegmentStartDate,lastSegmentEndDate,ld);
							}
						}
					}
					return segmentlist;
				}
			}
		}
		
		/*
		 * If it's not PMs,
		 * Process ResourceInfo.loadData.resource as a time set
		 */
		Double ld = ((MXReservation)gRes).getDouble("loadDataValue");
		if (ld == null) {
			ld = new Double(0);
		}
		SKDActivityDuration actDur = new SKDActivityDuration(userInfo,(MXGanttModel)ganttModel); 
		IlvActivity ilvactivity = reservation.getActivity();
		Date startTime = ilvactivity.getStartTime();
		Date endTime = ilvactivity.getEndTime();
		// Callers must handle null for a zero-length activity.
		if(startTime.equals(endTime)){
			return null;
		}else{
			try{
				boolean isAcrivityInterruptible=false;
				Object v = ((IlvGeneralActivity)ilvactivity).getProperty("_INTERRUPTIBLE");
				if( v!=null){
					Boolean b = (Boolean)v;
					isAcrivityInterruptible = b;
				}
				// A missing or false _INTERRUPTIBLE flag, or a null non-working list, falls
				// through to the single full-span segment below.
				if(isAcrivityInterruptible){
					LinkedHashSet<TreeSet<Date>> nwDates =null;
					nwDates = actDur.getNWDateListBetweenDates(startTime, endTime);   //non-working date ranges within the activity
					Date myStart = startTime;
					TreeSet nwdatepair;
					segmentlist = new ShiftDataSet("resourceload_activity");
					if(nwDates!=null){
						Iterator i = nwDates.iterator();
						while(i.hasNext()){
							nwdatepair = (TreeSet)i.next();
							Object[] dates = nwdatepair.toArray();
							// A TreeSet pair is ordered start then end; two equal dates collapse
							// to one element and are skipped.
							if(dates==null || dates.length!=2)
								continue;
							Date nwStartTime = (Date)dates[0];
							Date nwEndTime = (Date)dates[1];
							if(nwStartTime==null || nwEndTime==null)
								continue;
							if(nwStartTime.equals(startTime)&&nwEndTime.equals(endTime)){
								//the non-working period covers the whole activity, so the load is 0
								segmentlist.addData(startTime, endTime, 0.0);
								break;
							}
							/*Handle Interruptible NW Dates*/
							if(myStart.equals(nwStartTime)){
								myStart = nwEndTime;
								continue;
							}
							// Example: activity 8-17 with non-working 12-13 adds 8-12 here; the
							// tail 13-17 is added after the loop.
							segmentlist.addData(myStart, nwStartTime, ld);
							myStart = nwEndTime;
						}
						/*No segment was added, so load the rest of the activity*/
						if(segmentlist.getData().size()==0){
							segmentlist.addData(myStart, endTime, ld);
							return segmentlist;
						}
						// Adds the tail after the last non-working period unless the cursor is
						// still at the activity start or already at its end.
						if(!myStart.equals(startTime) && !myStart.equals(endTime)){
							segmentlist.addData(myStart, endTime, ld);
						}
						return segmentlist;
					}
				}
			}catch(Exception e){
				Log.debug("Failed to calculate Reservation load data policy.", new Object[]{e});
			}
			segmentlist = new ShiftDataSet("resourceload_single");
			segmentlist.addData(startTime, endTime, ld);
		}
		return segmentlist;
	}

	/**
	 * Returns 1 for distinct segments with equal starts so none compare equal; their relative
	 * order then follows insertion.
	 */
	class SegmentComparator implements Comparator<SKDPMResourceInfo> {
		public int compare(SKDPMResourceInfo o1, SKDPMResourceInfo o2) {
			if (o1 == o2) {
				return 0;
			}
			if (o1.getStartTime().getTime() > o2.getStartTime().getTime()) {
				return 1;
			} else if (o1.getStartTime().getTime() < o2.getStartTime().getTime()) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	protected TreeSet<SKDPMResourceInfo> sortSegmentList(ArrayList<SKDPMResourceInfo> segmentlist) {
		TreeSet<SKDPMResourceInfo> segmentSet = new TreeSet<SKDPMResourceInfo>(new SegmentComparator());
		segmentSet.addAll(segmentlist);
		return segmentSet;
	}

}
