package com.ibm.tivoli.maximo.miniapps.control;

import java.util.Map;

/**
 * Interface for classes that contain options to be rendered as part of the UI. For HTML select controls,
 * the offering options can come from an array named 'Options' or an XML file containing the Items.
 */
public interface HasOptions {
	/**
	 * Unlike HasDynamicOptions, these options are fixed rather than computed at render time.
	 */
	public Map<String,?> getOptions();
}
