/*
 * EJB home whose create returns a new remote reference to the action service, or fails with
 * CreateException or RemoteException.
 */
package psdi.iface.action;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home of the integration action service. */
public interface MAXActionServiceHome extends EJBHome
{
    MAXActionServiceRemote create() throws CreateException, RemoteException;
}
