// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.general.IlvGeneralReservation;

/** An assignment's hold on a resource. */
public class MXReservation extends IlvGeneralReservation implements IMXReservation {

	private MXGanttModel ganttModel;

	public MXReservation(IlvResource resource, IlvActivity activity) {
		super(resource, activity);
	}

	/** Makes plain reservations. */
	public static class Factory implements MXReservationFactory {
		public MXReservation createReservation(IlvResource resource, IlvActivity activity) {
			return new MXReservation(resource, activity);
		}
	}

	void setGanttModel(MXGanttModel model) {
		ganttModel = model;
	}

	/** Moves the reservation to another resource; a listener of its model may veto it, which undoes it. */
	@Override
	public void setResource(IlvResource resource) {
		IlvResource old = getResource();
		super.setResource(resource);
		if (ganttModel != null && old != resource
				&& ganttModel.fire(new ilog.views.gantt.event.ReservedResourceEvent(ganttModel, this, old, resource)))
			super.setResource(old);
	}

	/** The object the reservation stands for (_OBJECTNAME). */
	public String getObjectName() {
		Object name = getProperty("_OBJECTNAME");
		return name == null ? null : name.toString();
	}

	/** The property as a number, or null when it is not set. */
	public Double getDouble(String property) {
		Object value = getProperty(property);
		return value instanceof Number ? ((Number) value).doubleValue() : null;
	}
}
