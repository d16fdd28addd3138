// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

/** Told when a bean's data or structure (its set, its rows) changes. */
public interface DataBeanListener {

	void dataChangedEvent(DataBean speaker);

	void structureChangedEvent(DataBean speaker);
}
