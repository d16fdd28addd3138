/*
 * Three remote forms of one MOS call, bytes in and bytes out. The maxSecure form takes two strings
 * before the data and one after it.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** Remote view of the MOS service: a MOS message in, the reply message out. */
public interface MOSServiceRemote extends EJBObject
{
    byte[] processMOS(byte[] param0, String param1) throws RemoteException;

    byte[] secureProcessMOS(byte[] param0, String param1) throws RemoteException;

    byte[] maxSecureProcessMOS(String param0, String param1, byte[] param2, String param3) throws RemoteException;
}
