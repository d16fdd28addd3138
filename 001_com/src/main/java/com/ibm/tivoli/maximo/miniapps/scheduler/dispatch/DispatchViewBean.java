/*
 * Serves the dispatch board's rows and layout and applies the moves made on it. Both loads take
 * the project model from the base view's future, and the rows pass through DispatchUtil.fixupModel
 * first. processChange lets the base view apply a change; for an assignment it then settles the
 * resource from the change or from its reservations and hands it to DispatchActions.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.BaseResourceView;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvReservation;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Future;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.session.WebClientSession;

/**
 * The dispatch board: the labour and crews of the project with their assignments, start and end
 * locations and travel times, in the colours of the scheduler properties. An assignment moved on
 * the board to another resource or time is reassigned and rescheduled at once.
 */
public class DispatchViewBean extends BaseResourceView {

	/**
	 * Created lazily by getUtil and kept for the bean's life.
	 */
	private DispatchUtil util;

	/** The board's helper, made on first use from the scheduler properties. */
	public DispatchUtil getUtil() {
		if (util == null) {
			try {
				util = new DispatchUtil(this);
			} catch (IOException | MXException e) {
				// The getter declares no checked exceptions, so a failure to build the helper
				// surfaces as IllegalStateException.
				throw new IllegalStateException(e);
			}
		}
		return util;
	}

	@Override
	public UIOptions getUIOptions() {
		try {
			return super.getUIOptions();
		} catch (IOException e) {
			// This override declares no checked exceptions, so the base method's IOException is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** The board's rows: the model, coloured by resource, written by the dispatch serializer. */
	@Override
	@MXEvent(value = "async_load_gantt_project", produces = "text/json")
	public void loadSchedulerProject(WebClientSession sess) throws Exception {
		Future<MXGanttModel> model = loadProject(null);
		// get() waits for the model. fixupModel changes that same model object, so the serializer,
		// handed the same future, writes the fixed-up rows.
		getUtil().fixupModel(model.get());
		new DispatchModelSerializer(this).serialize(model, sess.getRequest(), sess.getResponse());
	}

	@Override
	@MXEvent(value = "async_load_gantt_project_ui", produces = "text/json")
	public JSONObject getLayoutUI(WebClientSession sess, @MXEventParam("appname") String appName,
			@MXEventParam("projectid") String projectId) throws Exception {
		// The layout is built over the same loaded project, with the options for the given project
		// id.
		return new DispatchUIModelSerializer(sess.getUserInfo(), loadSKDUIInfo(), sess).getTreeGridUI(loadProject(null),
				getUIOptions(projectId), this);
	}

	/**
	 * An assignment dropped on a resource's row (the change's Parent) or at another time: its
	 * reservation moves to that resource and the assignment is reassigned and rescheduled.
	 */
	@Override
	public void processChange(WebClientSession sess, MXGanttModel model, ReplyBuilder reply, JSONObject change,
			MXActivity activity) throws Exception {
		super.processChange(sess, model, reply, change, activity);
		// Changes to any other kind of activity end after the base processing.
		if (!"ASSIGNMENT".equals(activity.getProperty("_OBJECTNAME")))
			return;
		MXResource resource = null;
		if (change.get("Parent") != null)
			resource = (MXResource) GanttUtil.findResourceById((String) change.get("Parent"), model.getRootResource(), model);
		// With a target row, every reservation moves to that resource. Without one, the first
		// reservation's resource is taken and any later reservations are moved onto it, so all of
		// them end on one resource.
		for (Iterator<IlvReservation> it = model.reservationIterator(activity); it.hasNext();) {
			IlvReservation reservation = it.next();
			if (resource == null)
				resource = (MXResource) reservation.getResource();
			else
				reservation.setResource(resource);
		}
		// An assignment with no target row and no reservations has no resource, so it is refused
		// before DispatchActions is called.
		if (resource == null)
			throw new MXSystemException("scheduler", "noresource");
		new DispatchActions().updateActivity(activity, resource, getUserInfo());
	}
}
