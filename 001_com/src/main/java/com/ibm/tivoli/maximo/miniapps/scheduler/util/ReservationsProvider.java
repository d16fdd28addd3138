/*
 * Exposes the app name, Gantt model, daily-view flag and change manager of its implementer.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

public interface ReservationsProvider {
	boolean getDailyView();

	String getAppName();

	MXGanttModel getModel();

	ModelChangesManager getModelChangesManager();
}
