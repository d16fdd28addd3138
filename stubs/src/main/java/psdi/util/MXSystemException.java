// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

/** An error of the system underneath the application (database, files, classes). */
public class MXSystemException extends MXException {

	private static final long serialVersionUID = 1L;

	public MXSystemException(String group, String key) {
		super(group, key, null, null);
	}

	public MXSystemException(String group, String key, Throwable cause) {
		super(group, key, null, cause);
	}

	public MXSystemException(String group, String key, Object[] params, Throwable cause) {
		super(group, key, params, cause);
	}
}
