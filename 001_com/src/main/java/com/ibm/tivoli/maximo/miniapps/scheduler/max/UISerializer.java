/*
 * Turns a Schedule into the JSON configuration for the tree-grid Gantt view. buildUI wraps the
 * helper's base JSON in a UIBuilder, fills its toolbar, Cfg, column, Gantt, zoom, work-period and
 * info-row sections one after another, and returns that same object. The builders read the options
 * and the bean through the suppliers' get() at the moment of use. Columns whose ids are in a fixed
 * set are left out unless the Scheduler Plus license is on.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.SchedulerLicenses;
import com.ibm.tivoli.maximo.skd.max.model.Column;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;
import com.ibm.tivoli.maximo.skd.util.ColUtils;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Supplier;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.common.DateUtility;
import psdi.util.MXException;

public class UISerializer
{

	/**
	 * Holds the column ids that need the Scheduler Plus license. Only its keys are tested, so each
	 * value just repeats its key.
	 */
	private Map<String,String> schedulerPlusFieldsMap = new HashMap<String,String>();
	
	
	/**
	 * Read through get() at each use instead of being stored here as a value.
	 */
	Supplier<UIOptions> options = null;
	Supplier<AbstractTreeGridMiniAppBean> bean = null;
	
	public UISerializer(Supplier<UIOptions> optionsSupplier,Supplier<AbstractTreeGridMiniAppBean> beanSupplier) {
		schedulerPlusFieldsMap.put("PCACTHRS","PCACTHRS");
		schedulerPlusFieldsMap.put("PCPHYS","PCPHYS");
		schedulerPlusFieldsMap.put("PCTASKCOMP","PCTASKCOMP");
		schedulerPlusFieldsMap.put("EARLYSTART","EARLYSTART");
		schedulerPlusFieldsMap.put("EARLYFINISH","EARLYFINISH");
		schedulerPlusFieldsMap.put("LATESTART","LATESTART");
		schedulerPlusFieldsMap.put("LATEFINISH","LATEFINISH");
		schedulerPlusFieldsMap.put("FLOATVAL","FLOATVAL");
		schedulerPlusFieldsMap.put("CRITICAL","CRITICAL");
		schedulerPlusFieldsMap.put("WTALERT","WTALERT");
		this.options = optionsSupplier;
		this.bean = beanSupplier;
	}
	
	/**
	 * Each section call writes into the same UIBuilder, which is returned as the JSONObject
	 * result.
	 */
	public JSONObject buildUI(Schedule schedule, UISerializationHelper helper)
	{
		JSONObject baseUI = helper.getBaseUIJson();
		UIBuilder ui = new UIBuilder(baseUI);

		buildToolbarConfig(ui, schedule);
		buildCommonConfig(ui, schedule);
		buildCommonDefConfig(ui, schedule);
		buildTableConfig(ui, schedule);
		buildGanttConfig(ui, schedule, helper);
		buildZoomConfig(ui, schedule, helper);
		buildShiftAndCalendars(ui, schedule, helper);
		buildInfoRow(ui, schedule, helper);
		
		return ui;
	}

	private void buildCommonDefConfig(UIBuilder ui, Schedule schedule)
	{
	}

	private void buildToolbarConfig(UIBuilder ui, Schedule schedule)
	{
		
		// Add defaults.
		GanttUtil.addToolbarIcons(ui.Toolbar(), options.get());
	}

	void buildInfoRow(UIBuilder data, Schedule schedule, UISerializationHelper helper)
	{
		GanttUtil.buildInfoRow(data, schedule, options.get());
		JSONObject pager = data.getSolid("PAGER"); 
		// After the info row is built, the gsmax.pagerrow.enabled property decides whether the
		// pager row is visible.
		pager.put("Visible"	,MXPropertyUtil.getBoolean(options.get().getProperty("gsmax.pagerrow.enabled"))); 
	}

	void buildShiftAndCalendars(UIBuilder ui, Schedule schedule, UISerializationHelper helper) {
		JSONObject gantt = ui.Gantt();
		GanttUtil.addWorkPeriodInfo(gantt, schedule, schedule.getProperties(), schedule.getShifts() );
		
	} 

	 void buildZoomConfig(UIBuilder ui, Schedule schedule, UISerializationHelper helper) {
		// The zoom levels span the calculated project min/max range. The snap interval comes from
		// gantt.view.snap-to-interval-mins and is 15 when unset.
		ui.Zoom().addAll(
				GanttUtil.createZooms(
						schedule.getCalculatedProjectMinMax(),
						PropertyUtil.getIntProperty(helper, "gantt.view.snap-to-interval-mins", 15))
			);
		 JSONArray zoomList = ui.Zoom();
		 // The starting zoom is the middle entry. With 5 levels pos is 2, the third level. With 4
		 // levels pos is also 2, the upper of the two middle levels.
		 int pos = zoomList.size() / 2;
		 ui.Gantt().put("GanttZoom", ((JSONObject) zoomList.get(pos)).get("Name") );
		 // The initial view date is 120 minutes (two hours) before the actual project start,
		 // converted to the user's time zone.
		 ui.Gantt().put("GanttZoomDate", GanttUtil.toTreeGridDate(DateUtility.addMinutes(schedule.getActualProjectStartEnd().getStart(), -120),helper.getUserTimeZone()));
	}

    void buildTableConfig(UIBuilder ui, Schedule schedule) {
				
		JSONArray cols = ui.Cols();
		// Columns that came with the base UI are dropped, so only the schedule's table config
		// defines the columns.
		cols.clear();
		Log.debug("Rendering {} Columns and {} Locked Columns", schedule.getTableConfig().getColumns().size(), schedule.getTableConfig().getLockedColumns().size() );
        JSONObject Filter = ui.Filter();
        for (Column column: schedule.getTableConfig().getColumns()) 
        {
        	// When the license is off, a Scheduler Plus column is skipped entirely and gets no
        	// Col, no header label and no filter menu.
        	if (schedulerPlusFieldsMap.containsKey(column.getId()) &&  !SchedulerLicenses.get().isSchedulerPlusEnabled() )
        	{
        		continue;
        	}
			addColumn(schedule, cols, column, ui.Header());
			if (column.canFilter())
			{
				// Filter menu entries are keyed by the column id plus MenuItems, and their content
				// is chosen by the column's data type.
				Filter.put(column.getId() + "MenuItems", UIHelper.getTGFilterMenuForTypeAsString(column.getDataType()) );
			}
		}
		
		// This runs only after every column is in place, on the Cols and Header that were just
		// filled.
		UIHelper.setAutoExpand(ui.Cols(), ui.Header(), "_resizer");
     
	}
	
	public void addColumn(Schedule schedule, JSONArray Cols, Column column, JSONObject Header) {
		
		JSONObject Col = new JSONObject();
		// Col is added to Cols before its keys are set. Because the array holds the same object,
		// the later puts still appear in it.
		Cols.add(Col);
		GanttUtil.ColMoveInSectionOnly(Col);
		Col.put("Name", column.getId() );
		// An explicit positive width wins. Otherwise only the name column gets 200, and every
		// other column carries no Width key.
		if (column.getWidth() > 0)
		{
			Col.put("Width", column.getWidth());
		}
		else if  ("name".equalsIgnoreCase(column.getId()))
		{
			Col.put("Width", 200);
		}
		// Data types 3 and 4 both get the g format for display and for editing.
		if  (column.getDataType() == 3)
		{
			Col.put("Format" ,"g"); //short date and short time
			Col.put("EditFormat" ,"g");
		}
		else if  (column.getDataType() == 4)
		{
			Col.put("Format" ,"g"); //short date and short time
			Col.put("EditFormat" ,"g");	
		}
		String dType = ColUtils.getTreeGridTypeFromDataType(column.getDataType());
		
		Col.put("Type"  ,dType);
		
		if  (column.canGroup())
		{
			// Grouping is stored as 2 when allowed and 0 when not, not as a boolean.
			Col.put("CanGroup" ,2);
		}
		else
		{
			Col.put("CanGroup" , 0);
		}
		Col.put("CanSort" , column.canSort());
		Col.put("CanFilter" , column.canFilter());
		// The tooltip goes into the Col object under the column id plus Tip, with the label as its
		// value.
		Col.put(column.getId() + "Tip" , column.getLabel());
		
		// This compares against the mapped type, before the percentage override below changes
		// Type.
		if  ("Text".equals(Col.get("Type"))) {
			 Col.put("CaseSensitive" ,false);
		}
		
		if (!column.canEdit())
		{
			Col.put("CanEdit", 0);
		}
		else
		{
			Col.put("CanEdit", 1);
		}
		Col.put("Visible" , column.isVisible());
		if (!column.canHide())
		{
			Col.put("CanHide", 0);
		}
		else
		{
			Col.put("CanHide", 1);
		}

		// This tests dType, so a percentage column is judged by its original mapped type and not
		// by the Float set below.
		if ("Int".equals(dType) || "Float".equals(dType))
		{
			Col.put("CanEmpty", 1);
		}
		
		Col.put("CanPrint", 1);
		Col.put("CanExport", 1);
		
		// Percentage columns are shown as whole-number floats
		if (	"PCPHYS".equalsIgnoreCase(column.getId()) 
			|| "PCACTHRS".equalsIgnoreCase(column.getId()) 
			|| "PCTASKCOMP".equalsIgnoreCase(column.getId()))
		{
			// These puts replace the Type and any Format set earlier for the column.
			Col.put("Type", "Float");
			Col.put("Format", "#");
		}
		Header.put(column.getId(), column.getLabel());
		
		// Only the name column can get tree-level icons in its header, and only when
		// treeIconsInHeader is positive.
		if (options.get().treeIconsInHeader > 0
			&&  "name".equalsIgnoreCase(column.getId()))
		{
			Header.put(column.getId()+"Levels", options.get().treeIconsInHeader);
			Header.put(column.getId()+"MinLevels", options.get().minTreeIconsInHeader);
		}
		Log.debug("Rendered: {}", column.getId() );
	}

	void buildCommonConfig(UIBuilder ui, Schedule schedule)
	{
		try {
			// IOException and MXException are caught and printed here, so buildUI carries on and
			// still builds the remaining sections.
			GanttUtil.addCommonCFG(bean.get().getClientSession(), ui.Cfg(), options.get() , bean.get() );
		} catch (IOException | MXException e) {
			e.printStackTrace();
		}

	}
	
	 void buildGanttConfig(UIBuilder ui, Schedule schedule, UISerializationHelper helper)
	{
		
		JSONObject Gantt = ui.Gantt();
	
		GanttUtil.addCommonGantt(Gantt, options.get());	

		// projectStartEnd and projectMinMax are read only for the debug keys below.
		DateRange projectStartEnd = schedule.getProjectStartEnd(); 
		DateRange projectMinMax = schedule.getCalculatedProjectMinMax(); 
		
		GanttUtil.addCommonGanttStartEnd(Gantt, schedule, helper.getUserTimeZone());
		if (Log.isDebug())
		{
			Gantt.put("-MX-ProjectStartEndDates", String.valueOf(projectStartEnd));
			Gantt.put("-MX-ActualProjectStartEndDates", String.valueOf(schedule.getActualProjectStartEnd()));
			Gantt.put("-MX-CalendarStartEndDates", String.valueOf(schedule.getCalendarStartEnd()));
			Gantt.put("-MX-ProjectMinMaxDates", String.valueOf(projectMinMax));
		}
		// The background colour is #F0F0F0 when gantt.background is not set.
		Gantt.put("GanttColor",schedule.getProperties().getProperty("gantt.background", "#F0F0F0"));
		Gantt.put("GanttComplete", GanttUtil.getGanttComplete(schedule)); 

	}

	
}
