/*
 * EJB home whose create returns a remote reference to the workflow service.
 */
package psdi.iface.workflow;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home of the integration workflow service. */
public interface WorkFlowServiceHome extends EJBHome
{
    WorkFlowServiceRemote create() throws CreateException, RemoteException;
}
