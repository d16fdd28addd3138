// Stand-in for the gantt library class of the same name (a commercial library that no registry serves).
package ilog.views.gantt;

/** Someone or something that activities reserve. */
public interface IlvResource extends IlvHierarchyNode {

	void setID(String id);

	void setName(String name);

	float getQuantity();
}
