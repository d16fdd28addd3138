/*
 * Turns schedule data from the paging manager into treegrid reply objects: the page list, one
 * page's rows, one activity's children, or the ancestor chain down to one activity. Every public
 * method builds a DataBuilder with a single row keyed by the requested id and fills its "Items"
 * through createTGChildren, which copies each item into a new Activity and recurses through nested
 * "Items". The summary, date, row-type and compliance settings are applied per item. The user time
 * zone and compliance bean come from the shared helper, and the options supplier is read only when
 * building the info text.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Column;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.model.Sort;
import com.ibm.tivoli.maximo.skd.max.model.SortOrder;
import com.ibm.tivoli.maximo.skd.max.service.DataSpec;
import com.ibm.tivoli.maximo.skd.max.service.Page;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.service.LogTimeable;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.JSON;
import com.ibm.tivoli.maximo.util.Supplier;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class ModelSerializer {

	
	/**
	 * Gives the user time zone for date conversion and the bean and helper passed to compliance
	 * details.
	 */
	private MaxSerializationHelper helper;
	private Supplier<UIOptions> options;
	
	public ModelSerializer(Supplier<UIOptions> optionsSupplier, MaxSerializationHelper helper) {
		this.helper = helper;
		this.options = optionsSupplier;
	}
	
	/**
	 * Returns an empty DataBuilder, not an error reply, when the parent id is unknown. A null
	 * children array gives an error reply instead.
	 */
	public JSONObject serializeChildren(Schedule schedule, String activityID) {
		LogTimeable timer = new LogTimeable("Handling Activity ID " + activityID);
		try {
			Activity parentActivity = (Activity) schedule.getPagingManager().getItemById(activityID);
			if (parentActivity == null) {
				Log.warn("Cound not handle Activity '{}'", new Object[]{activityID});
				return new DataBuilder();
			}
			
			// fetch the children
			JSONArray children = schedule.getPagingManager().getChildren(parentActivity, true);
			if (children == null) {
				return ReplyBuilder.newErrorReply("Failed to load children for activity " + activityID);
			}
			
			DataBuilder data = new DataBuilder();
			DataRow row = data.addRow();
			row.setValue("id", activityID);
			row.setValue("Items", createTGChildren(schedule, children));
			
			return data;
		} finally {
			timer.finish();
		}
	}
	
	/**
	 * Marks a row as a parent in the grid and picks its "Def": work order is checked before task,
	 * so a row matching both gets WO_SUM. The ROOT row and a dummy group row whose id equals its
	 * _DATAGROUPNAME get CanSelect 0.
	 */
	void configureSummaryRow(JSONObject row) {
		row.put("IsSummary", true);
		if ("ROOT".equals(row.get("id"))) {
			row.put("CanSelect", 0);
		}

		// handle aggregate rows
		if (row instanceof IMXActivity) {
			IMXActivity mxa = (IMXActivity) row;
			if (Boolean.TRUE.equals(mxa.getProperty("_DUMMY")) && mxa.getID().equals(mxa.getProperty("_DATAGROUPNAME"))) {
				row.put("CanSelect", 0);
			}
			
			if (GanttUtil.isWorkorder(mxa)) {
				row.put("Def", "WO_SUM");
			} else if (GanttUtil.isTask(mxa)) {
				row.put("Def", "TASK_SUM");
			} else {
				row.put("Def", "SUM");
			}
		} else {
			row.put("Def", "SUM");
		}
		
		addDebugDates(row);
	}
	
	/**
	 * Adds raw start and end times as strings only for IMXActivity rows and only when debug
	 * logging is on.
	 */
	private void addDebugDates(JSONObject row) {
		
		if (row instanceof IMXActivity && Log.isDebug()) {
			row.put("-MX-StartTime", String.valueOf(((IMXActivity) row).getStartTime()));
		}
		
		if (row instanceof IMXActivity && Log.isDebug()) {
			row.put("-MX-EndTime", String.valueOf(((IMXActivity) row).getEndTime()));
		}
	}
	
	/**
	 * The row id is the requested page number, and an INFO change carries the info row text built
	 * from the current UI options.
	 */
	public JSONObject serializePage(Schedule schedule, int pageNumber) {
		
		LogTimeable timer = new LogTimeable("Handling Page " + pageNumber);
		try {
			Page page = schedule.getPagingManager().getPage(pageNumber);
			if (page == null) {
				return ReplyBuilder.newErrorReply("Failed to load page " + pageNumber);
			}
	
			DataBuilder data = new DataBuilder();
	
			DataRow row = data.addRow();
			row.setValue("id", pageNumber);
			
			row.setValue("Items", createTGChildren(schedule, page.getItems()));
			
			JSONObject change = data.addChange("INFO");
			change.put("INFO", GanttUtil.getInfoRowText(schedule, options.get()));
			
			return data;
		} finally {
			timer.finish();
		}
	}
	
	/**
	 * Builds only the path from the top ancestor down to the requested activity. Each level is a
	 * clone with its "Items" removed, so siblings are left out. For example, task T under work
	 * order W under group G gives G containing only W, which contains only T.
	 */
	public JSONObject serializeHierarchy(Schedule schedule, String activityID) {
		
		LogTimeable timer = new LogTimeable("Handling Activity Hierarchy " + activityID);
		
		try {
		
			activityID = GanttUtil.getID(activityID);
			
			Activity activity = (Activity) schedule.getPagingManager().getItemById(activityID);
			if (activity == null) {
				return ReplyBuilder.newErrorReply("Failed to load activity " + activityID);
			}
			Activity clonedActivity = (Activity) activity.clone();
			clonedActivity.remove("Items");
			
			// handle the case where we may be nested two or more levels deep
			while (clonedActivity.get("_PARENTID") != null) {
				String parentID = (String) clonedActivity.get("_PARENTID");
				parentID = GanttUtil.getID(parentID);
				
				Activity parentActivity = (Activity) schedule.getPagingManager().getItemById(parentID);
				Activity clonedParentActivity = (Activity) parentActivity.clone();
				clonedParentActivity.remove("Items");
				clonedParentActivity.Items().add(clonedActivity);
				
				clonedActivity = clonedParentActivity;
			}
			
			JSONArray items = new JSONArray();
			items.add(clonedActivity);
			
			DataBuilder data = new DataBuilder();
			DataRow row = data.addRow();
			// The whole chain hangs under a single row with id 1.
			row.setValue("id", 1); // set this to the "root" activity
			
			row.setValue("Items", createTGChildren(schedule, items));
			
			return data;
		} finally {
			timer.finish();
		}
	}
	
	/**
	 * A null items array yields an empty array rather than null.
	 */
	private Object createTGChildren(Schedule schedule, JSONArray items) {
		JSONArray arr = new JSONArray();
		if (items != null) {
			int s = items.size();
			for (int i = 0; i < s; i++) {
				arr.add(createTGItem(schedule, (JSONObject) items.get(i)));
			}
		}
			
		return arr;
	}

	/**
	 * Works on a new Activity holding a copy of the item's entries, so later put and remove calls
	 * change only that copy. Nested "Items" are converted recursively before this row is set up.
	 */
	private JSONObject createTGItem(Schedule schedule, JSONObject item) {
		
		Activity newItem = new Activity();
		newItem.putAll(item);
		
		boolean hasChildren = false;
		if (newItem.get("Items") != null) {
			newItem.put("Items", createTGChildren(schedule, (JSONArray) newItem.get("Items")));
			configureSummaryRow(newItem);
			hasChildren = true;
		} else if (newItem.getInt("Count") > 0) {
			configureSummaryRow(newItem);
			hasChildren = true;
		}

		// convert dates into treegrid format
		List<Column> dateCols = schedule.getTableConfig().getColumnsForMaxType(new int[]{3, 4});
		// endTime is skipped here because it is handled from the raw item below with its own rule.
		for (Column c : dateCols) {
			if ("endTime".equals(c.getId())) {
				continue;
			}
			Object o = newItem.get(c.getId());
			if (o != null && o instanceof Number) {
				newItem.put(c.getId(), TreeGridUtil.toTreeGridDate(new Date(((Number) o).longValue()), helper.getUserTimeZone()));
			}
		}
		
		// If the raw data has an endTime field then convert
		if (item.containsKey("endTime")) {
			// Start and end are compared as ints but the end is converted as a long. When they are
			// equal, for example both 1000, endTime is dropped from the row.
			if (JSON.getInt(item, "startTime") != JSON.getInt(item, "endTime")) {
				newItem.put("endTime", TreeGridUtil.toTreeGridDate(new Date(JSON.getLong(item, "endTime")), helper.getUserTimeZone()));
			} else {
				// remove if the start and end times are the same
				newItem.remove("endTime");
			}

		}
		
		// some tooltip debug information 
		addDebugDates(newItem);
		
		// Leaf rows get TASK or WO, with task checked first, and other leaves keep any Def they
		// already had.
		if (!hasChildren) {
			if (GanttUtil.isTask(newItem)) {
				newItem.put("Def", "TASK");
			} else if (GanttUtil.isWorkorder(newItem)) {
				newItem.put("Def", "WO");
			}			
		}
		
		// Compliance details are added only to leaf rows, and only when the schedule has
		// compliance enabled.
		if (!hasChildren && schedule.isComplianceEnabled()) {
			TGIBMJsonWriter writer = new TGIBMJsonWriter(newItem);
			
			try {
				GanttUtil.addComplianceDetails(writer, schedule, newItem, helper.getBean(), helper);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return newItem;
	}

	public JSONObject serializeRootPages(Schedule schedule) {
	
		int pages = schedule.getPagingManager().getPageCount();
		
		// A count of -1 becomes 1, so the grid shows at least one page.
		if (pages == -1) {
			pages = 1; 	// always show at least 1 page
		}
		
		DataBuilder data = new DataBuilder();
		updateSort(schedule, data);
		
		// Page rows are numbered from 1. For example, a count of 3 gives rows 1, 2 and 3, named
		// "Page 1" to "Page 3".
		for (int i = 0; i < pages; i++) {
			DataRow row = data.addRow();
			row.setValue("id", i + 1);
			row.setValue("Name", "Page " + (i + 1));
		}
		
		JSONObject change = data.addChange("INFO");
		change.put("INFO", GanttUtil.getInfoRowText(schedule, options.get()));
		
		return data;
	}

	void updateSort(Schedule schedule, UIBuilder builder) {
		if (schedule.getPagingManager().getDataSpec().hasSort()) {
			buildSort(schedule.getPagingManager().getDataSpec(), builder.Cfg());
		}
	}


	/**
	 * Writes "Sort" as the column ids joined by commas, with a "-" before descending ones. For
	 * example, name ascending then start descending gives "name,-start".
	 */
	void buildSort(DataSpec dataSpec, JSONObject Cfg) {
        
        // format the sort 
        StringBuilder sort = new StringBuilder();
        StringBuilder sortCols = new StringBuilder();
        StringBuilder sortTypes = new StringBuilder();
        
        for (Sort s : dataSpec.getSorts()) {
        	if (sort.length() > 0) {
        		sort.append(",");
        		sortCols.append(",");
        		sortTypes.append(",");
        	}
        	if (s.getOrder() == SortOrder.DESCENDING) {
        		sort.append("-");
        		sortTypes.append("1");
        	} else {
        		sortTypes.append("0");
        	}
        	sort.append(s.getColumn());
        	sortCols.append(s.getColumn());
        }
        
        Cfg.put("Sort", sort.toString());
	}

}
