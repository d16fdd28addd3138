/*
 * Adapts the model comparison to a resource-assignment tree. The walk starts at the root resource
 * and descends through child resources, and each resource with no children lists the activities
 * reserved on it. Nodes are ordered by a comparator that delegates to the resource or activity
 * comparator according to the node's type. Changes are judged on activity rows only, first on
 * activity fields and then on resource assignment.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ResourceAssignmentsModelHelper implements CompareModelHelper.ModelHelper {

	ActivityModelHelper activityHelper;
	ResourceModelHelper resourceHelper;
	BaseTreeGridMiniAppBean bean;
	
	public ResourceAssignmentsModelHelper(BaseTreeGridMiniAppBean bean) {
		this.bean = bean;
		activityHelper = ActivityModelHelper.INSTANCE;
		resourceHelper = new ResourceModelHelper(bean);
	}

	/**
	 * Null sorts before non-null, and two nulls compare equal. Dispatch looks only at the type of
	 * o1, and any other node type compares equal.
	 */
	static Comparator<IlvHierarchyNode> nodeIDComparator = new Comparator<IlvHierarchyNode>() {
		@Override
		public int compare(IlvHierarchyNode o1, IlvHierarchyNode o2) {
			if (o1 == null && o2 != null)
				return -1;
			if (o2 == null && o1 != null)
				return 1;
			if (o1 instanceof IlvResource)
				return ResourceModelHelper.nodeIDComparator.compare(o1, o2);
			if (o1 instanceof IlvActivity)
				return ActivityModelHelper.nodeIDComparator.compare(o1, o2);
			return 0;

		}
	};

	@Override
	public Comparator<IlvHierarchyNode> getIDComparator() {
		return nodeIDComparator;
	}

	@Override
	public boolean isModified(IlvGanttModel leftModel, IlvHierarchyNode leftNode, IlvGanttModel rightModel,
			IlvHierarchyNode rightNode) {
		
		if( leftNode instanceof IlvResource )
			return false; // resource nodes are never reported as modified
		
		 
		// Process the node
		boolean mod = activityHelper.isModified(leftModel, leftNode, rightModel, rightNode);	
		
		// determine if activity resource is modified.
		if( !mod )
			mod = ActivityModelHelper.isActivityResourceModified( (MXGanttModel) leftModel, 
					(MXActivity) leftNode,
					(MXGanttModel) rightModel, (MXActivity) rightNode 
					);

		return mod;
	}

	@Override
	public IlvHierarchyNode getRootNode(IlvGanttModel model) {
		return model.getRootResource();
	}

	@Override
	public List<IlvHierarchyNode> getChildNodes(IlvGanttModel model, IlvHierarchyNode parent) {
		int count = model.getChildCount(parent);
		// A resource with no child resources gets its reserved activities as children; any other
		// leaf has none.
		if (count == 0) {
			if( parent instanceof IlvResource )
				return getChildReservations( model, parent );
			return Collections.emptyList();
		}
		List<IlvHierarchyNode> list = new ArrayList<>(count);

		for (int i = 0; i < count; i++)
			list.add(model.getChild(parent, i));

		return list;
	}

	/**
	 * Obtain the flattened set of activities assigned to the resource
	 */
	private List<IlvHierarchyNode> getChildReservations(IlvGanttModel model, IlvHierarchyNode parent) {
		List<IlvHierarchyNode> list = new ArrayList<>();
		
		Iterator<IlvReservation> reservations = model.reservationIterator( (IlvResource) parent);
		while( reservations.hasNext() ) {
			IlvReservation res = reservations.next();
			MXActivity act =  (MXActivity) res.getActivity();
			// Hidden activities are skipped unless GanttUtil marks them as another assignment.
			if( !GanttUtil.isHidden(act) || GanttUtil.isOtherAssignment(act) )
				list.add( act );
		}
		return list;
	}

}
