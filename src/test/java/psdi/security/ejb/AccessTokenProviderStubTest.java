/*
 * Starts the local server and resolves the token provider's home through a client ORB using the
 * server's IOR. Checks that the home and the provider it creates are IIOP stubs, that each token
 * is 32 characters and differs from call to call, and that the binding name is the home
 * interface's class name.
 */
package psdi.security.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.rmi.PortableRemoteObject;

import org.junit.Test;
import org.omg.CORBA.ORB;

import iiop.LocalServer;

/** The token provider's stubs against the local server, over IIOP on this machine. */
public class AccessTokenProviderStubTest
{
    @Test
    public void providerHandsOutTokensAndItsBindingName() throws Exception
    {
        LocalServer server = LocalServer.start();
        ORB orb = LocalServer.initOrb();
        try {
            String name = AccessTokenProviderHomeRemote.class.getName();
            Object home = PortableRemoteObject.narrow(orb.string_to_object(server.ior(name)), AccessTokenProviderHomeRemote.class);
            assertTrue(home instanceof _AccessTokenProviderHomeRemote_Stub);
            AccessTokenProviderRemote provider = ((AccessTokenProviderHomeRemote)home).create();
            assertTrue(provider instanceof _AccessTokenProviderRemote_Stub);
            AccessToken token = provider.getAccessToken();
            assertEquals(32, token.getValue().length());
            assertNotEquals(token.getValue(), provider.getAccessToken().getValue());
            assertEquals(name, provider.getBindingName());
        } finally {
            orb.shutdown(true);
            orb.destroy();
            server.shutdown();
        }
    }
}
