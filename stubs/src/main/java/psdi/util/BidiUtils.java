// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.util;

import java.rmi.RemoteException;

import psdi.mbo.MboSetInfo;
import psdi.server.MXServer;

/**
 * Bidirectional text. Bidi support is on when the property mxe.bidi is true; the stand-in keeps
 * no text direction per attribute, so every text keeps its own (left to right) order and values
 * are handed back as they are.
 */
public class BidiUtils {

	public static boolean isBidiEnabled() throws RemoteException {
		return Boolean.parseBoolean(MXServer.getMXServer().getProperty("mxe.bidi"));
	}

	public static String buildAndPush(String objectName, String attribute, String value, String langCode) {
		return value;
	}

	public static String applyBidiAttributes(String objectName, String attribute, String value, String langCode) {
		return value;
	}

	public static String applyBidiAttributes(MboSetInfo info, String attribute, String value, String langCode) {
		return value;
	}

	/** The attribute's text direction: "LTR" (none is kept), or null when none is asked for. */
	public static String getMboTextDirection(String objectName, String attribute, boolean withDefault) {
		return withDefault ? "LTR" : null;
	}

	public static String enforceBidiDirection(String value, String direction) {
		return value;
	}

	/** The parts joined by the separator, in reverse order when the interface is mirrored. */
	public static String join(boolean mirrored, String separator, String[] parts) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			joined.append(i == 0 ? "" : separator).append(parts[mirrored ? parts.length - 1 - i : i]);
		return joined.toString();
	}
}
