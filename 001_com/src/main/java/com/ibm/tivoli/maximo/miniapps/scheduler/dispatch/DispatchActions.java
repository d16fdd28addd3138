/*
 * Moves a work order assignment to a new labor, crew, crew type or craft resource and reschedules
 * it. The assignment is reached through the work order service, then its crew and labor code are
 * cleared and saved. The row is then reloaded, the new resource is set, and status, dates and
 * hours are updated. Craft and crew-type targets are left waiting for assignment with no dates.
 * Travel time data is then cleared, and both record sets are saved and closed.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.slroute.SLRouteServiceRemote;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.Assignment;
import psdi.app.workorder.AssignmentRemote;
import psdi.app.workorder.WOService;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DispatchActions {
	/**
	 * Reads the assignment id from the activity's ASSIGNMENTID and the resource type and key from
	 * FWMTYPE and FWMRESKEY. The start and end times are passed as epoch milliseconds.
	 */
	public void updateActivity(MXActivity act,MXResource mxr,UserInfo userInfo) throws RemoteException, MXException{
		updateActivity(String.valueOf((Object)act.getProperty("ASSIGNMENTID")),
				(String)mxr.getProperty("FWMTYPE"),
				(String)mxr.getProperty("FWMRESKEY"),
				act.getStartTime().getTime(),
                act.getEndTime().getTime(),
                userInfo);
	}
	
	public void updateActivity(String assignId,String resourceType,String resourceKey,Long startTime,Long endTime,UserInfo userInfo) throws RemoteException, MXException{
		Log.debug("Updating Activity: {}, resType: {}, resKey: {}, st: {}, et: {}",
		        assignId,
		        resourceType,
		        resourceKey,
		        startTime,
		        endTime);
		// Binds the id to the ASSIGNMENT.ASSIGNMENTID attribute, so it is formatted for that
		// column's type.
		final SqlFormat sqlf = new SqlFormat("assignmentid=:1");
		sqlf.setObject(1, "ASSIGNMENT", "ASSIGNMENTID", assignId);

		WOService woService = (WOService)MXServer.getMXServer().lookup("WORKORDER");
		// The assignment fetched here only leads to its work order. The row that is changed is
		// read again through that work order's ASSIGNMENT set.
		Assignment assignmentnoowner = woService.getAssingment(assignId,userInfo);
		MboSetRemote woSet = assignmentnoowner.getMboSet("WORKORDER");
		MboRemote wo = woSet.getMbo(0);
		MboSetRemote assignmentSet = wo.getMboSet("ASSIGNMENT");
		assignmentSet.setWhere(sqlf.format());
		assignmentSet.reset();
		if(assignmentSet.isEmpty()){
			Log.warn("Assign Not found: {}",assignId);
		} else {
			AssignmentRemote assignment =(AssignmentRemote)assignmentSet.getMbo(0);
			// Clears crew and labor code and saves before the new resource is set. The reset and
			// reload let the second round of changes start from the stored row.
			if (!assignment.isNull("AMCREW")) {
				assignment.setValueNull("AMCREW");
			}
			if (!assignment.isNull("LABORCODE")) {
				assignment.setValueNull("LABORCODE");
			}
			assignmentSet.save();
			assignmentSet.reset();
			assignment = (AssignmentRemote) assignmentSet.getMbo(0);
			// Each resource type nulls the fields of the other kinds before setting its own key. A
			// type that matches none of the four changes no resource field.
			if ("AMCREW".equals(resourceType)) {
				assignment.setValueNull("LABORCODE");
				assignment.setValueNull("CRAFT");
				assignment.setValue("AMCREW",resourceKey);
			} else if ("LABOR".equals(resourceType)) {
				assignment.setValueNull("AMCREW");
				assignment.setValueNull("CREWWORKGROUP");
				assignment.setValueNull("AMCREWTYPE");
				assignment.setValue("LABORCODE", resourceKey);
			} else if("AMCREWT".equals(resourceType)) {
				assignment.setValueNull("AMCREW");
				assignment.setValueNull("LABORCODE");
				assignment.setValueNull("CREWWORKGROUP");
				assignment.setValueNull("CRAFT");
				assignment.setValue("AMCREWTYPE",resourceKey);
			} else if("CRAFT".equals(resourceType)){
				assignment.setValueNull("AMCREWTYPE");
				assignment.setValueNull("LABORCODE");
				assignment.setValueNull("AMCREW");
				assignment.setValueNull("CREWWORKGROUP");
				assignment.setValue("CRAFT",resourceKey);
			}
			// Appointment assignments set LABORHRS with access modifier 3 and all others with 0.
			long accessModifier = assignment.getBoolean("APPOINTMENT")?3L:0L;
			// resourceType must not be null, because equals is called on it here. Labor and crew
			// targets become the external value of ASSIGNED, with the start as SCHEDULEDATE.
			// startTime must not be null either, because it is unboxed for the Date.
			if(!resourceType.equals("CRAFT") && !resourceType.equals("AMCREWT")){
				String assignStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ASSTAT", "ASSIGNED", assignment);
				assignment.setValue("status", assignStatus,11L);
				Date sd  = new Date(startTime);
				assignment.setValue("SCHEDULEDATE", sd);
				if(endTime != null){
					// Hours are the span in milliseconds divided by 3,600,000, so a 9:00 to 11:30
					// slot gives 9,000,000 / 3,600,000 = 2.5. If endTime is null, LABORHRS is left
					// as it was before calcFinishDate runs.
					assignment.setValue("LABORHRS", ((float) (new Date(endTime).getTime() - sd.getTime()) / 3.6E06),accessModifier);
				} 
				assignment.calcFinishDate();
			} else {
				// Craft and crew-type targets have both dates nulled and their status set to the
				// external value of WAITASGN.
				assignment.setValueNull("SCHEDULEDATE",11L);
				assignment.setValueNull("FINISHDATE",11L);
				String waitAssign = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ASSTAT", "WAITASGN", assignment);
				assignment.setValue("status", waitAssign,11L);
			}
			Log.debug("Clearing Travel Times: {}",assignId);
			SLRouteServiceRemote svc =(SLRouteServiceRemote)MXServer.getMXServer().lookup("SLROUTE");
			svc.clearSLRTravelTimeData(assignment);
		}
		// These saves run even when the assignment wasn't found, and the assignment set is saved
		// before the work order set.
		assignmentSet.save();
		woSet.save();
		assignmentSet.close();
		woSet.close();
		Log.debug("Saved: {}",assignId);
	}

}
