// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

/** A message that warns the user and lets the work go on. */
public class MXApplicationWarningException extends MXApplicationException {

	private static final long serialVersionUID = 1L;

	public MXApplicationWarningException(String group, String key) {
		super(group, key);
	}

	public MXApplicationWarningException(String group, String key, Object[] params) {
		super(group, key, params);
	}
}
