/*
 * Compares resources of two Gantt models by rendering each resource's load and availability into
 * JSON with ResourceHoursViewModelHelper and comparing the values stored under matching keys. Both
 * trees are walked from the root resource over their child resources. Resources are ordered by the
 * string order of their ids, with null first and resources before other nodes.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ResourceModelHelper implements CompareModelHelper.ModelHelper {

	BaseTreeGridMiniAppBean bean;
	
	public ResourceModelHelper(BaseTreeGridMiniAppBean bean) {
		this.bean = bean;
	}

	static Comparator<IlvHierarchyNode> nodeIDComparator = new Comparator<IlvHierarchyNode>() {
		@Override
		public int compare(IlvHierarchyNode o1, IlvHierarchyNode o2) {
			if (o1 == null && o2 != null)
				return -1;
			if (o2 == null && o1 != null)
				return 1;
			if (o1 instanceof IlvResource   && !(o2 instanceof IlvResource))
				return -1;
			if (o2 instanceof IlvResource   && !(o1 instanceof IlvResource))
				return 1;
			// Both nodes are cast to IlvResource here, so this ordering applies to resource pairs.
			String resID1 = ((IlvResource) o1).getID();
			String resID2 = ((IlvResource) o2).getID();
			return resID1.compareTo(resID2);
		}
	};

	@Override
	public Comparator<IlvHierarchyNode> getIDComparator() {
		return nodeIDComparator;
	}

	@Override
	public boolean isModified(IlvGanttModel leftModel, IlvHierarchyNode leftNode, IlvGanttModel rightModel,
			IlvHierarchyNode rightNode) {
		MXResource res1 = ( MXResource ) leftNode;
		MXResource res2 = ( MXResource ) rightNode;
		// Each side is written into its own JSON object so that the values stored under the same
		// key can be compared directly.
		JSONObject json1 = new JSONObject();
		JSONObject json2 = new JSONObject();
		TGJsonWriter writer1 = new TGIBMJsonWriter(  json1);
		TGJsonWriter writer2 = new TGIBMJsonWriter(  json2);
		boolean mod = false;
		try {
			ResourceHoursViewModelHelper.applyLoadAndAvail( writer1, res1, (MXGanttModel) leftModel, 
					bean.getUserInfo(), bean.getSerializationHelper(), bean.getUIOptions() );
			ResourceHoursViewModelHelper.applyLoadAndAvail( writer2, res2, (MXGanttModel) rightModel,
					bean.getUserInfo(), bean.getSerializationHelper(), bean.getUIOptions() );
			
			// Only keys containing "avail" that exist on both sides are compared. For example, an
			// "avail" key present in json1 but absent from json2 does not count as a change.
			for (Iterator keys1 = json1.keySet().iterator(); keys1.hasNext();) {
				String key1 = (String) keys1.next();
				if (key1.contains("avail"))
					if (json2.containsKey(key1)) {
						mod = mod || modified(json1.get(key1), json2.get(key1));
					}
			}
			// Load keys are checked only when every shared availability key matched.
			if (!mod) for (Iterator keys1 = json1.keySet().iterator(); keys1.hasNext();) {
				String key1 = (String) keys1.next();
				if (key1.contains("load"))
					if (json2.containsKey(key1)) {
						mod = mod || modified(json1.get(key1), json2.get(key1));
					}
			}
		} catch (IOException e) {
			Log.warn("isModified Failed", new Object[] { e });
		}
		return mod;
	}

	/**
	 * A null-safe inequality: two nulls are equal, a single null differs, and otherwise equals()
	 * decides.
	 */
	boolean modified(Object object, Object other) {
		if ( object == null && other == null) return false;
		if ( object == null && other != null) return true;
		if ( object != null && other == null) return true;
		
		return !object.equals(other);
	}

	@Override
	public IlvHierarchyNode getRootNode(IlvGanttModel model) {
		return model.getRootResource();
	}

	@Override
	public List<IlvHierarchyNode> getChildNodes(IlvGanttModel model, IlvHierarchyNode parent) {
		int count = model.getChildCount(parent);
		// A leaf resource has no children here, unlike in ResourceAssignmentsModelHelper, which
		// lists reserved activities instead.
		if (count == 0)
			return Collections.emptyList();
		List<IlvHierarchyNode> list = new ArrayList<>(count);
		for (int i = 0; i < count; i++)
			list.add(model.getChild(parent, i));
		return list;
	}

}
