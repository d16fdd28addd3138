/*
 * Fires one event_callbean at a mini-app control with the event name and name/value parameters,
 * and returns the JSON text of the bean's reply or "{}" when it wrote none; json parses that text
 * with Gson.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import psdi.webclient.system.session.WebClientSession;

/** A view's call from the page through its mini-app control (event_callbean), as the scheduler tests make it. */
public final class ClientCall {

	private ClientCall() {
	}

	/** The JSON text the bean replied with ("{}" when it wrote none); params are names and values in turn. */
	public static String reply(WebClientSession session, String control, String event, String... params) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("mxeventname", event);
		for (int i = 0; i < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		// Drains earlier lines so the reply found below belongs to this call.
		session.takeShown();
		session.fireEvent(control, "event_callbean", p);
		// The first shown line starting "reply" is taken; when there is none, the default yields
		// "{}" after the cut below.
		String reply = session.takeShown().stream().filter(s -> s.startsWith("reply")).findFirst().orElse("reply: {}");
		// Cutting at the first '{' drops the "reply (...): " prefix; this assumes the reply holds
		// a JSON object.
		return reply.substring(reply.indexOf('{'));
	}

	public static JsonObject json(WebClientSession session, String control, String event, String... params) throws Exception {
		return JsonParser.parseString(reply(session, control, event, params)).getAsJsonObject();
	}
}
