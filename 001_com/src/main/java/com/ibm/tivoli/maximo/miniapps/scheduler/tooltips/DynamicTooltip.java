/*
 * Carries one HTML string, set through the constructor or the public field directly.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

/** A tooltip the grid asks for while the pointer rests on a cell: its HTML, sent as JSON {"htmlTip": ...}. */
public class DynamicTooltip {

	public String htmlTip;

	public DynamicTooltip() {
	}

	public DynamicTooltip(String htmlTip) {
		this.htmlTip = htmlTip;
	}
}
