// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

/** An error that the application reports to the user. */
public class MXApplicationException extends MXException {

	private static final long serialVersionUID = 1L;

	public MXApplicationException(String group, String key) {
		super(group, key, null, null);
	}

	public MXApplicationException(String group, String key, Object[] params) {
		super(group, key, params, null);
	}

	public MXApplicationException(String group, String key, Throwable cause) {
		super(group, key, null, cause);
	}

	public MXApplicationException(String group, String key, Object[] params, Throwable cause) {
		super(group, key, params, cause);
	}
}
