/*
 * Formats a duration held as an hour count in the resolver's map: the tag argument names the map
 * key, and the stored value is passed to formatDuration.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import java.util.Map;

/**
 * This function will take in a fields name to lookup,
 * format it as a duration on demand
 */
public class DurationFormatFunction implements GanttTextResolver.TextFunction {

	public static final String FUNCTION_NAME = "duration";
	public static final GanttTextResolver.TextFunction INSTANCE = new DurationFormatFunction();
	
        public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
	
		double durationInDouble=0;
		try {
			Map<String, Object> data = (Map<String, Object>) textResolver.getData();
			// Any failure, such as data that is not a map or a value that is missing or not a
			// Double, yields empty text.
			durationInDouble = (Double)data.get(fValue);	
			return FormatUtil.formatDuration(durationInDouble);			
		} catch(Throwable t) {			
		}
       	return "";
	}
}
