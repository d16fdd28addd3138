// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;

import java.util.EventObject;

/** A change of a reservation of a model; a listener may veto it, and the change is then undone. */
public class ReservationEvent extends EventObject {

	private final IlvReservation reservation;
	private boolean vetoed;

	public ReservationEvent(Object model, IlvReservation reservation) {
		super(model);
		this.reservation = reservation;
	}

	public IlvReservation getReservation() {
		return reservation;
	}

	public void veto() {
		vetoed = true;
	}

	public boolean isVetoed() {
		return vetoed;
	}
}
