// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

import java.util.Iterator;

/** The tree of activities and resources with the reservations and constraints between them. */
public interface IlvGanttModel {

	IlvActivity getRootActivity();

	IlvResource getRootResource();

	IlvActivity getParentActivity(IlvActivity activity);

	int getChildActivityCount(IlvActivity activity);

	IlvActivity getChildActivity(IlvActivity activity, int index);

	IlvResource getParentResource(IlvResource resource);

	int getChildResourceCount(IlvResource resource);

	IlvResource getChildResource(IlvResource resource, int index);

	void addActivity(IlvActivity activity, IlvActivity parent);

	void removeActivity(IlvActivity activity);

	void addResource(IlvResource resource, IlvResource parent);

	void addReservation(IlvReservation reservation);

	void removeReservation(IlvReservation reservation);

	Iterator<IlvReservation> reservationIterator();

	Iterator<IlvReservation> reservationIterator(IlvActivity activity);

	Iterator<IlvReservation> reservationIterator(IlvResource resource);

	void addConstraint(IlvConstraint constraint);

	void removeConstraint(IlvConstraint constraint);

	Iterator<IlvConstraint> constraintIterator();

	/** The children of an activity or a resource. */
	default int getChildCount(IlvHierarchyNode node) {
		return node instanceof IlvActivity ? getChildActivityCount((IlvActivity) node)
				: getChildResourceCount((IlvResource) node);
	}

	default IlvHierarchyNode getChild(IlvHierarchyNode node, int index) {
		return node instanceof IlvActivity ? getChildActivity((IlvActivity) node, index)
				: getChildResource((IlvResource) node, index);
	}

	default IlvHierarchyNode getParent(IlvHierarchyNode node) {
		return node instanceof IlvActivity ? getParentActivity((IlvActivity) node) : getParentResource((IlvResource) node);
	}

	/** The resource and all resources under it, each before its children. */
	default Iterator<IlvResource> resourcePreorderIterator(IlvResource resource) {
		java.util.List<IlvResource> all = new java.util.ArrayList<IlvResource>();
		java.util.Deque<IlvResource> todo = new java.util.ArrayDeque<IlvResource>();
		if (resource != null)
			todo.push(resource);
		while (!todo.isEmpty()) {
			IlvResource r = todo.pop();
			all.add(r);
			for (int i = getChildResourceCount(r) - 1; i >= 0; i--)
				todo.push(getChildResource(r, i));
		}
		return all.iterator();
	}
}
