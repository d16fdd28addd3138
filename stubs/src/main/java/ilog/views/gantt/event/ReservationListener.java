// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt.event;

import java.util.EventListener;

/** Told of each change of the reservations of a model. */
public interface ReservationListener extends EventListener {

	void reservationChanged(ReservationEvent event);
}
