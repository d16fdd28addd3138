// Stand-in for the platform's OSLC utility class of the same name (the platform is not in the
// repository): JSON bytes to and from the JSON library's objects, and the check of uploaded files.
package com.ibm.tivoli.maximo.oslc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.nio.charset.StandardCharsets;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;

import psdi.server.MXServer;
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

	/**
	 * Hands the file to the check that the property mxe.doclink.verificationclass names (a class with
	 * scanFile(String, byte[])), as each upload does; its refusal is thrown. No class named, no check.
	 */
	public static void fileVirusScanner(String fileName, ByteArrayInputStream in) throws MXException, RemoteException {
		String cls = MXServer.getMXServer().getProperty("mxe.doclink.verificationclass");
		if (cls == null || cls.trim().isEmpty())
			return;
		try {
			Object check = Class.forName(cls.trim()).getDeclaredConstructor().newInstance();
			check.getClass().getMethod("scanFile", String.class, byte[].class).invoke(check, fileName, in.readAllBytes());
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof MXException)
				throw (MXException) e.getCause();
			throw new MXApplicationException("system", "unknownerror", e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new MXApplicationException("system", "unknownerror", e);
		}
	}
}
