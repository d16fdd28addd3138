// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

/** A required field holds no value. */
public class MXRequiredFieldException extends MXApplicationException {

	private static final long serialVersionUID = 1L;

	public MXRequiredFieldException(String group, String key, Object[] params) {
		super(group, key, params);
	}
}
