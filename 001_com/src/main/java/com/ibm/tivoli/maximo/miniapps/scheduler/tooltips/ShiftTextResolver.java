/*
 * Builds a flat map of tooltip values for a shift, a break and a modified-availability activity,
 * and serves lookups from it through the inherited text resolver. The constructor fills the map
 * once. Each group of keys is added only when its source object is non-null, so a template may
 * find break_start or modavail_end missing. The registered duration function is available to
 * templates that use this resolver.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

public class ShiftTextResolver extends GanttTextResolver<Map<String,Object>> {
	private AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo;
	private AbstractTreeGridMiniAppBean.ShiftInfo breakInfo;
	private IMXActivity modAvail;
	
	public ShiftTextResolver(AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo, AbstractTreeGridMiniAppBean.ShiftInfo breakInfo, IMXActivity modAvail, IMXGanttModel model, UserInfo userInfo){
		super(new HashMap<String, Object>(), model, userInfo);
		
		this.shiftInfo = shiftInfo;
		this.breakInfo = breakInfo;
		this.modAvail = modAvail;
		
		addFunction("duration", DurationFormatFunction.INSTANCE);
		
		if (shiftInfo != null){
			data.put("shift_description", shiftInfo.shiftWorkTime.getShiftDescription());
			data.put("shift_num", shiftInfo.shiftWorkTime.getShiftNum());
			data.put("shift_start", shiftInfo.start);
			data.put("shift_end", shiftInfo.end);
			data.put("shift_duration", duration(shiftInfo.start,shiftInfo.end));
		}
		
		if (breakInfo != null){
			data.put("break_description", breakInfo.calendarInfo.getShiftDescription());
			data.put("break_start", breakInfo.start);
			data.put("break_end", breakInfo.end);
			data.put("break_duration", duration(breakInfo.start,breakInfo.end));
		}
		
		if (modAvail != null){
			data.put("modavail_type", modAvail.getName());
			data.put("modavail_start", modAvail.getStartTime());
			data.put("modavail_end", modAvail.getEndTime());
			data.put("modavail_duration", duration(modAvail.getStartTime(),modAvail.getEndTime()));
		}
		
	}
	
	/**
	 * Elapsed time in hours as a fraction: 09:00 to 17:30 is 30,600,000 ms, and dividing by 1000,
	 * 60 and 60 gives 8.5. An end before the start yields a negative value.
	 */
	private double duration(Date start, Date end){
		return (end.getTime() - start.getTime()) / 1000.0 / 60.0 / 60.0;
	}

	@Override
	public Object getProperty(Map<String, Object> data, String name) {
		return data.get(name);
	}

	@Override
	public IMXGanttPropertyInfo getColumnInfo(String name) {
		// These map keys have no column metadata, so callers such as TitleFunction get null and
		// fall back to the raw name.
		return null;
	}

	@Override
	public Collection<String> getPropertyNames(Map<String, Object> data) {
		return data.keySet();
	}
	
	@Override
	protected boolean formatDateAsUTC(){
		return true;
	}

}
