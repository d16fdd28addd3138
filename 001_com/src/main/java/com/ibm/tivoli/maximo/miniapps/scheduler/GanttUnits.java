package com.ibm.tivoli.maximo.miniapps.scheduler;

public class GanttUnits {
	public final static String HOURS="h";
	public final static String MINUTES="m";
	
	
	
	/**
	 * Converts through milliseconds. For example, 1.5 h gives 5,400,000 ms, which gives 90 m. An
	 * input unit other than "h" or "m" throws.
	 */
	public static double convertUnits(double inValue, final String inUnits, final String outUnits) {
		double outValue = inValue;

		// First convert the incoming to millis
		if (HOURS.equals(inUnits)) {
			// hours * 60 min/h * 60 seconds a min * 1000 millis a second
			outValue = outValue * 60d * 60d * 1000d;
		} else if (MINUTES.equals(inUnits)) {
			// minutes * 60 seconds a min * 1000 millis a second
			outValue = outValue * 60d * 1000d;
		} else {
			throw(new RuntimeException("Unsupported Gantt Unit: "+inUnits));
		}
		
		// Now convert to desired units
		if (HOURS.equals(outUnits)) {
			// millis / 1000 millis a second / 60 seconds a min / 60 min an hour
			outValue = outValue / 1000d / 60d / 60d;
		} else if (MINUTES.equals(outUnits)) {
			// millis / 1000 millis a second / 60 seconds a min
			outValue = outValue / 1000d / 60d;
		} 

		return outValue; 
	}
	
	public static String getDefaultUnits() {
		return MINUTES;
	}
}
