// Stand-in for the platform's analytics-cloud settings class of the same name (the platform is not
// in the repository): the base URL of the service and the headers sent with each request.
package com.ibm.tivoli.maximo.watson.analytics.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class CloudEnv {

	private String baseURL;
	private final Map<String, String> httpHeaders = new HashMap<String, String>();

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getBaseURL() {
		return baseURL;
	}

	/** The headers of every request; callers add to them. */
	public Map<String, String> getHttpHeaders() {
		return httpHeaders;
	}

	public static HttpClient createHTTPClient() {
		return HttpClients.createSystem();
	}

	/** The client for https: the system's client already trusts the JVM's certificates. */
	public static HttpClient createHTTPSSLClient(HttpClient client) {
		return client;
	}
}
