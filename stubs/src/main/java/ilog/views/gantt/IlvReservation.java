// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

/** An activity's hold on a resource. */
public interface IlvReservation {

	IlvActivity getActivity();

	IlvResource getResource();

	void setResource(IlvResource resource);
}
