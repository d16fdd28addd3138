// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.schedule.data;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.List;

/** Computes the chart values that one reservation adds. */
public interface IlvReservationDataPolicy {

	List<IlvDataValue> computeValues(IlvGanttModel model, IlvReservation reservation);
}
