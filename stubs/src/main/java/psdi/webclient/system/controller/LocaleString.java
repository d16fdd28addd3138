// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

/** A text of a control's attribute in the user's language. */
public class LocaleString {

	private final String id;
	private final String attribute;
	private final String value;

	public LocaleString(String id, String attribute, String value) {
		this.id = id;
		this.attribute = attribute;
		this.value = value;
	}

	public String getUniqueKey() {
		return id + ":" + attribute;
	}

	public String getValue() {
		return value;
	}
}
