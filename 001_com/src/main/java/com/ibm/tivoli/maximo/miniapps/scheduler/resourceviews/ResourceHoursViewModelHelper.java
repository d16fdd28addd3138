/*
 * Writes the cells of one resource row of the resource hours grid through a TGJsonWriter.
 * applyResourceProperties writes the resource's own fields. applyLoadAndAvail gets availability
 * and load data sets from ResourceData and sums them per calendar day of the user's time zone into
 * paired avail and load cells.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews;

import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.ResourceData;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.resources.ListAvailDataSets;
import com.ibm.tivoli.maximo.skd.resources.ListLoadDataSets;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.DateRangeWithValue;
import com.ibm.tivoli.maximo.util.buckets.IDataSet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import psdi.security.UserInfo;

/**
 * The rows of the resource hours view: a resource's fields, and per day of the project the hours
 * it is available ("avail" + yyyyMMdd) and loaded with ("load" + yyyyMMdd).
 */
public class ResourceHoursViewModelHelper {

	/** The resource's properties, and with withName its name. */
	public static void applyResourceProperties(TGJsonWriter w, IMXResource resource, TreeGridUtil.ITGSerializationHelper helper,
			boolean withName) throws IOException {
		if (withName)
			TreeGridUtil.write(w, "name", resource.getName(), helper);
		for (String property : resource.getPropertyNames())
			TreeGridUtil.write(w, property, resource.getProperty(property), helper);
	}

	/** Per day from the project's start to its end, the resource's available and loaded hours. */
	public static void applyLoadAndAvail(TGJsonWriter w, IMXResource resource, MXGanttModel model, UserInfo userInfo,
			TreeGridUtil.ITGSerializationHelper helper, UIOptions options) throws IOException {
		if (model.getProjectStartDate() == null || model.getProjectEndDate() == null)
			return;
		ResourceData data = new ResourceData();
		List<IDataSet> avail = new ArrayList<IDataSet>();
		// Only the availability's shift buckets are summed; the alternate availability map is
		// built fresh on each call from the project name.
		ListAvailDataSets availSets = data.getAvailableHoursData(model, resource, userInfo,
				new com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.AlternateAvailHashMap(model.getProjectName()));
		if (availSets != null && availSets.shiftBuckets != null)
			avail.addAll(availSets.shiftBuckets);
		List<IDataSet> load = new ArrayList<IDataSet>();
		ListLoadDataSets loadSets = data.getLoadHoursData(model, resource, userInfo);
		if (loadSets != null && loadSets.loadDataSet != null)
			load.add(loadSets.loadDataSet);
		// Both the day keys and the midnights are computed in the user's time zone, so the cell
		// names match the days the user sees.
		SimpleDateFormat key = new SimpleDateFormat("yyyyMMdd");
		key.setTimeZone(helper.getUserTimeZone());
		Calendar day = Calendar.getInstance(helper.getUserTimeZone());
		day.setTime(model.getProjectStartDate());
		// The first day starts at the midnight before the project start, so a 14:30 start still
		// gets a cell for that whole day.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// The last day written is the one containing the project end; an end exactly at midnight
		// starts no new day.
		while (day.getTime().before(model.getProjectEndDate())) {
			Date start = day.getTime();
			day.add(Calendar.DAY_OF_MONTH, 1);
			// Adding a calendar day rather than 24 hours keeps 23- or 25-hour days whole. The
			// range ends one millisecond before the next midnight, so no range is counted in two
			// days.
			DateRange range = new DateRange(start, new Date(day.getTimeInMillis() - 1));
			TreeGridUtil.write(w, "avail" + key.format(start), hours(avail, range), helper);
			TreeGridUtil.write(w, "load" + key.format(start), hours(load, range), helper);
		}
	}

	/** The sum of the values of the data's ranges that start within the day. */
	private static double hours(List<IDataSet> sets, DateRange day) {
		// A range crossing midnight counts wholly in the day it starts in.
		double sum = 0;
		for (IDataSet set : sets)
			for (DateRangeWithValue r : set.getData())
				if (day.intersects(r.getStart()))
					sum += r.getValue();
		return sum;
	}
}
