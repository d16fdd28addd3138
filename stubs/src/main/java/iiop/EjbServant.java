// Stand-in for the platform's server: it is not the platform. The server side of one home or one
// session bean, answering the operations that the client stubs of parts 007 and 008 send.
package iiop;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * A POA servant that reads each request as the RMI-IIOP stubs write it. A home creates beans and
 * removes them by handle; a bean runs its business calls on the service it shares with its home.
 * The beans are stateless session beans: they have no primary key, and two beans of one home are
 * identical.
 */
class EjbServant extends Servant implements InvokeHandler
{
    private final LocalServer server;
    private final Class<?> type;
    private final Class<?> remote;
    private final EjbServant home;
    private final Service service;
    org.omg.CORBA.Object ref;

    EjbServant(LocalServer server, Class<?> type, Class<?> remote, EjbServant home, Service service)
    {
        this.server = server;
        this.type = type;
        this.remote = remote;
        this.home = home;
        this.service = service;
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        Class<?> base = EJBHome.class.isAssignableFrom(type) ? EJBHome.class : EJBObject.class;
        return new String[] { "RMI:" + type.getName() + ":0000000000000000", "RMI:" + base.getName() + ":0000000000000000" };
    }

    public OutputStream _invoke(String op, InputStream input, ResponseHandler rh)
    {
        org.omg.CORBA_2_3.portable.InputStream in = (org.omg.CORBA_2_3.portable.InputStream)input;
        org.omg.CORBA_2_3.portable.OutputStream out;
        try {
            switch (op) {
            case "create":
                EjbServant bean = server.activate(new EjbServant(server, remote, remote, this, service));
                out = reply(rh);
                out.write_Object(bean.ref);
                return out;
            case "_get_EJBMetaData":
                out = reply(rh);
                out.write_value(new HomeMetaData(ref, type, remote), EJBMetaData.class);
                return out;
            case "_get_homeHandle":
            case "_get_handle":
                out = reply(rh);
                Util.writeAbstractObject(out, new RefHandle(ref, type));
                return out;
            case "remove__java_lang_Object":
                Util.readAny(in);
                return removeException(rh, "a session bean has no primary key");
            case "remove__javax_ejb_Handle":
                Object handle = in.read_abstract_interface();
                EjbServant removed = handle instanceof RefHandle ? server.servantOf(((RefHandle)handle).ref) : null;
                if (removed == null || removed.home != this)
                    return removeException(rh, "the handle names no bean of this home");
                server.deactivate(removed);
                return reply(rh);
            case "_get_EJBHome":
                out = reply(rh);
                out.write_Object(home == null ? null : home.ref);
                return out;
            case "_get_primaryKey":
                throw new RemoteException("a session bean has no primary key");
            case "isIdentical":
                EjbServant other = server.servantOf(in.read_Object());
                out = reply(rh);
                out.write_boolean(other != null && other.type == type);
                return out;
            case "remove":
                server.deactivate(this);
                return reply(rh);
            default:
                return business(op, in, rh);
            }
        } catch (SystemException e) {
            throw e;
        } catch (Throwable t) {
            // as a tie does: the client stub maps this back to a RemoteException
            throw new UnknownException(t);
        }
    }

    /** A call of the remote interface: arguments and result travel as values. */
    private OutputStream business(String op, org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler rh) throws RemoteException
    {
        String name = op.startsWith("_get_") ? "get" + Character.toUpperCase(op.charAt(5)) + op.substring(6) : op;
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || m.getDeclaringClass() == EJBObject.class)
                continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                args[i] = in.read_value(types[i]);
            Object result = service.call(name, args);
            org.omg.CORBA_2_3.portable.OutputStream out = reply(rh);
            out.write_value((Serializable)result, m.getReturnType());
            return out;
        }
        throw new BAD_OPERATION(op);
    }

    private static org.omg.CORBA_2_3.portable.OutputStream reply(ResponseHandler rh)
    {
        return (org.omg.CORBA_2_3.portable.OutputStream)rh.createReply();
    }

    private static OutputStream removeException(ResponseHandler rh, String message)
    {
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)rh.createExceptionReply();
        out.write_string("IDL:javax/ejb/RemoveEx:1.0");
        out.write_value(new RemoveException(message), RemoveException.class);
        return out;
    }
}
