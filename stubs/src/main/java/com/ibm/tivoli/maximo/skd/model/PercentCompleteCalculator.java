// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/**
 * Works percent complete out bottom-up: each leaf by the method, each summary from its children by
 * the summary method, into the summary method's property. Changed values go to the handler.
 */
public class PercentCompleteCalculator {

	private final IMXActivityModelProcessor processor;
	private final IPercentCompleteMethod method;
	private final IPercentCompleteSummaryMethod summaryMethod;
	private final IMXGanttModelChangedHandler handler;
	private int processed;
	private int changed;

	public PercentCompleteCalculator(IMXActivityModelProcessor processor, IPercentCompleteMethod method,
			IPercentCompleteSummaryMethod summaryMethod, IMXGanttModelChangedHandler handler) {
		this.processor = processor;
		this.method = method;
		this.summaryMethod = summaryMethod;
		this.handler = handler;
	}

	public int updatePercentComplete(IMXActivity activity) {
		List<IMXActivity> children = processor.getChildren(activity);
		for (IMXActivity child : children)
			updatePercentComplete(child);
		int value = children.isEmpty() ? method.getPercentComplete(activity)
				: summaryMethod.getPercentComplete(activity, children);
		String property = summaryMethod.getPercentCompleteProperty();
		processed++;
		if (activity.getProperty(property) == null || activity.getInt(property) != value) {
			activity.setProperty(property, value);
			changed++;
			handler.activityChanged(activity, property);
		}
		return value;
	}

	public int getProcessed() {
		return processed;
	}

	public int getChanged() {
		return changed;
	}
}
