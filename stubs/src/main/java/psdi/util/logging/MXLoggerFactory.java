// Stand-in for the platform's logger factory (the platform is not in the repository); hands on to java.util.logging.
package psdi.util.logging;

import java.util.logging.Logger;

public class MXLoggerFactory {

	public static MXLogger getLogger(String name) {
		return new MXLogger(Logger.getLogger(name));
	}
}
