/*
 * Streams a gantt model's activity tree as tree grid JSON through a TGJsonWriter. modelToJson
 * opens the Body array and walks the root's children, and writeTree asks inspectActivity, before
 * writing anything, whether to write an activity, only its children, or nothing. Each written row
 * carries column values and the names of the resources it reserves, and a row with children is
 * marked IsSummary. The flatRows flag must be set before writing: it switches children between
 * nested Items arrays and sibling rows that follow their parent and carry its id in Parent.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;

import java.io.IOException;
import java.util.Iterator;

/**
 * Writes a project's model to the tree grid: {"Body":[rows]}, a row per activity (its id, name,
 * start, end and serializable properties, the resources it reserves) with its children in Items,
 * or all rows at the top with their Parent when the rows are flat.
 */
public class ILogModelToTreeGridBuilder {

	/** What to do with an activity when the model is written. */
	public enum ActivityInpectionResult {
		/**
		 * Continue writes the row and its subtree. ContinueChildrenOnly writes the children at the
		 * current level in place of the row. AbortCurrentAndChildren writes nothing for the whole
		 * subtree.
		 */
		Continue, ContinueChildrenOnly, AbortCurrentAndChildren
	}

	protected final BaseTreeGridMiniAppBean bean;
	protected final TreeGridUtil.ITGSerializationHelper helper;
	/**
	 * False by default, which gives nested Items arrays.
	 */
	private boolean flatRows;

	public ILogModelToTreeGridBuilder(BaseTreeGridMiniAppBean bean, TreeGridUtil.ITGSerializationHelper helper) {
		this.bean = bean;
		this.helper = helper;
	}

	public void setFlatRows(boolean flatRows) {
		this.flatRows = flatRows;
	}

	public void modelToJson(MXGanttModel model, TGJsonWriter w) throws IOException {
		w.beginObject();
		w.name("Body").beginArray();
		// The root activity itself is never written; its children become the top-level rows.
		for (IlvActivity child : model.getChildActivities(model.getRootActivity()))
			writeTree(w, model, (MXActivity) child);
		w.endArray();
		w.endObject();
	}

	private void writeTree(TGJsonWriter w, MXGanttModel model, MXActivity activity) throws IOException {
		// Inspection happens before any output, so an aborted activity leaves no partial object in
		// the stream.
		ActivityInpectionResult result = inspectActivity(model, activity);
		if (result == ActivityInpectionResult.AbortCurrentAndChildren)
			return;
		if (result == ActivityInpectionResult.ContinueChildrenOnly) {
			for (IlvActivity child : model.getChildActivities(activity))
				writeTree(w, model, (MXActivity) child);
			return;
		}
		w.beginObject();
		// flatRows doubles as withParent, so Parent fields appear only in flat mode, where nesting
		// no longer shows the hierarchy.
		encodeActivityColumnValues(w, model, activity, flatRows, helper, GanttUtil.DEFAULT_ID_GENERATOR);
		writeJsonActivityResources(w, model, activity);
		// The count comes from the model, not from inspection, so a row is marked IsSummary even
		// if every child is later aborted.
		if (model.getChildActivityCount(activity) > 0) {
			TreeGridUtil.write(w, "IsSummary", Boolean.TRUE, helper);
			if (!flatRows) {
				w.name("Items").beginArray();
				for (IlvActivity child : model.getChildActivities(activity))
					writeTree(w, model, (MXActivity) child);
				w.endArray();
			}
		}
		w.endObject();
		// In flat mode the children follow their parent's closed object in depth-first order. For
		// A with children B and C, flat mode writes A, B, C (B and C with Parent = A's id), while
		// nested mode writes A with Items [B, C].
		if (flatRows)
			for (IlvActivity child : model.getChildActivities(activity))
				writeTree(w, model, (MXActivity) child);
	}

	/** One activity's row, its children left out. */
	public void writeJsonActivity(TGJsonWriter w, MXGanttModel model, MXActivity activity) throws IOException {
		w.beginObject();
		// Same fields as a row in writeTree, but with neither IsSummary nor Items.
		encodeActivityColumnValues(w, model, activity, flatRows, helper, GanttUtil.DEFAULT_ID_GENERATOR);
		writeJsonActivityResources(w, model, activity);
		w.endObject();
	}

	/**
	 * The activity's fields: id, name, startTime, endTime and its properties the helper lets
	 * through; with withParent also the row id of its parent (Parent).
	 */
	public static void encodeActivityColumnValues(TGJsonWriter w, MXGanttModel model, MXActivity activity,
			boolean withParent, TreeGridUtil.ITGSerializationHelper helper, GanttUtil.IDGenerator ids) throws IOException {
		w.name("id").value(ids.generateId(activity));
		if (withParent) {
			IlvActivity parent = model.getParentActivity(activity);
			// Top-level activities, whose parent is the root, get no Parent field.
			if (parent != null && parent != model.getRootActivity())
				w.name("Parent").value(ids.generateId(parent));
		}
		TreeGridUtil.write(w, "name", activity.getName(), helper);
		TreeGridUtil.write(w, "startTime", activity.getStartTime(), helper);
		TreeGridUtil.write(w, "endTime", activity.getEndTime(), helper);
		// The three keys already written are skipped here so they do not appear twice, and the
		// helper filters the remaining properties.
		for (String property : activity.getPropertyNames()) {
			Object value = activity.getProperty(property);
			if (!"startTime".equals(property) && !"endTime".equals(property) && !"name".equals(property)
					&& helper.isSerializable(property, value))
				TreeGridUtil.write(w, property, value, helper);
		}
	}

	/** The names of the resources the activity reserves, joined by commas (_RESOURCES). */
	public static void writeJsonActivityResources(TGJsonWriter w, MXGanttModel model, MXActivity activity)
			throws IOException {
		StringBuilder names = new StringBuilder();
		for (Iterator<IlvReservation> it = model.reservationIterator(activity); it.hasNext();)
			names.append(names.length() == 0 ? "" : ",").append(it.next().getResource().getName());
		if (names.length() > 0)
			w.name("_RESOURCES").value(names.toString());
	}

	/** Rows that only group others are written when dummy work nodes are shown. */
	protected boolean isRenderDummyWorkNodesEnabled() {
		return false;
	}

	/** Hidden activities are left out with their children; dummy group rows show only their children unless rendered. */
	protected ActivityInpectionResult inspectActivity(MXGanttModel model, MXActivity activity) {
		// The hidden check comes first, so a hidden dummy row is dropped together with its
		// children.
		if (GanttUtil.isHidden(activity))
			return ActivityInpectionResult.AbortCurrentAndChildren;
		if (activity.getBoolean("_DUMMY") && !isRenderDummyWorkNodesEnabled())
			return ActivityInpectionResult.ContinueChildrenOnly;
		return ActivityInpectionResult.Continue;
	}
}
