// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.Map;

/** The texts of an application's controls, by control id and attribute. */
public class LabelCache {

	private final Map<String, LocaleString> labels = new HashMap<String, LocaleString>();
	private boolean modified;

	public void put(String key, LocaleString text) {
		labels.put(key, text);
	}

	public LocaleString get(String id, String attribute) {
		return labels.get(id + ":" + attribute);
	}

	public void remove(String id, String attribute) {
		labels.remove(id + ":" + attribute);
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}
}
