// Stand-in for the platform's properties of a control (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.LinkedHashMap;

/** The properties of a control, by name. */
public class ControlProperties extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	/** The property's value, "" when it is not set. */
	public String getString(String name) {
		String value = get(name);
		return value == null ? "" : value;
	}
}
