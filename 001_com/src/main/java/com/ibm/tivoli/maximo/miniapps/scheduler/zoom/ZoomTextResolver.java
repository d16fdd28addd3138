package com.ibm.tivoli.maximo.miniapps.scheduler.zoom;

import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.GanttTextResolver;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import java.util.Collection;
import java.util.Map;

/**
 * Text resolver class for substituting values in Zoom labels.  For 
 * applying both regular and snapped text widths. Implemented as
 * a simple accessor for different map keys in the "unit" data.
 */
public class ZoomTextResolver extends GanttTextResolver <Map<String,String>> {
	/**
	 * Constructor
	 * 
	 * @param act a map of property values to use when resolving a label
	 * @param zoomFactor the width of one unit of zoom in the time span
	 * @param snapConstant the multiplier applied to the zoom factor for snapped text
	 */
	public ZoomTextResolver(Map<String,String> act, float zoomFactor, float snapConstant){
		// Both widths are registered on every instance. The snapped one differs only by the
		// multiplier baked in below.
		super(act, null, null);
		addFunction("zoomWidth", new ZoomWidthFunction(zoomFactor));
		// The snapped width is the zoom factor times the snap constant. For example, a factor of
		// 2.5 and a constant of 4 give a unit width of 10.
		addFunction("snapZoomWidth", new ZoomWidthFunction(zoomFactor * snapConstant));
	}
	
	/**
	 * Gets the property value from the given data map.
	 * 
	 * @param data the map over which to resolve properties
	 * @param in the property name
	 */
	@Override
	public Object getProperty(Map<String, String> data, String in){
		// Map.get returns null for a key that is absent, so unknown property names resolve to
		// null.
		return data.get(in);
	}
	
	/**
	 * Not used in this implementation because of the nature of the data
	 * provided at construction.
	 * @return null
	 */
	@Override
	public IMXGanttPropertyInfo getColumnInfo(String in){
		// Always null. Callers get no column metadata for map-backed data.
		return null;
	}

    /**
     * Returns the keys of the given map.
     *
     * @param data the data of interest
     * @return the property names of data
     */
	@Override
	public Collection<String> getPropertyNames(Map<String, String> data){
		// This is the map's live key view, not a copy.
		return data.keySet();
	}
}
