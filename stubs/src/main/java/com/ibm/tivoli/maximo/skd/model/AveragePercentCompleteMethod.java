// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/** A summary's percent complete is the plain mean of its children's. */
public class AveragePercentCompleteMethod implements IPercentCompleteSummaryMethod {

	private final String property;

	public AveragePercentCompleteMethod(String property) {
		this.property = property;
	}

	public String getPercentCompleteProperty() {
		return property;
	}

	public int getPercentComplete(IMXActivity summary, List<IMXActivity> children) {
		if (children.isEmpty())
			return 0;
		double sum = 0;
		for (IMXActivity child : children)
			sum += child.getInt(property);
		return (int) Math.round(sum / children.size());
	}
}
