// Stand-in for the platform's OSLC utility class of the same name (the platform is not in the
// repository): JSON bytes to and from the JSON library's objects.
package com.ibm.tivoli.maximo.oslc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcUtils {

	public static JSONArtifact bytesToJSON(byte[] data) throws MXException {
		try {
			return JSON.parse(new String(data, StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			throw new MXApplicationException("oslc", "invalidjson", new Object[] { e.getMessage() });
		}
	}

	public static byte[] jsonToBytes(JSONObject json, boolean verbose) throws MXException {
		try {
			return json.serialize(verbose).getBytes(StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MXApplicationException("oslc", "invalidjson", new Object[] { e.getMessage() });
		}
	}

	public static byte[] jsonarrayToBytes(JSONArray json, boolean verbose) throws MXException {
		try {
			return json.serialize(verbose).getBytes(StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MXApplicationException("oslc", "invalidjson", new Object[] { e.getMessage() });
		}
	}
}
