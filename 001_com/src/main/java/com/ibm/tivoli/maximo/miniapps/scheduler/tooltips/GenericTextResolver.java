/*
 * Resolves tags from a plain map that can absorb the functions and property values of other
 * resolvers, so one tooltip can combine several sources.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

/**
 * This class is able to resolve text from a generic map of values
 */
public class GenericTextResolver extends GanttTextResolver<Map<String, Object>> {

	/**
	 * Basic constructor
	 * 
	 * @param model
	 * @param info
	 */
	public GenericTextResolver(IMXGanttModel model, UserInfo info) {
		super(new HashMap(), model, info);
	}

	/**
	 * Basic constructor
	 * 
	 * @param data
	 * @param model
	 * @param info
	 */
	public GenericTextResolver(Map<String, Object> data, IMXGanttModel model, UserInfo info) {
		super(data, model, info);
	}

	/**
	 * Add a resolver
	 * @param r
	 */
	public void addResolverData(GanttTextResolver r) {

		// Functions from r replace same-named functions here.
		addFunctions(r.getFunctions());
		for (Object name : r.getPropertyNames(r.getData())) {
			// Each name is read through r's own getProperty, so the activity parent fallback also
			// applies. Values are read once, at this call, and a same-named key overwrites the
			// existing entry.
			getData().put((String) name, r.getProperty(r.getData(), (String) name));

		}
	}

	public Object getProperty(Map<String, Object> data, String in) {
		return data.get(in);
	}

	public IMXGanttPropertyInfo getColumnInfo(String in) {
		return null;
	}

	public void put(String name, Object value) {
		getData().put(name, value);
	}
	
	public Collection<String> getPropertyNames(Map<String, Object> data) {
		return data.keySet();
	}
}
