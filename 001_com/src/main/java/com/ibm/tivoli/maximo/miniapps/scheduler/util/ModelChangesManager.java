/*
 * Supplies the change batch that activity listeners append their changes to.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.skd.model.GanttModelChanges;

public interface ModelChangesManager {
	GanttModelChanges getModelChanges();
}
