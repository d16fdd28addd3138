/*
 * Adapts GanttTextResolver to resources: property lookups and property names go straight to the
 * resource, and column information is always null.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

import java.util.Collection;

import psdi.security.UserInfo;

/**
 * This class is able to resolve text for a resource tooltip
 */
public class ResourceTextResolver extends GanttTextResolver<IMXResource> {

	public ResourceTextResolver(IMXResource resource, IMXGanttModel model, UserInfo info) {
		super(resource, model, info);
	}

	public Object getProperty(IMXResource data, String in) {
		// No resource gives no value rather than an error.
		return data == null ? null : data.getProperty(in);
	}

	/** Resources have no column information of their own: their values are formatted by type. */
	public IMXGanttPropertyInfo getColumnInfo(String in) {
		return null;
	}

	public Collection<String> getPropertyNames(IMXResource data) {
		// Unlike getProperty, this expects a resource; null is not checked.
		return data.getPropertyNames();
	}
}
