// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import java.util.List;

/** Walks a model's activity tree. */
public interface IMXActivityModelProcessor {

	IMXActivity getRootActivity();

	List<IMXActivity> getChildren(IMXActivity activity);

	/** The activities under the root (the root left out), each before its children. */
	default java.util.Iterator<IMXActivity> activityPreorderIterator() {
		List<IMXActivity> all = new java.util.ArrayList<IMXActivity>();
		java.util.Deque<IMXActivity> todo = new java.util.ArrayDeque<IMXActivity>(getChildren(getRootActivity()));
		while (!todo.isEmpty()) {
			IMXActivity activity = todo.pop();
			all.add(activity);
			List<IMXActivity> children = getChildren(activity);
			for (int i = children.size() - 1; i >= 0; i--)
				todo.push(children.get(i));
		}
		return all.iterator();
	}
}
