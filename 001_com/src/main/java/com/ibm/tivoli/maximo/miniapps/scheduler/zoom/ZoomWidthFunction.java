/*
 * Turns a count of zoom units into pixels. The value is used as a number when it parses; otherwise
 * it is resolved first. It is then multiplied by the unit width fixed at construction, so 2.5
 * units at 24 px give 60.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.zoom;

import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.GanttTextResolver;

/**
 * "zoomWidth:N": the width in pixels of N units of the zoom (N a number, or a value the resolver
 * knows), rounded to whole pixels; N that is no number gives an empty text.
 */
public class ZoomWidthFunction implements GanttTextResolver.TextFunction {

	private final float unitWidth;

	public ZoomWidthFunction(float unitWidth) {
		this.unitWidth = unitWidth;
	}

	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
		String units = fValue;
		try {
			Float.parseFloat(units);
		} catch (NumberFormatException e) {
			units = textResolver.resolve(fValue);
		}
		try {
			return String.valueOf(Math.round(Float.parseFloat(units.trim()) * unitWidth));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
