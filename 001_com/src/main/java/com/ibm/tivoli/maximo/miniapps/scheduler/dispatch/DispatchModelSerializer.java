/*
 * Turns a scheduler Gantt model into TreeGrid output for the dispatch view, deciding which
 * activities appear and what extra data each resource row carries. serialize waits for the model
 * future and, when the helper reports a model refresh, reloads the project's work orders into
 * workOrdersByID before handing the same future to the base serializer. refreshActivity calls the
 * scheduler service only after serialize has filled that map on a refresh. The remaining overrides
 * filter out work and non-work slots, hide start and end location markers, and build travel-time
 * segments and start/end Gantt points for each resource. getShiftWorkPeriodInfo emits background
 * entries for the work periods that lie inside the project window.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.ILogResourcesGanttModelToTreeGridSerializer;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DispatchModelSerializer extends ILogResourcesGanttModelToTreeGridSerializer {

    /**
     * Builds an id by appending "_tt" to an activity's id, so activity "A1" gives "A1_tt"; any
     * node that is not an activity gets null.
     */
    public static final GanttUtil.IDGenerator TRAVEL_TIME_ID_GENERATOR = new GanttUtil.IDGenerator() {
        @Override
        public String generateId(IlvHierarchyNode node) {
            if (node instanceof IlvActivity) {
                return ((IlvActivity)node).getID() + "_tt";
            }
            return null;
        }
    };

	private DispatchViewBean bean;
	private SKDAppService skdService;
	/**
	 * Work orders keyed by id. They are loaded only by serialize during a model refresh, so the
	 * map stays null until then and refreshActivity does nothing.
	 */
	private Map<Long, MboRemote> workOrdersByID;

	/**
	 * Looks up the "SCHEDULER" service once. A lookup failure is rethrown unchecked, so the
	 * serializer cannot be built without that service.
	 */
	public DispatchModelSerializer(DispatchViewBean bean) {
		super(bean.getSerializationHelper(), bean.getUIOptions());
		this.bean = bean;
		try {
			this.skdService = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		} catch (RemoteException | MXException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void serialize(Future<MXGanttModel> in, HttpServletRequest request, HttpServletResponse resp) throws Exception {
		
		// Blocks until the model is ready. The base serialize then receives the same, already
		// completed future.
		MXGanttModel model = in.get();
		if(bean.getSerializationHelper().isModelRefresh()){
			workOrdersByID = skdService.reloadWorkOrders(model.getProjectId(), bean.getUserInfo());
		}
		super.serialize(in, request, resp);
	}
	
	/**
	 * The colour follows FWMTYPE: WORKACT slots are white, NONWORKACT slots use the NONWORK
	 * colour, and any other type is aqua.
	 */
	@Override
	protected String getColorForModAvail(MXActivity mxa) {
	    if ("WORKACT".equals(mxa.getProperty("FWMTYPE"))) {
	        return "#White";
	    } else if ("NONWORKACT".equals(mxa.getProperty("FWMTYPE"))) {
            return "#NONWORK";
        } else {
            return "#Aqua";
	    }
	}

	/**
	 * Walks the resource's reservations and keeps only WORKACT and NONWORKACT activities, which
	 * are the same types that isIncludedInModel leaves out of the model.
	 */
	@Override
	protected List<MXActivity> getModAvail(MXResource mxr, MXGanttModel model) {
	    List<MXActivity> mods = new ArrayList<MXActivity>();
	    Iterator<IlvReservation> reservations = model.reservationIterator(mxr);
	    while (reservations.hasNext()) {
	        MXActivity act = (MXActivity)(reservations.next()).getActivity();
	        if ("NONWORKACT".equals(act.getProperty("FWMTYPE")) || "WORKACT".equals(act.getProperty("FWMTYPE"))) {
	            mods.add(act);
	        }
	    }
	    return mods;
	}

	/**
	 * Start and end location activities stay in the model but are marked _HIDDEN, with their start
	 * and end times copied into _start and _end. Every other type not matched here falls back to
	 * the base rule.
	 */
	@Override
	protected boolean isIncludedInModel(MXActivity mxa) {
	    if ("WORKACT".equals(mxa.getProperty("FWMTYPE"))) {
	        return false; // filter out worktime slots
	    } else if ("NONWORKACT".equals(mxa.getProperty("FWMTYPE"))) {
	        return false; // filter out nonworktime slots
	    } else if ("STARTLOCATION".equals(mxa.getProperty("FWMTYPE")) || "ENDLOCATION".equals(mxa.getProperty("FWMTYPE"))) {
	        mxa.setProperty("_HIDDEN", true);
	        mxa.setProperty("_start", mxa.getStartTime());
	        mxa.setProperty("_end", mxa.getEndTime());
	        return true;
	    } else {
	        return super.isIncludedInModel(mxa);
	    }
	}

	@Override
	protected void refreshActivity(MXActivity activity) {
		try {
			// Acts only during a model refresh and only when serialize loaded a non-empty work
			// order map.
			if(getSerializationHelper().isModelRefresh() && workOrdersByID != null && !workOrdersByID.isEmpty()){
				skdService.refreshActivity(activity, workOrdersByID);
			}
		} catch (RemoteException | MXException e) {
			// can ignore
		}
	}
	
	@Override
	protected void inspectReservation(MXGanttModel model,MXResource mxr, MXActivity reservation) {
		super.inspectReservation(model,mxr, reservation);

        // A reservation without an _OBJECTNAME takes its FWMTYPE as both object name and reference
        // object name. When the model reports children under mxr, the reservation is also put into
        // WAITASGN status.
        if (reservation.getProperty("_OBJECTNAME") == null) {
            reservation.setProperty("_OBJECTNAME", reservation.getProperty("FWMTYPE"));
            reservation.setProperty("_REFOBJECTNAME", reservation.getProperty("FWMTYPE"));
            if (model.getChildCount(mxr) > 0) {
                reservation.setProperty("_INTERNALSTATUS", "WAITASGN");
                reservation.setProperty("STATUS", "WAITASGN");
            }
        }
        if (reservation.getProperty("WORKLOG") == null) {
        	
        }
	}
	
    @Override
    protected void inspectResource(MXGanttModel model,MXResource resource){
        super.inspectResource(model,resource);
		// The root, hierarchy stubs, crafts and AMCREWT rows are made non-selectable and get no
		// point or travel data. Every other resource gets travel-time spans and start/end points.
		if ("ROOT".equals(resource.getID()))
			disableSelect (resource);
		else if ("HIERSTUB".equals(resource.getProperty("FWMTYPE")))
			disableSelect (resource);
		else if ("CRAFT".equals(resource.getProperty("FWMTYPE")))
			disableSelect (resource);
		else if ("AMCREWT".equals(resource.getProperty("FWMTYPE")))
			disableSelect (resource);
    	
		else /// valid resource
		{
			System.out.println("Resource: " + resource.getID());
			// Collects the resource's start and end location reservations. For each reservation
			// that is the target of a travel-time constraint, it also records a span that starts
			// at the from-activity's end and lasts TRAVELTIME_SECS seconds.
			Iterator<IlvReservation> resvIter = model.reservationIterator(resource);
			/// set the gantt point data (if any)
			List<MXActivity> startstop = new ArrayList<MXActivity> ();
			MXActivity resv = null;
			StringBuilder travelTime = new StringBuilder();
			List<DateRange> doubleBookedDateRanges = new ArrayList<>();
			while (resvIter!=null && resvIter.hasNext())
			{
				resv =(MXActivity) resvIter.next().getActivity();
				System.out.println("Assignment :"+resv.getID()+" / Date: "+resv.getStartTime());
				
				//// add any travel time
				MXTravelTimeConstraint tt = bean.getUtil().getTravelTimeConstraintForToActivity(model, resv);
				if (tt!=null)
				{
				    MXActivity from = (MXActivity) tt.getFromActivity();
				    MXActivity to = (MXActivity) tt.getToActivity();

				    Number secs = (Number) to.getProperty("TRAVELTIME_SECS");
				    Date start = from.getEndTime();
				    // For example, a from-activity ending at 10:00 with secs 900 gives 10:00 to
				    // 10:15. If secs is missing the span has zero length, and it is not written
				    // below.
				    Date end = new Date(start.getTime() + (secs != null ? secs.intValue() * 1000 : 0));
				    // bit 8 of ERRVAL marks a double booked activity; its travel time is drawn only once per overlapping range
				    if (MXPropertyUtil.isBitSet(from, "ERRVAL", 8L)) {
				    	// The first double-booked from-activity whose range meets no recorded
				    	// range is recorded and drawn. Later ones that intersect a recorded range
				    	// skip the rest of the loop body, so that reservation is also not checked
				    	// for start or end location.
				    	boolean skipReservationTravelTime = false;
				    	DateRange activityDateRange = new DateRange(from.getStartTime(), from.getEndTime());
				    	for(DateRange dateRange: doubleBookedDateRanges) {
							if (dateRange.intersects((Range) activityDateRange)) {
								skipReservationTravelTime = true;
								break;
							}
					    }
				    	if (skipReservationTravelTime) {
				    		continue;
				    	}
				    	doubleBookedDateRanges.add(activityDateRange);
				    }
				    // Only a span that leaves a start location has its dates passed through
				    // convertDate; other spans keep the model's dates.
				    if ("STARTLOCATION".equals(from.getProperty("FWMTYPE"))) {
				        start = convertDate(start);
				        end = convertDate(end);
				    }
				    if (secs != null)
				    {
				    	// Each span is appended as start~end#13; so two spans give
				    	// "s1~e1#13;s2~e2#13;", which is stored in _NWPARTS.
				    	travelTime.append(GanttUtil.toTreeGridUTCDate(start)).append("~");
				    	travelTime.append(GanttUtil.toTreeGridUTCDate(end));
						travelTime.append("#").append("13").append(";");
				    }
				}
				
				if ("STARTLOCATION".equals(resv.getProperty("FWMTYPE")))
				{
	        		startstop.add(resv);
				}
	        	else if ("ENDLOCATION".equals(resv.getProperty("FWMTYPE")))
	        	{
	        		startstop.add(resv);
	        	}
			}
			List<String> ganttPointIds = new ArrayList<>();
			StringBuilder points = new StringBuilder();
			StringBuilder pointIcons = new StringBuilder();
			StringBuilder pointEdit = new StringBuilder();
			// Each start or end activity gives one point, and ids already added are skipped. A
			// start location uses its converted end time with icon 1; an end location uses its
			// converted start time with icon 2. Every point is marked non-editable with 0. The
			// three strings stay aligned: one start and one end give points "t1;t2;", icons "1;2;"
			// and edit "0;0;".
			for (MXActivity a : startstop)
			{
			    if (ganttPointIds.contains(a.getID())) {
			        continue;
			    }
				Date startTime = convertDate(a.getStartTime());	
				Date endTime = convertDate(a.getEndTime());
				
				if ("STARTLOCATION".equals(a.getProperty("FWMTYPE")))
				{
					points.append(GanttUtil.toTreeGridUTCDate(endTime)).append(";");
					pointIcons.append("1;");
				} 
				else 
				{
					points.append(GanttUtil.toTreeGridUTCDate(startTime)).append(";");
					pointIcons.append("2;");
				}
				
				pointEdit.append("0;");
				ganttPointIds.add (a.getID());
			}
			resource.setProperty("GGanttPoints", points.toString());
			resource.setProperty("GGanttPointsEdit", pointEdit.toString());
			resource.setProperty("GGanttPointsIcons", pointIcons.toString());
			resource.setProperty("GGanttPointsTip", "");
			resource.setProperty("GGanttPointsTop", "2");
			// GGanttPointsIDs holds the id list itself rather than a joined string.
			resource.setProperty("GGanttPointsIDs", ganttPointIds);
			resource.setProperty("_NWPARTS", travelTime.toString()); 
		}	
	}	
	
	private void disableSelect (MXResource res)
	{
		res.setProperty("CanSelect", false);
	}

    @Override
    protected int getRunHeight(MXActivity act) {
    	// Every reservation reports a run height of 0.
    	return 0;
    }

    @Override
    protected void onAfterEncodeReservation(TGJsonWriter jsonWriter, MXGanttModel model, MXResource mxr, MXActivity reservation, boolean isRunBar, TreeGridUtil.ITGSerializationHelper helper) throws IOException {
        // Nothing extra is written after each encoded reservation.
        return;   
    }

    @Override
    protected String getShiftWorkPeriodInfo(TGJsonWriter jsonWriter, MXResource resource, MXGanttModel model) throws IOException {
        StringBuilder sb = new StringBuilder();
        String color = "#White";
        // Merged work periods are read as start/end pairs at indexes 0-1, 2-3 and so on. Each
        // converted pair that lies fully within the project start and end dates, bounds included,
        // becomes a white background entry; any other pair is dropped. With a project from 8:00 to
        // 18:00, a 9:00–17:00 period is kept and a 7:00–12:00 period is dropped.
        for(int i=0; i<model.getMergedWorkPeriods().size();i=i+2){
            Date shiftStartTime = convertDate((Date) model.getMergedWorkPeriods().get(i));
            Date shiftEndTime = convertDate((Date) model.getMergedWorkPeriods().get(i+1));
            if ((shiftStartTime.compareTo(model.getProjectStartDate())==0 || shiftStartTime.after(model.getProjectStartDate())) && 
            		(shiftEndTime.compareTo(model.getProjectEndDate())==0 || shiftEndTime.before(model.getProjectEndDate())))
            	sb.append(this.encodeBackgroundEntry(shiftStartTime, shiftEndTime, color));         
        }
        return sb.toString();   
    }
}
