/*
 * Nine remote entry points into the gateway, each passing the document as bytes with string
 * arguments and returning bytes. The plain, secure and maxSecure calls each come in sync and async
 * forms. The maxSecure ones put two strings before the data and two after it. The three ws calls
 * have no async counterpart, and every call can fail with RemoteException.
 */
package psdi.iface.gateway;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the integration gateway: inbound external data goes in as bytes with the
 * sending system and interface names, the gateway's reply comes back as bytes.
 */
public interface MEAGateway extends EJBObject
{
    byte[] processExternalDataSync(byte[] data, String first, String second) throws RemoteException;

    byte[] processExternalDataAsync(byte[] data, String first, String second) throws RemoteException;

    byte[] secureProcessExternalDataSync(byte[] data, String first, String second) throws RemoteException;

    byte[] secureProcessExternalDataAsync(byte[] data, String first, String second) throws RemoteException;

    byte[] maxSecureProcessExternalDataSync(String first, String second, byte[] data, String third, String fourth) throws RemoteException;

    byte[] maxSecureProcessExternalDataAsync(String first, String second, byte[] data, String third, String fourth) throws RemoteException;

    byte[] wsProcessExternalData(byte[] data, String first) throws RemoteException;

    byte[] wsSecureProcessExternalData(byte[] data, String first) throws RemoteException;

    byte[] wsMaxSecureProcessExternalData(String first, String second, byte[] data, String third) throws RemoteException;
}
