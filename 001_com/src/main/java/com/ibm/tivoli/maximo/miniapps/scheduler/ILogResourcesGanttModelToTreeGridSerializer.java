package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvReservation;

import java.io.IOException;
import java.util.Iterator;

/**
 * Writes a resource view of a gantt model to the tree grid: a row per resource with its properties,
 * under it a row per activity it is reserved for.
 */
public class ILogResourcesGanttModelToTreeGridSerializer {

	private final TreeGridUtil.ITGSerializationHelper helper;
	private final UIOptions options;

	public ILogResourcesGanttModelToTreeGridSerializer(TreeGridUtil.ITGSerializationHelper helper, UIOptions options) {
		this.helper = helper;
		this.options = options;
	}

	public TreeGridUtil.ITGSerializationHelper getSerializationHelper() {
		return helper;
	}

	/**
	 * The resource's row (id, name, its properties) and, in its Items, one row per activity it
	 * reserves (id, name, start and end, the activity's properties); parentId, when given, names
	 * the row it goes under.
	 */
	public void encondeResource(TGJsonWriter w, MXGanttModel model, MXResource resource, String parentId)
			throws IOException {
		w.beginObject();
		w.name("id").value(GanttUtil.getID(resource));
		TreeGridUtil.write(w, "Parent", parentId, helper);
		TreeGridUtil.write(w, "name", resource.getName(), helper);
		for (String property : resource.getPropertyNames())
			TreeGridUtil.write(w, property, resource.getProperty(property), helper);
		w.name("Items").beginArray();
		for (Iterator<IlvReservation> it = model.reservationIterator(resource); it.hasNext();) {
			MXActivity activity = (MXActivity) it.next().getActivity();
			w.beginObject();
			w.name("id").value(GanttUtil.getID(activity));
			TreeGridUtil.write(w, "name", activity.getName(), helper);
			TreeGridUtil.write(w, "startTime", activity.getStartTime(), helper);
			TreeGridUtil.write(w, "endTime", activity.getEndTime(), helper);
			for (String property : activity.getPropertyNames())
				TreeGridUtil.write(w, property, activity.getProperty(property), helper);
			w.endObject();
		}
		w.endArray();
		w.endObject();
	}
}
