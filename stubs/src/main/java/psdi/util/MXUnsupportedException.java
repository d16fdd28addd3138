// Stand-in class (the platform is not in the repository): what the platform's business logic would do
// and the stand-in does not.
package psdi.util;

/** The stand-in does not carry out this operation of the platform (message system#unsupported, the operation named). */
public class MXUnsupportedException extends MXApplicationException {

	private static final long serialVersionUID = 1L;

	public MXUnsupportedException(String operation) {
		super("system", "unsupported", new Object[] { operation });
	}
}
