// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.LinkedHashMap;
import java.util.Map;

/** What describes a control: the properties it has, by name ("label" and "title" are texts, flag 1). */
public class ControlDescriptor {

	private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

	public ControlDescriptor(Iterable<String> names) {
		for (String name : names)
			properties.put(name, new Property(name, name.equals("label") || name.equals("title") ? 1L : 0L));
	}

	public Map<String, Property> getProperties() {
		return properties;
	}
}
