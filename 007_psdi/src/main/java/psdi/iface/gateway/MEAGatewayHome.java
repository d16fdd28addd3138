/*
 * EJB home whose create returns a remote reference to the gateway.
 */
package psdi.iface.gateway;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home of the integration gateway. */
public interface MEAGatewayHome extends EJBHome
{
    MEAGateway create() throws CreateException, RemoteException;
}
