// Stand-in for the platform's map-control accessor of the same name (the platform is not in the
// repository): the handle a map dialog holds on its map control; a callback is a script call the
// web client makes in the browser's map, here recorded in what the session shows.
package com.ibm.tivoli.maximo.map;

import java.io.IOException;

import com.ibm.json.java.JSONObject;

import psdi.webclient.system.session.WebClientSession;

public class MapControlAccessor {

	private final WebClientSession session;
	private final String controlId;

	public MapControlAccessor(WebClientSession session, String controlId) {
		this.session = session;
		this.controlId = controlId;
	}

	/** Calls the map control's script function with the data (none when null). */
	public void createMapCallback(String function, JSONObject data) {
		String args;
		try {
			args = data == null ? "" : data.serialize();
		} catch (IOException e) {
			args = String.valueOf(data);
		}
		session.record("map callback", controlId + "." + function + "(" + args + ")");
	}
}
