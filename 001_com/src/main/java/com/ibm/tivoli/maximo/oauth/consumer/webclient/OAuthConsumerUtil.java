/*
 * Builds an OAuth consumer from the server's mxe.oauth.NAME properties, tags it with its name, and
 * builds accessors for it from the browser's cookies. The name property links these steps:
 * newAccessor and the exception handler build cookie names as the name plus .requestToken,
 * .accessToken or .tokenSecret.
 */
package com.ibm.tivoli.maximo.oauth.consumer.webclient;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthServiceProvider;
import net.oauth.client.OAuthClient;
import net.oauth.client.URLConnectionClient;
import net.oauth.server.OAuthServlet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The OAuth consumers the application signs in with, configured by system properties
 * mxe.oauth.NAME.consumerkey, .consumersecret, .requesttokenurl, .authorizationurl and
 * .accesstokenurl, and the tokens each browser holds for them in its cookies.
 */
public class OAuthConsumerUtil {

    /**
     * One shared client over plain URL connections, created once with the class.
     */
    public static final OAuthClient OAUTHCLIENT = new OAuthClient(new URLConnectionClient());

    public static OAuthConsumer getOAuthConsumer(String consumerName, HttpServletRequest request)
            throws MXException, RemoteException {
        String prefix = "mxe.oauth." + consumerName + ".";
        MXServer server = MXServer.getMXServer();
        String key = server.getProperty(prefix + "consumerkey");
        // Only the consumer key is required; the secret and the URLs are passed on even when
        // unset.
        if (key == null)
            throw new MXApplicationException("oauth", "noconsumer", new Object[] { consumerName });
        OAuthServiceProvider provider = new OAuthServiceProvider(server.getProperty(prefix + "requesttokenurl"),
                server.getProperty(prefix + "authorizationurl"), server.getProperty(prefix + "accesstokenurl"));
        // The callback returns to this same request URL, naming the consumer in its query.
        String callback = OAuthServlet.getRequestURL(request) + "?consumer=" + consumerName;
        OAuthConsumer consumer = new OAuthConsumer(callback, key, server.getProperty(prefix + "consumersecret"), provider);
        consumer.setProperty("name", consumerName);
        return consumer;
    }

    /** An accessor holding the request token, its secret and any access token the browser keeps for the consumer. */
    public static OAuthAccessor newAccessor(OAuthConsumer consumer, CookieMap cookies) {
        String name = (String) consumer.getProperty("name");
        OAuthAccessor accessor = new OAuthAccessor(consumer);
        // A cookie that is absent leaves its field null, as on a first visit before any token
        // exists.
        accessor.requestToken = cookies.get(name + ".requestToken");
        accessor.accessToken = cookies.get(name + ".accessToken");
        accessor.tokenSecret = cookies.get(name + ".tokenSecret");
        return accessor;
    }
}
