/*
 * EJB home whose create returns a remote reference to the access token provider.
 */
package psdi.security.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home of the access token provider. */
public interface AccessTokenProviderHomeRemote extends EJBHome
{
    AccessTokenProviderRemote create() throws CreateException, RemoteException;
}
