/*
 * Remote calls that return a serializable AccessToken and the provider's binding name; each can
 * fail with RemoteException.
 */
package psdi.security.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote view of the access token provider. */
public interface AccessTokenProviderRemote extends EJBObject
{
    AccessToken getAccessToken() throws RemoteException;

    String getBindingName() throws RemoteException;
}
