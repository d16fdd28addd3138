// Stand-in for the platform's server: it is not the platform. The handle a bean or home gives out.
package iiop;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.rmi.PortableRemoteObject;

/** Travels by value and holds the reference, which it narrows back to the remote or home type. */
public class RefHandle implements Handle, HomeHandle
{
    private static final long serialVersionUID = 1L;

    final org.omg.CORBA.Object ref;
    private final Class<?> type;

    RefHandle(org.omg.CORBA.Object ref, Class<?> type)
    {
        this.ref = ref;
        this.type = type;
    }

    public EJBObject getEJBObject() throws RemoteException
    {
        return (EJBObject)narrow();
    }

    public EJBHome getEJBHome() throws RemoteException
    {
        return (EJBHome)narrow();
    }

    private Object narrow() throws RemoteException
    {
        try {
            return PortableRemoteObject.narrow(ref, type);
        } catch (ClassCastException e) {
            throw new RemoteException("the handle does not refer to a " + type.getName(), e);
        }
    }
}
