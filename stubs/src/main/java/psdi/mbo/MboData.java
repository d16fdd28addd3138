// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.util.MXException;

/** A copy of a row's values, for the client. */
public class MboData {

	private final Map<String, MboValueData> values = new LinkedHashMap<String, MboValueData>();

	public MboData(MboRemote mbo, String[] attributes) throws MXException, RemoteException {
		for (String attribute : attributes)
			values.put(attribute.toUpperCase(), mbo.getMboValueData(attribute));
	}

	public MboValueData getMboValueData(String attribute) {
		return values.get(attribute.toUpperCase());
	}
}
