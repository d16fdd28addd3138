/*
 * Serves a resource view of a gantt model as tree grid JSON. serialize waits for the model, sets
 * the content type and writes a Body array with one row per top-level resource. Each resource row
 * holds its properties, an optional GanttBackground string built from shift info and
 * availability-change activities, and an Items array of the activities reserved on it. The
 * protected hooks run in a fixed order per resource and per reservation, so a subclass can
 * refresh, filter, decorate or extend rows; here they do nothing or return defaults.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvReservation;

import com.ibm.tivoli.maximo.miniapps.control.Serializer;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Iterator;

/**
 * Writes a resource view of a gantt model to the tree grid: a row per resource with its properties,
 * under it a row per activity it is reserved for.
 */
public class ILogResourcesGanttModelToTreeGridSerializer implements Serializer<Future<MXGanttModel>> {

	/**
	 * Used for every value written, and supplies the user's time zone for background dates.
	 */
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
		// Runs before anything of this row is written, so it can still affect the row's contents.
		inspectResource(model, resource);
		w.beginObject();
		w.name("id").value(GanttUtil.getID(resource));
		// serialize passes null here for the top-level resources it writes.
		TreeGridUtil.write(w, "Parent", parentId, helper);
		TreeGridUtil.write(w, "name", resource.getName(), helper);
		// Unlike encodeActivityColumnValues, there is no isSerializable check here: every property
		// name goes to TreeGridUtil.write.
		for (String property : resource.getPropertyNames())
			TreeGridUtil.write(w, property, resource.getProperty(property), helper);
		// The shift entries come first and the availability-change entries are appended after
		// them. One change with colour "#Aqua" adds "start~end#Aqua;", with both dates in grid UTC
		// form.
		StringBuilder background = new StringBuilder(getShiftWorkPeriodInfo(w, resource, model));
		for (MXActivity avail : getModAvail(resource, model))
			background.append(encodeBackgroundEntry(convertDate(avail.getStartTime()), convertDate(avail.getEndTime()),
					getColorForModAvail(avail)));
		// No field is written when there are neither shifts nor availability changes.
		if (background.length() > 0)
			TreeGridUtil.write(w, "GanttBackground", background.toString(), helper);
		w.name("Items").beginArray();
		// Rows follow the order of the model's reservation iterator for this resource; child
		// resources of this resource are not written here.
		for (Iterator<IlvReservation> it = model.reservationIterator(resource); it.hasNext();) {
			MXActivity activity = (MXActivity) it.next().getActivity();
			// Refreshing before the filter means the inclusion checks see the activity's updated
			// state.
			refreshActivity(activity);
			// Hidden activities are skipped. Activities that count as other assignments are also
			// skipped unless showOtherAssignements is true, which it never is in this class.
			if (!isIncludedInModel(activity) || (GanttUtil.isOtherAssignment(activity) && !showOtherAssignements()))
				continue;
			// Called only for activities that passed the filter, just before their row is opened.
			inspectReservation(model, resource, activity);
			w.beginObject();
			w.name("id").value(GanttUtil.getID(activity));
			TreeGridUtil.write(w, "name", activity.getName(), helper);
			TreeGridUtil.write(w, "startTime", activity.getStartTime(), helper);
			TreeGridUtil.write(w, "endTime", activity.getEndTime(), helper);
			for (String property : activity.getPropertyNames())
				TreeGridUtil.write(w, property, activity.getProperty(property), helper);
			// GanttRunHeight is written only for a positive height, so the default 0 leaves the
			// grid's own height.
			if (getRunHeight(activity) > 0)
				TreeGridUtil.write(w, "GanttRunHeight", getRunHeight(activity), helper);
			// isRunBar is always false from this call.
			onAfterEncodeReservation(w, model, resource, activity, false, helper);
			w.endObject();
		}
		w.endArray();
		w.endObject();
	}

	/** The resources of the model, each with the activities it is reserved for: {"Body":[rows]}. */
	public void serialize(Future<MXGanttModel> in, HttpServletRequest request, HttpServletResponse resp) throws Exception {
		// Blocks until the model is loaded; a loading failure is thrown out of serialize before
		// any output is written.
		MXGanttModel model = in.get();
		resp.setContentType("text/json");
		PrintWriter pw = resp.getWriter();
		TGJsonWriter w = TGGsonStreamWriter.create(pw);
		w.beginObject();
		w.name("Body").beginArray();
		// The count and the root are read again on every pass, and each child resource is cast to
		// MXResource.
		for (int i = 0; i < model.getChildResourceCount(model.getRootResource()); i++)
			encondeResource(w, model, (MXResource) model.getChildResource(model.getRootResource(), i), null);
		w.endArray();
		w.endObject();
		// The writer is flushed but not closed.
		pw.flush();
	}

	/** Whether the resources' assignments to other projects' work are shown too (not here). */
	protected boolean showOtherAssignements() {
		return false;
	}

	/** Whether a reserved activity is written: hidden ones are not. */
	protected boolean isIncludedInModel(MXActivity activity) {
		return !GanttUtil.isHidden(activity);
	}

	/** Brings the activity up to date before it is written (nothing here). */
	protected void refreshActivity(MXActivity activity) {
	}

	/** Sets what the resource's row shows beyond its properties, before it is written (nothing here). */
	protected void inspectResource(MXGanttModel model, MXResource resource) {
	}

	/** Sets what the activity's row shows beyond its properties, before it is written (nothing here). */
	protected void inspectReservation(MXGanttModel model, MXResource resource, MXActivity reservation) {
	}

	/** The height of the activity's bar (0: the grid's own). */
	protected int getRunHeight(MXActivity activity) {
		return 0;
	}

	/** Writes more fields of the activity's row, after its properties (none here). */
	protected void onAfterEncodeReservation(TGJsonWriter jsonWriter, MXGanttModel model, MXResource resource,
			MXActivity reservation, boolean isRunBar, TreeGridUtil.ITGSerializationHelper helper) throws IOException {
	}

	/** The background entries of the resource's shifts (none here). */
	protected String getShiftWorkPeriodInfo(TGJsonWriter jsonWriter, MXResource resource, MXGanttModel model)
			throws IOException {
		return "";
	}

	/** The activities that change the resource's availability, drawn in its background (none here). */
	protected List<MXActivity> getModAvail(MXResource resource, MXGanttModel model) {
		return new ArrayList<MXActivity>();
	}

	/** The background colour of an availability change. */
	protected String getColorForModAvail(MXActivity activity) {
		return "#Aqua";
	}

	/** The date as the user's wall clock, as the grid shows it. */
	protected Date convertDate(Date date) {
		// toTreeGridDate returns epoch milliseconds in the user's zone, which are wrapped back
		// into a Date.
		return new Date(TreeGridUtil.toTreeGridDate(date, helper.getUserTimeZone()));
	}

	/** One background entry of the grid: "start~end#colour;" (grid dates; the colour with its "#"). */
	protected String encodeBackgroundEntry(Date start, Date end, String color) {
		// The colour is appended right after the end date, so its own "#" separates the two, for
		// example "start~end#Aqua;".
		return GanttUtil.toTreeGridUTCDate(start) + "~" + GanttUtil.toTreeGridUTCDate(end) + color + ";";
	}
}
