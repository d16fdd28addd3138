/*
 * Supplies CompareModelHelper with activity-level rules for comparing two Gantt models. The root
 * is the model's root activity, children keep model order until the caller sorts them, and nodes
 * are matched by activity ID. A matched pair counts as modified when its time intervals differ or
 * the resource it resolves to differs. The helper keeps no state, so the single shared INSTANCE
 * serves every comparison.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvTimeInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityModelHelper implements CompareModelHelper.ModelHelper{
	
	public static final ActivityModelHelper INSTANCE = new ActivityModelHelper();

	@Override
	public Comparator<IlvHierarchyNode> getIDComparator() {
		return nodeIDComparator;
	}

	@Override
	public boolean isModified(IlvGanttModel leftModel, IlvHierarchyNode leftNode,
			IlvGanttModel rightModel, IlvHierarchyNode rightNode) {
		// Dates are checked first, and the resource lookup runs only when the dates match.
		return isActivityDateModified(leftNode, rightNode)
				|| isActivityResourceModified((MXGanttModel)leftModel, leftNode,
						(MXGanttModel)rightModel, rightNode);
	}

	/**
	 * Null against non-null, or activity against non-activity, counts as a change. Otherwise start
	 * and end are compared with equals, so the same start with an end one hour later returns true.
	 */
	public static boolean isActivityDateModified(IlvHierarchyNode o1, IlvHierarchyNode o2) {
		if (o1 == null && o2 != null)
			return true;
		if (o2 == null && o1 != null)
			return true;
		if (o1 instanceof IlvActivity && !(o2 instanceof IlvActivity))
			return true;
		if (o2 instanceof IlvActivity && !(o1 instanceof IlvActivity))
			return true;
		IlvTimeInterval t1 = ((IlvActivity)o1).getTimeInterval();
		IlvTimeInterval t2 = ((IlvActivity)o2).getTimeInterval();
		
		if (t1 == null && t2 != null)
			return true;
		if (t2 == null && t1 != null)
			return true;
		// Two activities that both lack an interval count as unchanged.
		if (t1 == null && t2 == null)
			return false;
		
		if (t1.getStart() == null && t2.getStart() != null)
			return true;
		if (t2.getStart() == null && t1.getStart() != null)
			return true;
		if (t1.getEnd() == null && t2.getEnd() != null)
			return true;
		if (t2.getEnd() == null && t1.getEnd() != null)
			return true;
		if (!t1.getStart().equals(t2.getStart()) || !t1.getEnd().equals(t2.getEnd()))
			return true;
		//otherwise the dates are equal
		return false;
	}
	
	/**
	 * Resources are matched by ID, ignoring case. A resource on only one side counts as a change,
	 * and none on either side counts as unchanged.
	 */
	public static boolean isActivityResourceModified(MXGanttModel leftModel, IlvHierarchyNode leftNode,MXGanttModel rightModel, IlvHierarchyNode rightNode) {
		if (leftNode == null && rightNode == null)
			return false;
		if (leftNode == null)
			return true;
		if (rightNode == null)
			return true;
		if (leftNode instanceof MXActivity && !(rightNode instanceof MXActivity))
			return true;
		if (rightNode instanceof MXActivity && !(leftNode instanceof MXActivity))
			return true;

		// res1 comes from the right model and res2 from the left, the reverse of the parameter
		// order.
		MXResource res1 = GanttUtil.getResourceForActivity(rightModel, (MXActivity)rightNode);
		MXResource res2 = GanttUtil.getResourceForActivity(leftModel, (MXActivity)leftNode);
		if (res1 == null && "ASSIGNMENT".equals(((MXActivity)rightNode).getString("REFOBJECTNAME"))) {
			//since this is an assignment, if res1 is null, use the assignments parent
			res1 = GanttUtil.getResourceForActivity(rightModel, (MXActivity)rightModel.getParent(rightNode));
		}
		if (res2 == null && "ASSIGNMENT".equals(((MXActivity)leftNode).getString("REFOBJECTNAME"))) {
			//since this is an assignment, if res2 is null, use the assignments parent
			res2 = GanttUtil.getResourceForActivity(leftModel, (MXActivity)leftModel.getParent(leftNode));
		}
		
		if (res1 == null && res2 == null)
			return false;
		if (res1 == null)
			return true;
		if (res2 == null)
			return true;
		// For example, "CRAFT1" against "craft1" is not a change.
		return !res1.getID().equalsIgnoreCase(res2.getID());
	}

	/**
	 * Orders null first, then activities before other nodes, then by activity ID string. Both
	 * sides are sorted with this comparator, so the merge in CompareModelHelper can treat a result
	 * of 0 as the same activity.
	 */
	static Comparator<IlvHierarchyNode> nodeIDComparator = new Comparator<IlvHierarchyNode>(){
		@Override
		public int compare(IlvHierarchyNode o1, IlvHierarchyNode o2) {
			if (o1 == null && o2 != null)
				return -1;
			if (o2 == null && o1 != null)
				return 1;
			if (o1 instanceof IlvActivity && !(o2 instanceof IlvActivity))
				return -1;
			if (o2 instanceof IlvActivity && !(o1 instanceof IlvActivity))
				return 1;
			
			return ((IlvActivity)o1).getID().compareTo(((IlvActivity)o2).getID());
		}
	};

	@Override
	public IlvHierarchyNode getRootNode(IlvGanttModel model) {
		return model.getRootActivity();
	}

	@Override
	public List<IlvHierarchyNode> getChildNodes(IlvGanttModel model, IlvHierarchyNode parent) {
		// A new list is built so that sorting it leaves the model's own child order untouched.
		int count = model.getChildCount(parent);
		if (count == 0)
			return Collections.emptyList();
		List<IlvHierarchyNode> list = new ArrayList<IlvHierarchyNode>(count);
		for (int i=0; i<count; i++) {
			
			list.add(model.getChild(parent, i));
		}
		return list;
	}
}
