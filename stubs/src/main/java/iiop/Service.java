// Stand-in for the platform's server: it is not the platform. The work behind one remote service.
package iiop;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import psdi.security.ejb.AccessToken;

/**
 * Accepts the bytes and names a business call brings and replies with a numbered receipt built
 * from them, marked "queued" for the "Async" calls. The token provider hands out a fresh random
 * token on each call and tells the name it is bound under.
 */
class Service
{
    private final String bindingName;
    private final SecureRandom random = new SecureRandom();
    private int count;

    Service(String bindingName)
    {
        this.bindingName = bindingName;
    }

    synchronized Object call(String method, Object[] args) throws RemoteException
    {
        if (method.equals("getBindingName"))
            return bindingName;
        if (method.equals("getAccessToken")) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes)
                token.append(String.format("%02x", b));
            return new AccessToken(token.toString());
        }
        byte[] data = null;
        List<String> names = new ArrayList<String>();
        for (Object arg : args) {
            if (arg instanceof byte[])
                data = (byte[])arg;
            else
                names.add((String)arg);
        }
        if (data == null || data.length == 0)
            throw new RemoteException(method + ": no data sent");
        if ((method.startsWith("maxSecure") || method.startsWith("wsMaxSecure")) && (names.get(0) == null || names.get(1) == null))
            throw new RemoteException(method + ": no trusted system id or user id");
        String text = new String(data, StandardCharsets.UTF_8);
        String receipt = (method.endsWith("Async") ? "queued #" : "done #") + (++count) + " " + method + names + ": " + text;
        return receipt.getBytes(StandardCharsets.UTF_8);
    }
}
