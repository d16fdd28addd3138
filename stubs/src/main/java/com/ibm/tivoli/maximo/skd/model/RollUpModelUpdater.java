// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/**
 * Rolls a model up bottom-up: the summary visitor adjusts each activity that has children after
 * its children are done, the leaf visitor those without children (given no children). Changes go
 * to the handler.
 */
public class RollUpModelUpdater {

	private final IMXActivityModelProcessor processor;
	private final IRollUpVisitor leafVisitor;
	private final IRollUpVisitor summaryVisitor;
	private final IMXGanttModelChangedHandler handler;
	private int processed;
	private int changed;

	public RollUpModelUpdater(IMXActivityModelProcessor processor, IRollUpVisitor leafVisitor,
			IRollUpVisitor summaryVisitor, IMXGanttModelChangedHandler handler) {
		this.processor = processor;
		this.leafVisitor = leafVisitor;
		this.summaryVisitor = summaryVisitor;
		this.handler = handler;
	}

	public void update(IMXActivity activity) {
		List<IMXActivity> children = processor.getChildren(activity);
		for (IMXActivity child : children)
			update(child);
		processed++;
		List<String> properties = (children.isEmpty() ? leafVisitor : summaryVisitor).visit(activity, children);
		if (!properties.isEmpty())
			changed++;
		for (String property : properties)
			handler.activityChanged(activity, property);
	}

	public int getProcessed() {
		return processed;
	}

	public int getChanged() {
		return changed;
	}
}
