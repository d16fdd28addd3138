/*
 * Starts a local HTTP server in place of the token service, points the WATSONOAUTH and MAPS
 * consumers at it through system properties, then calls the OAuth callback servlet that Start
 * serves and checks the status, page, cookies and what reached the server. Requests to the path
 * /token get a JSON reply in OAuth 2 form, and every other path gets a form-encoded OAuth 1 reply.
 * Each request the server sees is logged in received, which the tests search after their call.
 */
package com.ibm.tivoli.maximo.oauth.consumer.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import host.Start;

/** The OAuth callback servlet as the start serves it, against a token service on localhost. */
public class ConsumerCallbackServletTest {

	private static HttpServer provider;
	/**
	 * One entry per request: path with query, the X-IBM-Client-Id header, the Authorization header
	 * and the body, joined by spaces, so a missing header appears as the text null.
	 */
	private static final List<String> received = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 asks for any free port; the port actually bound is read back through getAddress()
		// to build base.
		provider = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		provider.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			received.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-IBM-Client-Id")
					+ " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
			// Only the exact path /token is treated as OAuth 2, so /access with any query gets the
			// oauth_token and oauth_token_secret form reply.
			boolean oauth2 = exchange.getRequestURI().getPath().equals("/token");
			byte[] reply = (oauth2 ? "{\"access_token\":\"AT2\",\"refresh_token\":\"RT2\"}"
					: "oauth_token=AT1&oauth_token_secret=ATS1").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", oauth2 ? "application/json" : "application/x-www-form-urlencoded");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		provider.start();
		String base = "http://localhost:" + provider.getAddress().getPort();
		// All consumer settings are placed in system properties before Start.serve() runs:
		// WATSONOAUTH gets a request token URL on /token, and MAPS gets an access token URL on
		// /access.
		System.setProperty("mxe.oauth.WATSONOAUTH.consumerkey", "client-id");
		System.setProperty("mxe.oauth.WATSONOAUTH.consumersecret", "client-secret");
		System.setProperty("mxe.oauth.WATSONOAUTH.requesttokenurl", base + "/token");
		System.setProperty("mxe.oauth.MAPS.consumerkey", "maps-key");
		System.setProperty("mxe.oauth.MAPS.consumersecret", "maps-secret");
		System.setProperty("mxe.oauth.MAPS.accesstokenurl", base + "/access");
		// The web client also takes port 0; get() reaches it through Start.baseUrl() rather than a
		// fixed port.
		System.setProperty("mxe.webclient.port", "0");
		Start.serve();
	}

	@AfterClass
	public static void stop() throws Exception {
		provider.stop(0);
		Start.serve().stop();
	}

	private static HttpURLConnection get(String query, String cookies) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(Start.baseUrl() + "/app/oauth/callback?" + query).openConnection();
		if (cookies != null)
			http.setRequestProperty("Cookie", cookies);
		return http;
	}

	private static String body(HttpURLConnection http) throws Exception {
		// HttpURLConnection throws from getInputStream for a status of 400 or more, so those
		// responses are read from the error stream instead.
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void oauth2CodeIsExchangedForTokensKeptInCookies() throws Exception {
		HttpURLConnection http = get("consumer=WATSONOAUTH&code=C0DE", null);
		assertEquals(200, http.getResponseCode());
		assertTrue(body(http).contains("window.opener.authCallback();"));
		String cookies = http.getHeaderFields().get("Set-Cookie").toString();
		assertTrue(cookies, cookies.contains("WATSONOAUTH.accessToken=AT2") && cookies.contains("WATSONOAUTH.refreshToken=RT2"));
		assertFalse(cookies, cookies.contains("client-secret")); // the client secret stays on the server
		// The expected log line reads path /token, header client-id, null for Authorization and
		// then the form body, so the code is required to send the client id as a header and no
		// Authorization header at all.
		assertTrue(received.toString(), received.contains("/token client-id null grant_type=authorization_code&code=C0DE"));
	}

	@Test
	public void oauth1VerifierGivesTheAccessTokenAndTellsTheOpener() throws Exception {
		// %22x%22 decodes to "x" with its quotes; the page check below expects those quotes
		// backslash-escaped inside the generated JavaScript string.
		HttpURLConnection http = get("consumer=MAPS&oauth_token=RT1&oauth_verifier=V1&requestType=SYNC&eventType=mapauth&target=map1&value=%22x%22",
				"MAPS.requestToken=RT1; MAPS.tokenSecret=RTS1");
		assertEquals(200, http.getResponseCode());
		String page = body(http);
		assertTrue(page, page.contains("var value=\"\\\"x\\\"\";") && page.contains("opener.sendEvent(eventType, targetId, value);"));
		String cookies = http.getHeaderFields().get("Set-Cookie").toString();
		assertTrue(cookies, cookies.contains("MAPS.accessToken=AT1") && cookies.contains("MAPS.tokenSecret=ATS1"));
		// The OAuth 1 request carries its parameters in the query, so entries are matched by
		// prefix and by fragments, which keeps the check independent of parameter order and of any
		// other parameters such as a signature.
		assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("/access?")
				&& r.contains("oauth_verifier=V1") && r.contains("oauth_token=RT1") && r.contains("oauth_consumer_key=maps-key")));
	}

	@Test
	public void aForeignRequestTokenIsRejectedAndTheTokensDropped() throws Exception {
		// The query token FORGED does not match the RT1 held in the MAPS.requestToken cookie; the
		// reply is 401 with token_rejected, and a Set-Cookie empties the request token.
		HttpURLConnection http = get("consumer=MAPS&oauth_token=FORGED", "MAPS.requestToken=RT1; MAPS.tokenSecret=RTS1");
		assertEquals(401, http.getResponseCode());
		assertTrue(http.getHeaderField("WWW-Authenticate").contains("oauth_problem=\"token_rejected\""));
		assertTrue(http.getHeaderFields().get("Set-Cookie").toString().contains("MAPS.requestToken=;"));
	}
}
