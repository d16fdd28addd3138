// Stand-in for the platform's JSON mapper of the same name (the platform is not in the repository):
// a JSON map (JSONMAP) pairs JSON properties with attributes of an object (JSONMAPPING rows: JSONATTR
// a dotted path, OBJECTNAME, ATTRIBUTE). Inbound, JSON records become an object structure document;
// outbound, a structure document or records become JSON.
package com.ibm.tivoli.maximo.fdmbo.map;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ExternalJSONMapper {

	private final String mapName;

	public ExternalJSONMapper(String mapName) {
		this.mapName = mapName;
	}

	/** The map's pairs: {JSON path, object, attribute}. */
	private List<String[]> pairs(UserInfo userInfo) throws MXException, RemoteException {
		MboSetRemote mappings = MXServer.getMXServer().getMboSet("JSONMAPPING", userInfo);
		SqlFormat sqf = new SqlFormat("mapname = :1");
		sqf.setObject(1, "JSONMAPPING", "MAPNAME", mapName);
		mappings.setWhere(sqf.format());
		mappings.setOrderBy("jsonattr");
		List<String[]> pairs = new ArrayList<String[]>();
		for (int i = 0; mappings.getMbo(i) != null; i++) {
			MboRemote m = mappings.getMbo(i);
			pairs.add(new String[] { m.getString("JSONATTR"), m.getString("OBJECTNAME").toUpperCase(),
					m.getString("ATTRIBUTE").toUpperCase() });
		}
		if (pairs.isEmpty())
			throw new MXApplicationException("fdmbo", "nomapping", new Object[] { mapName });
		return pairs;
	}

	private static Object at(JSONObject json, String path) {
		Object value = json;
		for (String step : path.split("\\.")) {
			if (!(value instanceof JSONObject))
				return null;
			value = ((JSONObject) value).get(step);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void put(JSONObject json, String path, Object value) {
		String[] steps = path.split("\\.");
		for (int i = 0; i < steps.length - 1; i++) {
			if (!(json.get(steps[i]) instanceof JSONObject))
				json.put(steps[i], new JSONObject());
			json = (JSONObject) json.get(steps[i]);
		}
		json.put(steps[steps.length - 1], value);
	}

	private static String xml(Object value) {
		return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Each JSON record (an object, or each object of an array) becomes one object of the structure. */
	public StructureData mapJSONtoOS(JSONArtifact json, String operation, String intObjectName, UserInfo userInfo)
			throws MXException, RemoteException {
		List<String[]> pairs = pairs(userInfo);
		List<Object> records = json instanceof JSONArray ? (JSONArray) json : java.util.Collections.singletonList(json);
		StringBuilder doc = new StringBuilder("<" + operation + intObjectName + "><" + intObjectName + "Set>");
		for (Object record : records) {
			String object = pairs.get(0)[1];
			doc.append('<').append(object).append('>');
			for (String[] pair : pairs) {
				Object value = record instanceof JSONObject ? at((JSONObject) record, pair[0]) : null;
				if (value != null)
					doc.append('<').append(pair[2]).append('>').append(xml(value)).append("</").append(pair[2]).append('>');
			}
			doc.append("</").append(object).append('>');
		}
		doc.append("</" + intObjectName + "Set></" + operation + intObjectName + ">");
		return new StructureData(doc.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Each object of the structure's data becomes a JSON object; one object gives an object, more an array. */
	@SuppressWarnings("unchecked")
	public JSONArtifact mapOSToJSON(StructureData data, UserInfo userInfo) throws MXException, RemoteException {
		List<String[]> pairs = pairs(userInfo);
		JSONArray out = new JSONArray();
		try {
			NodeList objects = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(data.getDataAsBytes())).getElementsByTagName(pairs.get(0)[1]);
			for (int i = 0; i < objects.getLength(); i++) {
				if (((Element) objects.item(i)).getElementsByTagName("*").getLength() == 0)
					continue; // an attribute of the same name as the object
				JSONObject json = new JSONObject();
				for (String[] pair : pairs) {
					NodeList values = ((Element) objects.item(i)).getElementsByTagName(pair[2]);
					if (values.getLength() > 0)
						put(json, pair[0], values.item(0).getTextContent());
				}
				out.add(json);
			}
		} catch (Exception e) {
			throw new MXApplicationException("fdmbo", "invalidstructure", new Object[] { e.getMessage() });
		}
		return out.size() == 1 ? (JSONObject) out.get(0) : out;
	}

	/** One JSON object per record of the set. */
	@SuppressWarnings("unchecked")
	public JSONArtifact mapMboSetToJSON(MboSetRemote records, UserInfo userInfo) throws MXException, RemoteException {
		List<String[]> pairs = pairs(userInfo);
		JSONArray out = new JSONArray();
		for (int i = 0; records.getMbo(i) != null; i++) {
			JSONObject json = new JSONObject();
			for (String[] pair : pairs)
				if (!records.getMbo(i).isNull(pair[2]))
					put(json, pair[0], records.getMbo(i).getString(pair[2]));
			out.add(json);
		}
		return out;
	}
}
