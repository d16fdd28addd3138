// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

public class Version {

	/** The build of the server: property mxe.build, else "stand-in". */
	public static String getBuildString() {
		return System.getProperty("mxe.build", "stand-in");
	}
}
