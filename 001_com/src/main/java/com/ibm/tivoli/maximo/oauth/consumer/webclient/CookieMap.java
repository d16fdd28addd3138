/*
 * Keeps a map of the request's cookie values and mirrors every change into Set-Cookie headers on
 * the response, so get sees values put earlier in the same request. Every cookie goes out with the
 * same path, so later removals match it.
 */
package com.ibm.tivoli.maximo.oauth.consumer.webclient;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The browser's cookies of a request, written back through its response: what is put or removed
 * here is set on (or expired in) the browser under the application's context path.
 */
public class CookieMap {

    private final HttpServletResponse response;
    private final String path;
    private final Map<String, String> values = new HashMap<String, String>();

    public CookieMap(HttpServletRequest request, HttpServletResponse response) {
        this.response = response;
        // A root deployment has an empty context path; the cookie path then becomes / so it still
        // covers the whole application.
        this.path = request.getContextPath().isEmpty() ? "/" : request.getContextPath();
        if (request.getCookies() != null)
            for (Cookie cookie : request.getCookies())
                values.put(cookie.getName(), cookie.getValue());
    }

    public String get(String name) {
        return values.get(name);
    }

    public void put(String name, String value) {
        values.put(name, value);
        Cookie cookie = new Cookie(name, value);
        cookie.setPath(path);
        response.addCookie(cookie);
    }

    public void remove(String name) {
        // Nothing is sent for a cookie the browser never had. Expiry uses an empty value, max age
        // 0 and the same path.
        if (values.remove(name) == null)
            return;
        Cookie cookie = new Cookie(name, "");
        cookie.setPath(path);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }
}
