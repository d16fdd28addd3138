/*
 * Resolves values for scheduler activity tooltip templates. It registers the label, has and title
 * functions, and turns raw values into display strings. A value whose key names a table column is
 * formatted by that column's data type for the current user. Any other value uses toString, and
 * null stays null.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.FormatUtil;
import com.ibm.tivoli.maximo.skd.max.model.Column;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;

import java.util.Map;

public class ActivityTooltipResolver extends FunctionMapResolver{

	Schedule schedule = null;
	
	public ActivityTooltipResolver(Schedule schedule){
		initialize(schedule);
		this.schedule = schedule;
	}
	
	public ActivityTooltipResolver(Map<String, Object> data,Schedule schedule){
		super(data);
		initialize(schedule);
		this.schedule = schedule;
	}

	/**
	 * Reads the Schedule argument rather than the field, because both constructors call this
	 * before the field is assigned.
	 */
	void initialize(Schedule schedule){
		addFunction("label", new LabelFuntion("scheduler",schedule.getCurrentUserInfo()));
		addFunction("has",HasFunction.INSTANCE);
		addFunction("title", new TitleFunction(schedule.getTableConfig()));
	}
	
	
	protected String coerce(String key,Object val){
		if(val==null){
			return null;
		}
		Column col = schedule.getTableConfig().getColumn(key);
		if(col!=null){
			return FormatUtil.formatObject(val, col.getDataType(),schedule.getCurrentUserInfo(),false);
		}
		else{
			return val.toString();
		}
	}
	
	
	public String toStyleDisplay(boolean b){
		if(b==false){
			return " style='display:none' ";
		}
		return "";
	}
	
}
