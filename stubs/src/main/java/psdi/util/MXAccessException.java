// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

/** The user may not do what was asked (a read-only field, a right not granted). */
public class MXAccessException extends MXApplicationException {

	private static final long serialVersionUID = 1L;

	public MXAccessException(String group, String key) {
		super(group, key);
	}

	public MXAccessException(String group, String key, Object[] params) {
		super(group, key, params);
	}
}
