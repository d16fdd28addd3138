/*
 * Six remote calls to one action service. Each takes a document as bytes and returns the reply as
 * bytes. The maxSecure forms take two extra strings ahead of the document, and the ws forms mirror
 * the plain ones.
 */
package psdi.iface.action;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote view of the integration action service: an action document in, the action's reply out. */
public interface MAXActionServiceRemote extends EJBObject
{
    byte[] action(byte[] data, String param) throws RemoteException;

    byte[] secureAction(byte[] data, String param) throws RemoteException;

    byte[] maxSecureAction(String param1, String param2, byte[] data, String param3) throws RemoteException;

    byte[] wsAction(byte[] data, String param) throws RemoteException;

    byte[] wsSecureAction(byte[] data, String param) throws RemoteException;

    byte[] wsMaxSecureAction(String param1, String param2, byte[] data, String param3) throws RemoteException;
}
