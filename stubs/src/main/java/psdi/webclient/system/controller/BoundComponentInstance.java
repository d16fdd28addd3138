// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** A component bound to an attribute ("dataattribute") of its control's data bean. */
public class BoundComponentInstance extends ComponentInstance {

	private final List<Object> errors = new ArrayList<Object>();

	public BoundComponentInstance(String id, ControlInstance control, Map<String, String> properties) {
		super(id, control, properties);
	}

	/** The attribute name as a query by example names it: "APP" for a bean of the application itself. */
	public String getQbeNameWithPrepend() {
		String prepend = getProperty("qbeprepend");
		return prepend.isEmpty() ? getProperty("dataattribute") : prepend;
	}

	/** A field of a query form (its control's "inputmode" is query). */
	public boolean isQuery() {
		return "query".equalsIgnoreCase(getControl() == null ? "" : getControl().getProperty("inputmode"));
	}

	/** A field that holds a default value (its "inputmode" is default). */
	public boolean isDefault() {
		return "default".equalsIgnoreCase(getProperty("inputmode"));
	}

	public void addSetValueError(Object error) {
		errors.add(error);
	}

	public void clearErrors() {
		errors.clear();
	}
}
