/*
 * Extends the work view bean of the scheduler mini-app. It adds an emergency-run toolbar button
 * when the project grants the RUNEMRG signature option and exposes a dispatch refresh interval. It
 * also saves the client's assignment filter in the user session and answers auto-refresh requests
 * with TreeGrid change rows. The filter state goes through an AssignmentFilterStateSessionModel
 * bound to this bean and is rebuilt on reset. autoRefreshModel gets changed reservations from the
 * scheduler service, climbs each one to its top activity and links it to the previous and next
 * assignments of its resource. It then writes the rows and marks each one as added or changed.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.skd.beans.ASNProjectAppBean;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceRemote;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Supplier;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class GAWorkViewBean extends WorkViewBean {
	AssignmentFilterState filterState = null;
	
	public GAWorkViewBean() {
		initFilterFilterState();
	}

	/**
	 * The anonymous supplier creates its session model once, so every get on this filter state
	 * returns the same model.
	 */
	void initFilterFilterState() {
		filterState = new AssignmentFilterState(new Supplier<AssignmentFilterState.Model>() {
			AssignmentFilterStateSessionModel model = new AssignmentFilterStateSessionModel(GAWorkViewBean.this);
			@Override
			public AssignmentFilterState.Model get() {
				return model;
			}
		});
	}
	
	@Override
	protected UIOptions createUIOptions(final String id) throws MXException, IOException {
		UIOptions opts = super.createUIOptions(id);

		// Additional actions
		ASNProjectAppBean assignAppBean = (ASNProjectAppBean) app.getAppBean();
		// The app bean is cast to ASNProjectAppBean, so this view needs that bean; any other bean
		// type fails with a ClassCastException.
		MboRemote skdproject = assignAppBean.getMbo();
		// Check for signature option before adding action
		if (skdproject.sigopGranted("RUNEMRG")) {
			addRUNEMRGAction(opts);
		}

		return opts;
	}

	public Map<String, ?> getOptions() {
		Map<String, Object> opts = (Map<String, Object>) super.getOptions();
		try {
			MboRemote skdProject = app.getAppBean().getMbo();
		    // The field is read as seconds and turned into milliseconds, so 30 gives 30000 despite
		    // the variable's name. On a RemoteException or MXException the key is left out and the
		    // options are returned without it.
		    long intervalInSeconds = skdProject.getInt("REFRESHDISPATCHINTVL") * 1000L;
			opts.put("dispatchRefreshInterval", intervalInSeconds);
		} catch (RemoteException | MXException e) {
		}
		return opts;
	}

	// Add action as button to the toolbar
	protected void addRUNEMRGAction(UIOptions opts) {
		UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("RUNEMRG");
		ti.type = "Button";
		ti.tooltip = label("gv_runemrg_tooltip");
		ti.icon = "miniapps/scheduler/tb_scheduleEmergencyWork.png";
		ti.Height = 28;
		ti.width = 30;
		// The item carries the action value "_runemrg" and a dialogname entry in its Values map.
		ti.menuItem = new TMenuItem("RUNEMRG", "_runemrg");
		ti.menuItem.Values.put("dialogname", "RUNEMRG");
	}

	@MXEvent("async_set_filtered_assignments")
	public void async_set_filtered_assignments(@MXEventParam("filter") JSONArray filter) {
		Log.debug("Setting Assignment FILTER in user session", filter);
		// Only the filter array is replaced; the on/off state keeps its stored value. store stamps
		// the time and writes the state to the session.
		filterState.setFilter(filter);
		filterState.store();
	}

	@MXEvent("async_auto_refresh_model")
	public ReplyBuilder autoRefreshModel(@MXEventParam("projectid") String projectId)
			throws RemoteException, MXException {
		ReplyBuilder reply = new ReplyBuilder();
		// The writer fills reply.Changes() directly, so each row the builder writes becomes an
		// entry that the loop below goes over.
		TGIBMJsonWriter jsonWriter = new TGIBMJsonWriter(reply.Changes());

		MXGanttModel model = getProject();
		SKDAppServiceRemote skdService = (SKDAppServiceRemote) getMXSession().lookup("SCHEDULER");
		MboRemote skdProject = app.getAppBean().getMbo();

		List<MXReservation> reservations = skdService.refreshModel(getUserInfo(), skdProject, model);
		ILogModelToTreeGridBuilder builder;

		try {
			MXActivity groupDummyActivity = null;
			builder = new ILogModelToTreeGridBuilder(this, getSerializationHelper());
			// Flat rows are asked for here. The Parent links of added rows are set afterward in
			// setTreeGridProperties.
			builder.setFlatRows(true);
			for (MXReservation reservation : reservations) {
				MXActivity activity = (MXActivity) reservation.getActivity();
				String parentId;
				// Follows _PARENTID until it is null, so the row written is the topmost ancestor,
				// not the reservation's own activity. The group activity is looked up only once,
				// by the _DATAGROUPNAME of the first parent reached, and is reused for every later
				// reservation. A reservation whose activity has no parent never sets it.
				while ((parentId = activity.getString("_PARENTID")) != null) {
					activity = (MXActivity) GanttUtil.findActivityById(parentId, model.getRootActivity(), model);
					if (groupDummyActivity == null)
						groupDummyActivity = (MXActivity) GanttUtil.findActivityById(
								activity.getString("_DATAGROUPNAME"), model.getRootActivity(), model);
				}

				// The neighbours are looked up on the reservation's own resource. Their IDs are
				// stored as properties so that setTreeGridProperties can turn them into Prev and
				// Next links.
				MXActivity previousActivity = GanttUtil.getRelatedActivity(model, activity,
						(MXResource) reservation.getResource(), GanttUtil.NodeDirection.PREVIOUS);
				MXActivity nextActivity = GanttUtil.getRelatedActivity(model, activity,
						(MXResource) reservation.getResource(), GanttUtil.NodeDirection.NEXT);
				if (previousActivity != null)
					activity.setProperty("PREVASSIGNMENT", previousActivity.getID());
				if (nextActivity != null)
					activity.setProperty("NEXTASSIGNMENT", nextActivity.getID());

				builder.writeJsonActivity(jsonWriter, model, activity);
			}

			for (int i = 0; i < reply.Changes().size(); i++) {
				JSONObject row = (JSONObject) reply.Changes().get(i);
				setTreeGridProperties(row, groupDummyActivity);
			}
		} catch (IOException e) {
			Log.error("Failed to enconde activity", e);
		}

		return reply;
	}

	/**
	 * A row flagged _ASSIGNMENTADDED becomes an added row. For example, a row with _PARENTID "A1"
	 * gets Parent set to getTreeGridID("A1"). Without a parent ID it falls back to the group
	 * activity, if one was found. Every other row is flagged Changed.
	 */
	private void setTreeGridProperties(JSONObject row, MXActivity groupDummyActivity) {
		if (row.get("_ASSIGNMENTADDED") != null) {
			row.put("Added", 1);
			if (row.get("_PARENTID") != null)
				row.put("Parent", GanttUtil.getTreeGridID((String) row.get("_PARENTID")));
			else if (groupDummyActivity != null)
				row.put("Parent", GanttUtil.getTreeGridID(groupDummyActivity.getID()));

			if (row.get("PREVASSIGNMENT") != null)
				row.put("Prev", GanttUtil.getTreeGridID((String) row.get("PREVASSIGNMENT")));
			if (row.get("NEXTASSIGNMENT") != null)
				row.put("Next", GanttUtil.getTreeGridID((String) row.get("NEXTASSIGNMENT")));
		} else {
			row.put("Changed", 1);
		}
	}
	
	@Override
	public void onReset() {
		// The filter state is rebuilt before the base reset, so its fields and timestamp start
		// empty and reload from the session on next access.
		initFilterFilterState();
		super.onReset();
	}
}
