// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

/** A node of the model's activity or resource tree. */
public interface IlvHierarchyNode {

	String getID();

	String getName();
}
