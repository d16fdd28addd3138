// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

/** A row's key: the names of its key attributes, as its callers read them. */
public class KeyValue {

	private final String[] values;

	KeyValue(String[] values) {
		this.values = values;
	}

	public String[] getAsString() {
		return values.clone();
	}
}
