// Stand-in for the platform's public REST API requests class of the same name (the platform is not
// in the repository): the OAuth 2 token request, sent to the base URL of the cloud settings.
package com.ibm.tivoli.maximo.watson.analytics.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.ibm.json.java.JSONObject;

public class PublicRESTAPIRequests {

	/**
	 * Exchanges an authorization code for tokens: POST grant_type=authorization_code to the base URL
	 * with the settings' headers. The token set, or null when the service refuses or cannot be reached.
	 */
	public static JSONObject accessToken(HttpClient client, CloudEnv env, String code) {
		HttpPost post = new HttpPost(env.getBaseURL());
		for (Map.Entry<String, String> header : env.getHttpHeaders().entrySet())
			post.setHeader(header.getKey(), header.getValue());
		post.setHeader("Accept", "application/json");
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("grant_type", "authorization_code"),
				new BasicNameValuePair("code", code)), StandardCharsets.UTF_8));
		try {
			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			if (response.getStatusLine().getStatusCode() != 200)
				return null;
			return JSONObject.parse(body);
		} catch (IOException e) {
			return null;
		}
	}
}
