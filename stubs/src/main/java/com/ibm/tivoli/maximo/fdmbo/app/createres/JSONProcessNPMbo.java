// Stand-in for the platform's create-resource record (JSONPROCESS, no table) of the same name (the
// platform is not in the repository): the resource named in the wizard and the properties found in
// its sample JSON (relationship JSONPROCESSPROPS: PROPNAME a dotted path, TYPE).
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class JSONProcessNPMbo extends Mbo {

	public JSONProcessNPMbo(MboSet ms) {
		super(ms);
	}

	public void fill(byte[] json) throws MXException, RemoteException {
		fill(json, null);
	}

	/**
	 * Lists the properties of the sample (its first record when it is an array); a schema's
	 * "properties" give their types, else the sample's values do.
	 */
	public void fill(byte[] json, byte[] schema) throws MXException, RemoteException {
		JSONArtifact sample = OslcUtils.bytesToJSON(json);
		if (sample instanceof JSONArray)
			sample = ((JSONArray) sample).isEmpty() ? null : (JSONArtifact) ((JSONArray) sample).get(0);
		if (!(sample instanceof JSONObject))
			throw new MXApplicationException("fdmbo", "nojsonobject");
		JSONObject types = null;
		if (schema != null) {
			JSONArtifact s = OslcUtils.bytesToJSON(schema);
			types = s instanceof JSONObject ? (JSONObject) ((JSONObject) s).get("properties") : null;
		}
		MboSetRemote props = getMboSet("JSONPROCESSPROPS");
		props.deleteAll();
		addProperties(props, "", (JSONObject) sample, types);
		setValue("JSONDATA", new String(json, StandardCharsets.UTF_8), NOACCESSCHECK);
	}

	@SuppressWarnings("unchecked")
	private void addProperties(MboSetRemote props, String prefix, JSONObject json, JSONObject types)
			throws MXException, RemoteException {
		for (Map.Entry<String, Object> e : (Iterable<Map.Entry<String, Object>>) json.entrySet()) {
			Object typed = types == null ? null : types.get(e.getKey());
			if (e.getValue() instanceof JSONObject) {
				addProperties(props, prefix + e.getKey() + ".", (JSONObject) e.getValue(),
						typed instanceof JSONObject ? (JSONObject) ((JSONObject) typed).get("properties") : null);
				continue;
			}
			MboRemote prop = props.addAtEnd();
			prop.setValue("PROPNAME", prefix + e.getKey(), NOACCESSCHECK);
			prop.setValue("TYPE", typed instanceof JSONObject && ((JSONObject) typed).get("type") != null
					? ((JSONObject) typed).get("type").toString() : typeOf(e.getValue()), NOACCESSCHECK);
		}
	}

	private static String typeOf(Object value) {
		return value instanceof Number ? "number" : value instanceof Boolean ? "boolean"
				: value instanceof JSONArray ? "array" : "string";
	}

	/** The object the resource's records are kept in: the resource name in capitals. */
	public void populateObjectInfo() throws MXException, RemoteException {
		if (isNull("RESOURCENAME"))
			throw new MXApplicationException("oslc", "missingrequired", new Object[] { "RESOURCENAME" });
		setValue("OBJECTNAME", getString("RESOURCENAME").toUpperCase().replaceAll("[^A-Z0-9_]", ""), NOACCESSCHECK);
	}
}
