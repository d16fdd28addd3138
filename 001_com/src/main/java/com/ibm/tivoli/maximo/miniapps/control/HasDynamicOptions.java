package com.ibm.tivoli.maximo.miniapps.control;

import java.util.Map;

/**
 * Interface for classes that contain dynamically calculated options
 * to be rendered as part of the UI. For HTML select controls, the offering
 * options need to be generated at the time that the control is rendered
 * rather than statically defined in a file.
 */
public interface HasDynamicOptions {
	/**
	 * Called each time the control renders, so the map may differ between renders.
	 */
	public Map<String,?> getDynamicOptions();
}
