/*
 * Decides whether a PM summary activity in a Gantt model can be reforecast, then applies a
 * reforecast result back onto those activities. isEnabled enables a top-level activity only if
 * REFORECAST is set, ALLSEGMENTSMOVABLE is false and at least one segment is flagged for
 * regeneration. Each enabled activity is recorded in enabledPMMap by its _OBJECTID.
 * processActionResponse looks up activities in that map by the result's object ids, so isEnabled
 * must run first for a PM to be updated. For each PM it rewrites segment dates and flags, drops
 * segments missing from the result, trims reservation load data and refreshes summaries, while a
 * listener collects the edits for one batched push.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.pm;

import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.BatchChangesManager;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDActivityChangeListener;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.SKDPMResourceInfo;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.PMReforecastResult;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.PMReforecastSegmentInfo;
import com.ibm.tivoli.maximo.skd.model.datagroup.pm.SKDSegmentInfo;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PMReforecastModelAction{
	MXGanttModel model = null;
	/**
	 * Activities that passed isEnabled, keyed by _OBJECTID. Entries are only added, never removed,
	 * and processActionResponse reads them by object id.
	 */
	HashMap<Long,IlvGeneralActivity> enabledPMMap = new HashMap<Long,IlvGeneralActivity>();

	//A child activity is also passed, the logic should ensure
	//the parent is the one returned for processing
	public boolean isEnabled(Object actionObject) {

		boolean isEnabled = false;

		if( (actionObject instanceof IlvGeneralActivity)){
			String parentId = (String)((IlvGeneralActivity)actionObject).getProperty("_PARENTID");
			// Segments dont get reforecast
			if(parentId != null){
				return isEnabled;
			}
			MXActivity pm = (MXActivity) actionObject;
			
			boolean allsegsmovable = (boolean) pm.getProperty("ALLSEGMENTSMOVABLE");
			
			//Has atleast one segment marked for reforecast ?
			boolean reforcast = (boolean) pm.getProperty("REFORECAST");
			
			//No wo marked for reforecast
			if(!reforcast){
				return isEnabled;
			}
			
			//Atleast one segment marked for regen && not all segs movable
			if (!allsegsmovable) {
				Integer segmentCount = (Integer)pm.getProperty("_PMFORECAST-SEGMENTCOUNT");
				String startSegmentSeqStr  = (String)pm.getProperty("_PMFORECAST-SEGMENTSTARTSEQ");
				// Segments are numbered from the start sequence: with start "3" and count 2, the
				// loop checks segments 3 and 4.
				int startSegmentSeq = new Integer(startSegmentSeqStr).intValue();
				int total = startSegmentSeq + segmentCount.intValue();

				for (int i=startSegmentSeq; i < total; i++) {
					
					// A segment counts as flagged if either this property or its segment info says
					// so; a missing property is treated as false.
					Boolean regenerateB = (Boolean) pm.getProperty("PMFORECAST-SEGMENT"+i+"-REGENERATE");
					boolean regenerate=false;
					if(regenerateB!=null){
						regenerate= regenerateB.booleanValue();
					}

					SKDSegmentInfo pmactsegment = (SKDSegmentInfo) pm.getSKDSegmentInfo(i);
					if (pmactsegment.isRegenerate() || regenerate) {
						isEnabled = true;
					}
				}
			}

			else{
				isEnabled = false;
			}

			// Recording the activity here is what lets processActionResponse find it later.
			if(isEnabled)
			{
				Long objectid = (Long)((IlvGeneralActivity)actionObject).getProperty("_OBJECTID");
				enabledPMMap.put(objectid, (IlvGeneralActivity)actionObject);	
			}
		}
		return isEnabled;
	}
	
	
	
	@SuppressWarnings("deprecation")
	public void processActionResponse(Object responseObject, MXGanttModel model, BaseTreeGridMiniAppBean bean, DataBean appBean) throws MXException, IOException
	{
		// The listener below feeds every model edit into this batch manager, and the finally block
		// pushes them together.
		BatchChangesManager changesManager = new BatchChangesManager(bean.getSKDAppServiceBean(),bean.getCurrentProjectId(),appBean);
		SKDActivityChangeListener listener = new SKDActivityChangeListener(changesManager);

		long st = System.currentTimeMillis();
		// Any other response returns before the listener is attached, so nothing is recorded or
		// pushed.
		if(!(responseObject instanceof PMReforecastResult)){
			return;
		}
		try {
			model.addActivityListener(listener);
			SKDPMUtility pmUtil = new SKDPMUtility(model);
			int deletedCount = 0;
			PMReforecastResult result = (PMReforecastResult)responseObject;
			//this map has objectid as key and the respective pm segments as
			//individual values
			HashMap<Long,HashMap<Integer,PMReforecastSegmentInfo>> pmMap = result.getPMMap();
			//for each pm marked in enabledPMMap, get the segments from pm map
			//if the size is 0, remove all segments
			Set<Long> pmobjectids = pmMap.keySet();
			@SuppressWarnings("unused") 
			Iterator<Long> objids = pmobjectids.iterator();
			Iterator<Long> pms = pmobjectids.iterator();

			while(pms.hasNext()){
				// Reset for each PM, because deletedCount sizes that PM's reservation trimming.
				deletedCount =0;
				Long pmobjectid = (Long)pms.next();
				HashMap<Integer,PMReforecastSegmentInfo> pmsegments = pmMap.get(pmobjectid);
				
				int returnCount = 0;
				if(pmsegments!=null){
				  returnCount = pmsegments.size();
				}
				// PMs that isEnabled did not record are skipped.
				IlvGeneralActivity pmactivity = (IlvGeneralActivity)enabledPMMap.get(pmobjectid);
				MXActivity pm = (MXActivity)pmactivity;
				if(pm==null)
				{
					continue;
				}
				Integer segmentCount = (Integer)pm.getProperty("_PMFORECAST-SEGMENTCOUNT");
				String startSegmentSeqStr  = (String)pm.getProperty("_PMFORECAST-SEGMENTSTARTSEQ");
				int startSegmentSeq = new Integer(startSegmentSeqStr).intValue();
				int total = startSegmentSeq + segmentCount.intValue();
				
				Map<Integer, MXActivity> actualSegMap = (Map<Integer, MXActivity>)pm.getSegmentInfoMap();
				

				for (int i=startSegmentSeq; i < total; i++) {
					//if pmsegment is not returned and the returnCount is less than existing segmentCount
					//then we need to remove those segments from mxmodel, remove occurrence from model and adjust segment count
					
					SKDSegmentInfo pmactsegment = (SKDSegmentInfo) pm.getSKDSegmentInfo(i);
					PMReforecastSegmentInfo pmsegment = pmsegments != null ? pmsegments.get(i) : null;
					// If returnCount is not below the current count, an absent segment is left
					// unchanged rather than removed.
					if(pmsegment==null && returnCount<segmentCount.intValue()){
						deletedCount++;
						actualSegMap.remove(Integer.valueOf(i));
					}
					else if(pmsegment!=null){
						//Copy updated Dates to the activity
						Date finalStartDate = pmsegment.getStartDate();

						//Calc EndDate
						//Convert duration in hours to Date
						double jpDuration = pmactsegment.getDurationAsDouble();
						// Hours to milliseconds: 1.5 h gives 1.5*3,600,000 = 5,400,000 ms, which
						// is added to the returned start to get the end.
						long duration = (long)(jpDuration*60*60*1000);
						long endDuration = finalStartDate.getTime() + duration;
						Date endDate = new Date(endDuration);
						long endServerDuration = pmsegment.getStartDate().getTime() + duration;
						// Both ends come from the same returned start and duration. The unadjusted
						// one is stored as -E, while -Y below may get an extra hour.
						Date endServerDate = new Date(endServerDuration);
						pmactsegment.setEndDate(endDate);
						
						//Handle regenerate case
						pmactsegment.setRegenerate(pmsegment.isRegenerate());
						// A segment flagged for regeneration is stored as ORIGINATINGSEGMENT by
						// its forecast sequence number, then its flag is cleared.
						if (pmactsegment.isRegenerate()) {
							pm.setProperty("ORIGINATINGSEGMENT",Integer.valueOf(pmactsegment.getForecastSeqNo()));
							pmactsegment.setRegenerate(false);
						}
						//Copy the new date flag from the pm segment
						pmactsegment.setNewDateNotNull(pmsegment.isNewDateNotNull());
						if(pmsegment.isNewDateNotNull()){
						  pm.setProperty("PMFORECAST-SEGMENT"+i+"-NEWDATENOTNULL", Boolean.valueOf(true));					  
						}
						else{
						  pm.setProperty("PMFORECAST-SEGMENT"+i+"-NEWDATENOTNULL", Boolean.valueOf(false));					  
						}
						pm.setProperty("PMFORECAST-SEGMENT"+i+"-S",pmsegment.getStartDate());
						pm.setProperty("PMFORECAST-SEGMENT"+i+"-E",endServerDate);
						
						Date finalEndDate = endDate;
						
						//If start and end are the same, push the end one hour later
						if(finalStartDate.getTime()==endDate.getTime()){
							Calendar cal = Calendar.getInstance();
							cal.setTime(finalEndDate);
							cal.add(Calendar.HOUR,1);
							finalEndDate = cal.getTime();
						}
						
						pm.setProperty("PMFORECAST-SEGMENT"+i+"-X",finalStartDate);
						pm.setProperty("PMFORECAST-SEGMENT"+i+"-Y",finalEndDate);
						pm.setProperty("PMFORECAST-SEGMENT"+i+"-RS",pmsegment.getStartDate());
						
						// Clears the segment edit flags and sets ALLSEGMENTSMOVABLE to true, which
						// makes isEnabled return false for this PM on a later call.
						pm.setProperty("PMFORECAST-SEGMENT"+i+"-MODIFIED", Boolean.valueOf(false));
						pm.setProperty("PMFORECAST-SEGMENT"+i+"-REGENERATE", Boolean.valueOf(false));
						pm.setProperty("ALLSEGMENTSMOVABLE", Boolean.valueOf(true));
						pm.setProperty("MODIFIED", Boolean.valueOf(true));
					}
				}
				pm.setProperty("REGENERATEBYSKDAPP", Boolean.valueOf(true));
				// When fewer segments came back, the count drops to returnCount and the number
				// removed is stored on the PM.
				if(returnCount<segmentCount.intValue()){
					//Set the returnCount mxActual segments
					pm.setProperty("_PMFORECAST-SEGMENTCOUNT",new Integer(returnCount));
					pm.setProperty("DELETED_SEGEMENT_COUNT",new Integer(deletedCount),true);
					//For each reservation, remove the segments pmloadData
					MXGanttModel mxGanttModel = model;
					Iterator<IlvReservation> reservs = mxGanttModel.reservationIterator(pm);
					while(reservs.hasNext()){
						MXReservation reservation = (MXReservation)reservs.next();
						ArrayList<SKDPMResourceInfo> resList =  (ArrayList<SKDPMResourceInfo>)reservation.getProperty("pmloadDataValue");
						int rendererCountBeforeDel = resList.size();
						// Removes deletedCount entries from the end of each reservation's load
						// list. With 5 entries and 2 deleted, index 4 then index 3 is removed,
						// treating the trailing entries as those of the deleted segments.
						for(int i=1;i<=deletedCount;i++){
							int deleteIndex = rendererCountBeforeDel-i;
							resList.remove(deleteIndex);
						}
						reservation.setProperty("pmloadDataValue",resList);
					}
					
					//Silently remove the children from the model
					pmUtil.markAllPMChildrenForSegmentDeletion(pm,deletedCount,returnCount);
				}
				// Summary and reservations are refreshed only after all segment changes for this
				// PM are made; then _ACTIONINPROGRESS is cleared.
				pmUtil.updatePMSummaryActivity(pm);
				pmUtil.updateAllPMSegmentReservations(pm);
				pm.setProperty("_ACTIONINPROGRESS", Boolean.valueOf(false));

			}
		} catch (Exception ex) {
			// An exception stops processing of the remaining PMs, but edits already made are still
			// pushed by the finally block.
			Log.error("Reforecast Failed", ex);
		} finally {
			// Detaches the listener on every path once it has been attached, then pushes any
			// collected changes. Push errors are logged and not rethrown.
			model.removeActivityListener(listener);
			try {
				if(changesManager.hasChanges()){
					Log.info("Pushing {} Changes", changesManager.getModelChanges().getActivitiesChangedSize());
					changesManager.pushChanges();
				}
			} catch (RemoteException | MXException e) {
				Log.error("Push Changes Failed!",e);
			}
			Log.debug("Reforecast response process Time: {} ms", System.currentTimeMillis() - st);
		}
	}
	public void setModel(MXGanttModel model) {
		this.model = model;
	}
}
