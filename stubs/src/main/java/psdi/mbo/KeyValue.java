// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

/** The values of a row's key columns. */
public class KeyValue {

	private final String[] values;

	KeyValue(String[] values) {
		this.values = values;
	}

	public String[] getAsString() {
		return values.clone();
	}
}
