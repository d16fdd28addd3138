// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.general.IlvGeneralReservation;

/** An assignment's hold on a resource. */
public class MXReservation extends IlvGeneralReservation {

	public MXReservation(IlvResource resource, IlvActivity activity) {
		super(resource, activity);
	}

	/** The property as a number, or null when it is not set. */
	public Double getDouble(String property) {
		Object value = getProperty(property);
		return value instanceof Number ? ((Number) value).doubleValue() : null;
	}
}
