/*
 * Declares a scheduler that takes a project start date and computes a schedule for its model or
 * for given activities.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.constraint;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;

import java.util.Date;

public interface ICriticalPathMethod {

	public void setProjectStart(Date projectStart);
	public boolean computeSchedule() throws Exception;
	public void computeSchedule( IMXActivity[] activities ) throws Exception;
}
