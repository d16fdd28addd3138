// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.iface.mic;

import psdi.server.MXServer;
import psdi.util.MXException;

/** Helpers of the integration framework. */
public class MicUtil {

	/** The internal value of a value of a synonym domain (the value itself when the domain has no row for it). */
	public static String getInternalValueList(String domain, String value) throws MXException {
		return MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(domain, value);
	}

	/** A yes/no setting (true, 1 or Y), else the default. */
	public static boolean getBooleanProperty(String name, boolean defaultValue) throws psdi.util.MXApplicationException {
		String value;
		try {
			value = MXServer.getMXServer().getProperty(name);
		} catch (java.rmi.RemoteException e) {
			value = null;
		}
		return value == null || value.trim().isEmpty() ? defaultValue : psdi.util.MXFormat.stringToBoolean(value);
	}
}
