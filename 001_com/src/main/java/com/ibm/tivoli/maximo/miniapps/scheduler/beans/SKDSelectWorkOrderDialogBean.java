/*
 * Lists the work orders that have an activity in the current schedule's project, and when one is
 * picked, writes that activity's ID into the target field of the addconstraints dialog and closes
 * this dialog. getMboSetRemote must run first, because it loads the schedule and stores the work
 * order set that selectSuccWos later reads.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDSelectWorkOrderDialogBean extends DataBean {

	Schedule schedule;
	
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		GSMaxProjectAppBean appBean = (GSMaxProjectAppBean)app.getAppBean();
		schedule = appBean.loadSchedule();
		MboSetRemote workOrderSet = super.getMboSetRemote();
		// The subquery keeps only work orders whose ID appears as the object ID of an activity row
		// in this project.
		SqlFormat sqf = new SqlFormat("workorderid in (select objectid from skdactivity where skdprojectid = :1)");
		// The project ID is held as a string and parsed here, so a non-numeric ID throws
		// NumberFormatException before the where clause is set.
		sqf.setLong(1, Long.parseLong(schedule.getProjectId()));
		workOrderSet.setWhere(sqf.format());
		// Resetting the set makes the new where clause take effect on the next fetch.
		workOrderSet.reset();
		mboSetRemote = workOrderSet; //This value needs to be stored on the bean in order for the base methods to work correctly
		return workOrderSet;
	}
	
	public int selectSuccWos() throws MXException, RemoteException {
		SKDAddConstraintsDialogBean dialogBean = (SKDAddConstraintsDialogBean)app.getDataBean("addconstraints"); //TODO this is hard-coded
		MboRemote mbo = dialogBean.getMbo();
		MboSetRemote skdActivitySet = MXServer.getMXServer().getMboSet("SKDACTIVITY", mboSetRemote.getUserInfo());
		// Matching both the work order ID and the project picks that work order's activity in this
		// schedule, and the first row found is used.
		skdActivitySet.setQbe("OBJECTID", this.getMbo().getString("WORKORDERID"));
		skdActivitySet.setQbe("SKDPROJECTID", schedule.getProjectId());
		MboRemote skdActivityMbo = skdActivitySet.getMbo(0);
		mbo.setValue("target", skdActivityMbo.getString("ID"), 11L);
		
		// The constraints dialog is refreshed so it shows the new target before this dialog
		// closes.
		dialogBean.fireDataChangedEvent();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return EVENT_HANDLED;
	}
	
}
