// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/** A summary's percent complete is its children's, weighted by their duration property (hours). */
public class DurationPercentCompleteMethod implements IPercentCompleteSummaryMethod {

	private final String property;
	private final String durationProperty;

	public DurationPercentCompleteMethod(String property, String durationProperty) {
		this.property = property;
		this.durationProperty = durationProperty;
	}

	public String getPercentCompleteProperty() {
		return property;
	}

	public int getPercentComplete(IMXActivity summary, List<IMXActivity> children) {
		double done = 0, total = 0;
		for (IMXActivity child : children) {
			double duration = child.getDouble(durationProperty);
			done += duration * child.getInt(property);
			total += duration;
		}
		return total == 0 ? 0 : (int) Math.round(done / total);
	}
}
