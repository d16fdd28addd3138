/*
 * Completes an OAuth authorization when the browser is redirected back, for the consumer named by
 * the required "consumer" parameter. For WATSONOAUTH it exchanges the returned authorization code
 * for access and refresh tokens through a REST call. It stores those tokens as cookies and returns
 * a page that calls the opener window's authCallback. Other consumers follow an OAuth 1.0
 * exchange: the callback's token is checked against the saved request token and traded for an
 * access token. The token and its secret are written to cookies, and a page notifies the opener
 * and closes itself. OAuth errors go to OAuthAuthorizationHandler, with a window-closing script as
 * the last fallback.
 */
package com.ibm.tivoli.maximo.oauth.consumer.webclient;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.watson.analytics.util.CloudEnv;
import com.ibm.tivoli.maximo.watson.analytics.util.PublicRESTAPIRequests;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.server.OAuthServlet;

import org.apache.http.client.HttpClient;

import psdi.util.MXException;

/**
 * Holds no fields; all per-user flow state travels in cookies through CookieMap, so one instance
 * can serve concurrent requests.
 */
public class ConsumerCallbackServlet extends HttpServlet {
    
    public void doGet(final HttpServletRequest request, final HttpServletResponse response)
    throws IOException, ServletException {
        OAuthConsumer consumer = null;
        try
        {
            // requireParameters throws an OAuthProblemException when "consumer" is missing, which
            // the OAuthException catch below hands to the handler.
            OAuthMessage requestMessage = OAuthServlet.getMessage(request, null);
            requestMessage.requireParameters(new String[]{"consumer"});
            String consumerName = requestMessage.getParameter("consumer");
            // consumer is declared outside the try so the catch block can pass it on; it is still
            // null if a failure happens before this assignment.
            consumer = OAuthConsumerUtil.getOAuthConsumer(consumerName, request);
            CookieMap cookies = new CookieMap(request, response);
            
            // IBM Public APIs back-end authorization
            if(consumerName == null || consumerName.equals("WATSONOAUTH")){   
            	// Get callback authorization code, exchange for access_token and save the tokens in client cookies.
	           	cookies.remove(consumerName +".accessToken");
	    		// Earlier tokens are cleared first, so if the exchange below yields no token set
	    		// the cookies no longer hold stale tokens.
	    		cookies.remove(consumerName +".refreshToken");
	    		
	    		cookies.put("X-IBM-Client-Id",consumer.consumerKey);
	    		
	    		String authorizationCode = requestMessage.getParameter("code");
	            if (authorizationCode == null || authorizationCode.length() <= 0)
	            {
	            	if (authorizationCode == null)
	                {
	                    OAuthProblemException throwException = new OAuthProblemException("parameter_absent");
	                    throwException.setParameter("oauth_parameters_absent", "oauth_token");
	                    throw throwException;
	                }
	            }
	            	
                    // The token endpoint is the consumer's requestTokenURL, and the client id and
                    // secret travel as X-IBM headers.
                    CloudEnv cloudEnv = new CloudEnv();
    		        cloudEnv.setBaseURL(consumer.serviceProvider.requestTokenURL);
    		        HttpClient httpClient = CloudEnv.createHTTPSSLClient(
    				CloudEnv.createHTTPClient());
    				HashMap<String,String> headers = (HashMap)cloudEnv.getHttpHeaders();	
    				headers.put("X-IBM-Client-Id",consumer.consumerKey);
    				headers.put("X-IBM-Client-Secret",consumer.consumerSecret);
    				
    	    		JSONObject tokenSet = PublicRESTAPIRequests.accessToken(httpClient,cloudEnv,authorizationCode);
    	    		// A null token set ends the request without writing any body.
    	    		if(tokenSet == null){
    	    			return;
    	    		}
	    		
        	   String accessToken = (String)tokenSet.get("access_token");
        	   String refresh_Token = (String)tokenSet.get("refresh_token");
        		   
        	   // Cookie names are prefixed with the consumer name, for example
        	   // "WATSONOAUTH.accessToken".
        	   cookies.put(consumerName +".accessToken", accessToken);
	    	   cookies.put(consumerName +".refreshToken", refresh_Token);
	    	   
		       StringBuffer respBuf = new StringBuffer();
		       respBuf.append(
                "<html>\n" +
                "<head></head>\n" +
                "<body></body>\n");
		       respBuf.append("<script>\n");
               // This page only calls authCallback on the opener; unlike the OAuth 1.0 page it
               // does not close the window itself.
               respBuf.append("window.opener.authCallback();");
               respBuf.append("</script>\n");
               respBuf.append("</html>");
               response.setContentType("text/html");
               response.getWriter().write(respBuf.toString());
	           return;
            }
            
            // OAuth 1.0 flow
            OAuthAccessor accessor = OAuthConsumerUtil.newAccessor(consumer,cookies);
            String expectedRequestToken = accessor.requestToken;
            String callbackRequestToken = requestMessage.getParameter("oauth_token");
            String requestToken = callbackRequestToken;
            // A callback oauth_token must match the saved token, or token_rejected is thrown
            // carrying both values. Without a callback token, the saved one is used, and
            // parameter_absent is raised only when both are missing.
            if (requestToken != null && requestToken.length() > 0)
            {
                if (!requestToken.equals(expectedRequestToken))
                {
                    OAuthProblemException throwException = new OAuthProblemException("token_rejected");
                    throwException.setParameter("oauth_rejected_token", callbackRequestToken);
                    throwException.setParameter("oauth_expected_token", expectedRequestToken);
                    throw throwException;
                }
            }
            else  //token not in url so use request_token
            {
                requestToken = expectedRequestToken;
                if (requestToken == null)
                {
                    OAuthProblemException throwException = new OAuthProblemException("parameter_absent");
                    throwException.setParameter("oauth_parameters_absent", "oauth_token");
                    throw throwException;
                }
            }
            String verifierKey = "oauth_verifier";
            String verifierValue = requestMessage.getParameter(verifierKey);
            List<OAuth.Parameter> parameters = null;
            // The verifier is forwarded only when sent, e.g. oauth_verifier=abc becomes a one-pair
            // list; otherwise the parameter list stays null.
            if (verifierValue != null)
            {
               parameters = OAuth.newList(new String[]{verifierKey, verifierValue});
            }

            // On success getAccessToken fills accessor.accessToken and tokenSecret; the returned
            // message is kept for the error dump below.
            OAuthMessage message = OAuthConsumerUtil.OAUTHCLIENT.getAccessToken(accessor, null, parameters);
            if (accessor.accessToken != null)
            {
                String returnURL = requestMessage.getParameter("returnURL");
                if (returnURL == null)
                {
                    returnURL = request.getContextPath();
                }
                
                // Remove the request token
                cookies.remove(consumerName + ".requestToken");

                // Add access token and secret
                cookies.put(consumerName + ".accessToken", accessor.accessToken);
                cookies.put(consumerName + ".tokenSecret", accessor.tokenSecret);

                // Notify the opener window and close the popup
                StringBuffer respBuf = new StringBuffer();
                respBuf.append("<html><head>");
                
                respBuf.append("<script>\n");
                String requestType = request.getParameter("requestType");
                // The opener is notified only when requestType does not contain HIGHASYNC in any
                // letter case, e.g. "highAsync" skips it; the window closes either way.
                if (requestType.toUpperCase().indexOf("HIGHASYNC") == -1) {
                	respBuf.append("if (opener && !opener.closed) {\n");

                	String eventType = request.getParameter("eventType");
                	// Each request value is escaped before it goes inside a double-quoted literal,
                	// so quotes or a "</script>" cannot end the string or the script block.
                	respBuf.append("var eventType=\"" + escapeJs(eventType) + "\";\n");

                	String value = request.getParameter("value");
                	respBuf.append("var value=\"" + escapeJs(value) + "\";\n");

                	String target = request.getParameter("target");
                	respBuf.append("var targetId=\"" + escapeJs(target) + "\";\n");

                	// sendEvent receives the event type, the target id and the value, in that
                	// order.
                	respBuf.append("opener.sendEvent(eventType, targetId, value);");

                	respBuf.append("}\n");
                }


                respBuf.append("window.close();\n");
                respBuf.append("</script>");

                respBuf.append("</head></body></html>");

                response.setContentType("text/html");
                response.getWriter().write(respBuf.toString());
            }
            else
            {
                OAuthProblemException throwException = new OAuthProblemException("parameter_absent");
                throwException.setParameter("oauth_parameters_absent", "oauth_token");
                // The access-token response dump is merged into the problem's parameters so the
                // handler can report what the provider returned.
                throwException.getParameters().putAll(message.getDump());
                throw throwException;
            }
        }
        catch (net.oauth.OAuthException e)
        {
            e.printStackTrace();
            try
            {
                // The handler receives the original exception, the request, the response and the
                // consumer, which may be null.
                OAuthAuthorizationHandler.handleException(e, request, response, consumer);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                // If the handler itself fails, the popup gets a bare script that only closes the
                // window.
                StringBuffer respBuf = new StringBuffer();
                respBuf.append("<script>");
                respBuf.append("\n");
                respBuf.append("window.close();");
                respBuf.append("\n");
                respBuf.append("</script>");
                response.getWriter().write(respBuf.toString());
                
            }
        }
        catch (URISyntaxException e)
        {
            // These exceptions are only logged; nothing is written to the response.
            e.printStackTrace();   
        }
        catch (MXException e)
        {
            e.printStackTrace();   
        }
    }

    // Escapes a request value for use inside a double-quoted JavaScript string literal
    private static String escapeJs(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
