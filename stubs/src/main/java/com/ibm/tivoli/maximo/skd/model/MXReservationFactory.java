// Stand-in for the platform scheduler's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvResource;

/** Makes the reservation of an activity on a resource. */
public interface MXReservationFactory {

	MXReservation createReservation(IlvResource resource, IlvActivity activity);
}
