/*
 * Tailors the TreeGrid UI builder to the resource view. It adds five internal activity columns,
 * reports "Box" as the Gantt task and forces resources mode before handing off to the base
 * builder.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;
import com.ibm.tivoli.maximo.skd.model.ISKDUIInfo;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import psdi.security.UserInfo;
import psdi.webclient.system.session.WebClientSession;

public class ILogGanttModelToResourceTreeGridUIBuilder extends ILogGanttModelToTreeGridUIBuilder {

	/**
	 * Built once in the static block and shared by all instances. addInternalColumns receives the
	 * same list on each call.
	 */
	private final static List<IMXGanttPropertyInfo> extraColumns = new ArrayList<IMXGanttPropertyInfo>();
	
	static {
		extraColumns.add(GanttUtil.newActivityColumn("_INTERNALSTATUS", 0));
		extraColumns.add(GanttUtil.newActivityColumn("MODAPPOINTMENT", 12));
		extraColumns.add(GanttUtil.newActivityColumn("_INTPLUSARESERVATION", 0));
		extraColumns.add(GanttUtil.newActivityColumn("GGanttRunMove", 0));
		extraColumns.add(GanttUtil.newActivityColumn("ERRVAL", 19));
	}
	
	public ILogGanttModelToResourceTreeGridUIBuilder(UserInfo userInfo,
			ISKDUIInfo skduiInfo, WebClientSession sess) {
		super(userInfo, skduiInfo, sess);
	}
	
	public void addAdditionalColumns(JSONArray Cols) {
		addInternalColumns(Cols, extraColumns);
	}
	protected String getGanttTask() {
		return "Box";
	}
	
	public JSONObject getTreeGridUI(Future<MXGanttModel> modelFuture, UIOptions options, BaseTreeGridMiniAppBean bean) throws Exception {
		// We hack the ui options and force it to be resources view
		options.mode=UIOptions.UIMode.Resources;
		return super.getTreeGridUI(modelFuture, options, bean);
	}
	
}
