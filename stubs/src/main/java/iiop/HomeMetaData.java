// Stand-in for the platform's server: it is not the platform. The metadata a home gives out.
package iiop;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.rmi.PortableRemoteObject;

/** Metadata of a stateless session bean's home; travels by value with the home's reference. */
public class HomeMetaData implements EJBMetaData, Serializable
{
    private static final long serialVersionUID = 1L;

    private final org.omg.CORBA.Object home;
    private final Class<?> homeClass;
    private final Class<?> remoteClass;

    HomeMetaData(org.omg.CORBA.Object home, Class<?> homeClass, Class<?> remoteClass)
    {
        this.home = home;
        this.homeClass = homeClass;
        this.remoteClass = remoteClass;
    }

    public EJBHome getEJBHome()
    {
        return (EJBHome)PortableRemoteObject.narrow(home, homeClass);
    }

    public Class getHomeInterfaceClass()
    {
        return homeClass;
    }

    public Class getRemoteInterfaceClass()
    {
        return remoteClass;
    }

    public Class getPrimaryKeyClass()
    {
        throw new IllegalStateException("a session bean has no primary key");
    }

    public boolean isSession()
    {
        return true;
    }

    public boolean isStatelessSession()
    {
        return true;
    }
}
