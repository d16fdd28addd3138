/*
 * Static helpers for the large Gantt view over Activity and Constraint models: checking whether
 * two activities may be linked, finding the constraint between two activities, encoding activity
 * fields into a tree grid change reply with interruptibility and non-working time parts, setting
 * up Gantt zoom levels, and resolving selected ids to activities. Linking rules depend on the
 * SCHEDULER_PLUS license, and interruptibility is inherited up the schedule's parent chain.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.constraint.ConstraintUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.SKDActivityDuration;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.applet.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Range;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import psdi.security.UserInfo;
import psdi.util.MXException;

public class LargeGanttUtil {
    /**
     * Returns false when either activity is null. Without the SCHEDULER_PLUS license both must be
     * work order activities with equal, non-null _OBJECTNAME and _REFOBJECTNAME; with it, the pair
     * is judged only by ConstraintUtil.isValidParent on the two ids.
     */
    public static boolean isValid(Activity from, Activity to, UserInfo userInfo) throws RemoteException, MXException {
        if(from == null || to == null)
            return false;
        
        // Without the Plus license only work orders or tasks of the same object type may be linked
        if(!SKDAppService.isLicensePresent("SCHEDULER_PLUS"))
        {
            // Since isTask is true only for work orders, this reduces to requiring _OBJECTNAME
            // WORKORDER.
            if(!isWorkorder(from) && !isTask(from)) {
                Log.debug("From Not WO or TASK: {}", from);
                return false;
            }

            if(!isWorkorder(to) && !isTask(to)) {
                Log.debug("To Not WO or TASK: {}", to);
                return false;
            }
            
            if(!equals(from, to, "_OBJECTNAME")) {
                Log.debug("Not Same PROPERTY_OBJECTNAME: A:{}, B:{}", 
                        toStringProps(from, "id", "_OBJECTNAME"),
                        toStringProps(to, "id", "_OBJECTNAME"));
                return false;
            }

            if(!equals(from, to, "_REFOBJECTNAME")) {
                Log.debug("Not Same PROPERTY_REFOBJECTNAME: A:{}, B:{}",
                        toStringProps(from, "id", "_REFOBJECTNAME"),
                        toStringProps(to, "id", "_REFOBJECTNAME"));
                return false;
            }
        }
        else
        {
            if(!ConstraintUtil.isValidParent((String)from.get("id"), (String)to.get("id"), userInfo))
            {
                Log.debug("from is PARENT OF: A:{}, B:{}", 
                        toStringProps(from, "id", "_PARENTOBJID"),
                        toStringProps(to, "id", "_PARENTOBJID"));
                return false;
            }
        }
        return true;
    }
    
    public static boolean isWorkorder(Activity mxa) {
        return mxa != null && "WORKORDER".equals(mxa.get("_OBJECTNAME"));
    }

    /**
     * A missing _ISTASK counts as not a task.
     */
    public static boolean isTask(Activity act) {
        if(isWorkorder(act)) {
            Boolean istask = (Boolean)act.get("_ISTASK");
            return istask != null && istask;
        }
        return false;
    }
    
    /**
     * Builds a debug string from the runtime class's simple name and each requested property; for
     * an Activity instance with id A7 and the single prop "id" it gives "Activity:[id=A7;]".
     */
    public static String toStringProps(Activity from, String ...props) {
        StringBuilder sb = new StringBuilder();
        if(from == null)
            sb.append("NULL");
        else
            sb.append(from.getClass().getSimpleName());
        sb.append(":[");
        if(props != null) {
            for(String p : props) {
                sb.append(p).append("=").append(from.get(p)).append(";");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Adds a change entry keyed by the activity ID and writes each named field into it. A null act
     * writes nothing; with null or empty fields the entry is added but no field, _GCAL or _NWPARTS
     * is written, because those calendar values are written inside the loop. startTime and endTime
     * are read as epoch milliseconds and converted to tree grid UTC dates.
     */
    public static void encodeFields(IMXActivity act, String[] fields, Schedule model, ReplyBuilder builder, TreeGridUtil.ITGSerializationHelper helper) throws IOException {
        if(act == null)
            return;
        JSONObject change = builder.addChange(act.getID());
        
        if (fields !=null)
            for(String key : fields) {
                // Interruptible activities get ShiftsInclude plus their non-working parts; the
                // others have both values written as null.
                if(isInterruptable(model, (Activity)act)) {
                    GanttUtil.write(change, "_GCAL", "ShiftsInclude", helper);
                    String nwParts = getTGNWParts(model, (Activity)act, helper);
                    if(nwParts != null)
                        GanttUtil.write(change, "_NWPARTS", nwParts,  helper);
                } else {
                    GanttUtil.write(change, "_GCAL", null,  helper);
                    GanttUtil.write(change, "_NWPARTS", null,  helper);
                }
                Object value = act.getProperty(key);
                if(key.equals("startTime")||key.equals("endTime")) {
                    Long timestamp = ((Long)value);
                    value = TreeGridUtil.toTreeGridUTCDate(new Date(timestamp.longValue()));
                }
                GanttUtil.write(change, key, value, helper);
            }
    }

    
    /**
     * A null activity counts as interruptible. When _INTERRUPTIBLE is unset the answer comes from
     * the nearest ancestor that sets it, and is true if none does. Only Boolean.TRUE, "Y" and
     * Integer 1 mean interruptible; "N", 0 or a Long 1 mean not.
     */
    public static boolean isInterruptable(Schedule model, Activity mxa) {
        if (mxa == null)
            return true;
    
        Object inter = mxa.getProperty("_INTERRUPTIBLE");
        if (inter == null) {
            Activity p = (Activity)model.getParentForActivity(mxa);
            if(p == null)
                return true;
            return isInterruptable(model, p);
        }
        
        return Boolean.TRUE.equals(inter) || "Y".equals(inter) || Integer.valueOf(1).equals(inter);
    }

    /**
     * Collects the non-working date ranges between the activity's start and end, using its
     * INTSHIFT shift when one is set, and encodes each as "start~end#5;" in tree grid UTC time, so
     * two ranges give "s1~e1#5;s2~e2#5;". Returns null when there are no ranges, every range is
     * skipped, or an exception is thrown (it is printed).
     */
    public static String getTGNWParts(Schedule model, Activity mxa, TreeGridUtil.ITGSerializationHelper helper) throws IOException {
        String nwparts = null;  
        SKDActivityDuration dur = new SKDActivityDuration(helper.getUserInfo(), model);
        
        try {
            String shift = (String)mxa.getProperty("INTSHIFT");
            List<Range<Date>> dates;
            if(shift == null || "".equals(shift))
                dates = dur. getNWDateRangeListBetweenDates(mxa.getStartTime(), mxa.getEndTime());
            else
                dates = dur.getNWDateRangeListBetweenDatesForShift(shift, mxa.getStartTime(), mxa.getEndTime());
                
    
            if ((dates!=null&&dates.size()>0)) {
                // Extract the nwPart
                StringBuilder sb = new StringBuilder();
                for (Range<Date> d: dates) {
                    // Ranges with no start, or with a start at or before the epoch, are skipped.
                    if(d.getStart() != null && d.getStart().getTime()>0) {
                        // Each bound is shifted from the server's default time zone to the user's
                        // time zone before conversion.
                        Date dStart = DateTimeUtility.getDate(d.getStart(),TimeZone.getDefault(), helper.getUserInfo().getTimeZone());
                        Date dEnd = DateTimeUtility.getDate(d.getEnd(), TimeZone.getDefault(), helper.getUserInfo().getTimeZone());
                        long start = GanttUtil.toTreeGridUTCDate(dStart);
                        long end = GanttUtil.toTreeGridUTCDate(dEnd);
                        sb.append(start).append("~").append(end).append("#5;");
                    }
                }
                if (sb.toString().trim().length()>0) {
                    nwparts = sb.toString();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return nwparts;
    }
    
    /**
     * A null activity or a null value on either side gives false, so two activities that both lack
     * the property are not equal.
     */
    public static boolean equals(Activity mx1, Activity mx2, String propName) {
        if(mx1 == null || mx2 == null)
            return false;
        Object on1 = mx1.get(propName);
        Object on2 = mx2.get(propName);
        if(on1 == null||on2==null|| !on1.equals(on2)) 
            return false;
        return true;
    }
    
    /**
     * Returns the first constraint in from's outgoing list whose target equals to, otherwise the
     * first in to's incoming list whose source equals from, otherwise null.
     */
    public static Constraint findConstraintFor(Activity from, Activity to) {
        // Check FORWARD
        Iterator<Constraint> iter = from.getFromConstraints().iterator();
        while (iter.hasNext()) {
            Constraint c = iter.next();
            if (c.getToActivity() != null && c.getToActivity().equals(to))
                return c;
        }
        // Check BACKWARD
        iter = to.getToConstraints().iterator();
        while (iter.hasNext()) {
            Constraint c = iter.next();
            if (c.getFromActivity() != null && c.getFromActivity().equals(from))
                return c;
        }
        return null;
    }
    /**
     * Puts the zoom levels built for the project's actual start and end under "Zoom" and makes the
     * middle one the Gantt default: five levels give index 2, and four levels also give index 2.
     */
    public static void addGanttZooms(JSONObject root, ISKDUIInfo skdUIInfo, UIOptions options, Schedule schedule, JSONObject Gantt) {
        Range<Date> dateRange = new Range((Date)schedule.getActualProjectStartEnd().getStart(), (Date)schedule.getActualProjectStartEnd().getEnd());      
        
        root.put("Zoom", createZooms(dateRange, options));
        
        // Default zoom is the middle option
        JSONArray zoomList = (JSONArray)root.get("Zoom");
        int pos = zoomList.size() / 2;
        Gantt.put("GanttZoom", ((JSONObject)zoomList.get(pos)).get("Name"));
    }
    
    protected static JSONArray createZooms(Range<Date> range, UIOptions options) {
        // Snap-to-grid interval in minutes, 15 when the option is not set.
        int snapToGridInterval = options.getIntProperty("gantt.view.snap-to-interval-mins", 15);
        return GanttUtil.createZooms(range, snapToGridInterval);
    }

    /**
     * Resolves each id's string form to an activity, keeping input order and duplicates; ids with
     * no activity are logged and skipped, and null or empty input gives an empty list.
     */
    public static List<Activity> resolveSelectedActivitiesById(Schedule model, List<Object> arr) {
        List<Activity> list = new ArrayList<>();
        if(arr == null || arr.size() == 0)
            return list;
        for(Object id : arr) {
            Log.debug("Searching for {}", id);
            Activity a = (Activity)model.getActivityForId(id.toString());
            if(a == null) {
                Log.warn("DID NOT FIND Activity for {}", id);
                continue;
            }
            list.add(a);
        }
        return list;
    }

}
