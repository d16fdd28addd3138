// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

/** A reservation was moved to another resource: the resources before and after. */
public class ReservedResourceEvent extends ReservationEvent {

	private final IlvResource oldResource;
	private final IlvResource newResource;

	public ReservedResourceEvent(Object model, IlvReservation reservation, IlvResource oldResource, IlvResource newResource) {
		super(model, reservation);
		this.oldResource = oldResource;
		this.newResource = newResource;
	}

	public IlvResource getOldResource() {
		return oldResource;
	}

	public IlvResource getNewResource() {
		return newResource;
	}
}
