/*
 * Resolves tooltip text for a dependency link between two activities. Every value is computed once
 * in the constructor into a private map: the localized label for the link type, the formatted
 * lead/lag hours, and the names of the from and to activities. Later lookups only read that map
 * and ignore the constraint argument passed to them.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.model.IMXConstraint;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import ilog.views.gantt.IlvConstraintType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

/**
 * This class is able to resolve text for an constraint tooltip
 */
public class ConstraintTextResolver extends GanttTextResolver<IMXConstraint> {
	/**
	 * Holds only the keys "type", "leadlaghours", "from" and "to"; any other tag finds nothing
	 * here.
	 */
	Map<String, String>	internalData	= new HashMap<String, String>();

	/**
	 * Basic constructor
	 * @param act
	 * @param model
	 * @param info
	 */
	public ConstraintTextResolver(IMXConstraint act, IMXGanttModel model, UserInfo info, AbstractTreeGridMiniAppBean bean) {
		super(act, model, info);
		
		IlvConstraintType ilvConstraintType = act.getType();
		// Stays empty for a type that matches none of the checks below.
		String type = "";
		if (ilvConstraintType == IlvConstraintType.END_START) {
			type = bean.label("endtostart");
		}
		
		if (ilvConstraintType == IlvConstraintType.START_START) {
			type = bean.label("starttostart");
		} else if (ilvConstraintType == IlvConstraintType.END_END) {
			type = bean.label("endtoend");
		} else if (ilvConstraintType == IlvConstraintType.START_END) {
			type = bean.label("starttoend");				
		}
		internalData.put("type", type);
		
		// A missing LEADLAGHOURS value is formatted as a zero duration, because formatDuration
		// treats null as 0.
		internalData.put("leadlaghours", FormatUtil.formatDuration((Double) act.getProperty("LEADLAGHOURS")));
	    // Requires both endpoint activity objects to be present.
	    internalData.put("from", act.getFromActivityObject().getName());
	    internalData.put("to", act.getToActivityObject().getName());
	}

	public Object getProperty(IMXConstraint data, String in) {
		return internalData.get(in);
		
	}

	public IMXGanttPropertyInfo getColumnInfo(String in) {
		return null;
	}

	public Collection<String> getPropertyNames(IMXConstraint data) {
		return internalData.keySet();
	}
}
