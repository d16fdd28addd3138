// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

/** A dependency from one activity to another. */
public interface IlvConstraint {

	IlvActivity getFromActivity();

	IlvActivity getToActivity();

	IlvConstraintType getType();
}
