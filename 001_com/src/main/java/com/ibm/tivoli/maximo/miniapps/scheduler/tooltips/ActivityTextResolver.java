/*
 * Resolves tooltip tags against a scheduled activity: a property is read from the activity itself
 * and, when it is missing and the model contains the activity, from the parent the model holds for
 * it, walking upward until a value or a null parent is found. The "duration" tag is bound to the
 * working-time calculation of DurationFunction.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import java.util.Collection;

import psdi.security.UserInfo;

/**
 * This class is able to resolve text for an activity tooltip
 */
public class ActivityTextResolver extends GanttTextResolver<IMXActivity> {
	/**
	 * Basic constructor
	 * @param act
	 * @param model
	 * @param info
	 */
	public ActivityTextResolver(IMXActivity act, IMXGanttModel model, UserInfo info) {
		super(act,model,info);
		
		// Registered after the base functions, so "duration" computes working time from this
		// activity's start and end dates.
		addFunction("duration", DurationFunction.INSTANCE);
	}

	public Object getProperty(IMXActivity data, String in) {
		if(data ==null)return null;
		Object o = data.getProperty(in);
		// The recursion stops at a null parent, at a parent the model does not contain, or at the
		// first non-null value.
		if(o==null && model.containsActivity(data)) {
			//Try to pull Work Order/Job Data from parent
			return getProperty(model.getParentForActivity(data),in);
		}
		return o;
	}

	public IMXGanttPropertyInfo getColumnInfo(String in) {
		return model.getGanttConfigInfo().getActivityPropertyInfo(in);
	}

	public Collection<String> getPropertyNames(IMXActivity data) {
		return data.getPropertyNames();
	}
}
