/*
 * Without a consumer the exception is rethrown unchanged. Otherwise the problem goes out through
 * the OAuth servlet helper, and four token cookies named after the consumer's name property are
 * expired, including those newAccessor reads, so the next attempt starts with no tokens.
 */
package com.ibm.tivoli.maximo.oauth.consumer.webclient;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.server.OAuthServlet;

/** Answers a failed OAuth callback: the consumer's tokens are dropped and the problem is reported. */
public class OAuthAuthorizationHandler {

    public static void handleException(OAuthException e, HttpServletRequest request, HttpServletResponse response,
            OAuthConsumer consumer) throws Exception {
        if (consumer == null)
            throw e;
        String name = (String) consumer.getProperty("name");
        // the problem is written first: writing it resets the response's headers
        OAuthServlet.handleException(response, e, request.getServerName(), true);
        CookieMap cookies = new CookieMap(request, response);
        for (String token : new String[] { ".requestToken", ".accessToken", ".tokenSecret", ".refreshToken" })
            cookies.remove(name + token);
    }
}
