/*
 * Three remote forms of one workflow call, each taking document bytes and a macro binding name and
 * returning bytes. The maxSecure form also carries a trusted system id and user id before the
 * document.
 */
package psdi.iface.workflow;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote view of the integration workflow service: starts workflow from an inbound document. */
public interface WorkFlowServiceRemote extends EJBObject
{
    byte[] processWorkflow(byte[] documentBytes, String macroBindingName) throws RemoteException;

    byte[] secureProcessWorkflow(byte[] documentBytes, String macroBindingName) throws RemoteException;

    byte[] maxSecureProcessWorkflow(String trustedSystemId, String trustedUserId, byte[] documentBytes, String macroBindingName) throws RemoteException;
}
