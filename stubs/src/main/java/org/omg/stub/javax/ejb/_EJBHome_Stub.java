// Stand-in for the client stub of javax.ejb.EJBHome that an EJB container ships: it is not the
// container's code. The ORB (in static-stub mode) loads it by this name when a reply carries a plain
// EJBHome, as the project's stubs read getEJBHome(); narrow it to the home interface to use it.
package org.omg.stub.javax.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _EJBHome_Stub extends Stub implements EJBHome
{
    private static final String[] _type_ids = { "RMI:javax.ejb.EJBHome:0000000000000000" };

    public String[] _ids()
    {
        return _type_ids.clone();
    }

    public EJBMetaData getEJBMetaData() throws RemoteException
    {
        return (EJBMetaData)read("_get_EJBMetaData", in -> in.read_value(EJBMetaData.class));
    }

    public HomeHandle getHomeHandle() throws RemoteException
    {
        return (HomeHandle)read("_get_homeHandle", in -> in.read_abstract_interface(HomeHandle.class));
    }

    public void remove(Object primaryKey) throws RemoteException, RemoveException
    {
        invoke("remove__java_lang_Object", out -> Util.writeAny(out, primaryKey), null);
    }

    public void remove(Handle handle) throws RemoteException, RemoveException
    {
        invoke("remove__javax_ejb_Handle", out -> Util.writeAbstractObject(out, handle), null);
    }

    private interface Args { void write(OutputStream out); }

    private interface Result { Object read(InputStream in); }

    private Object read(String op, Result result) throws RemoteException
    {
        try {
            return invoke(op, null, result);
        } catch (RemoveException e) {
            throw new UnexpectedException(e.toString());
        }
    }

    /**
     * Every call here is marshalled through _request and _invoke, even for a servant in the same
     * VM; a container's own stub first checks Util.isLocal and calls such a servant directly
     * through _servant_preinvoke.
     */
    private Object invoke(String op, Args args, Result result) throws RemoteException, RemoveException
    {
        while (true) {
            InputStream in = null;
            try {
                OutputStream out = (OutputStream)_request(op, true);
                if (args != null)
                    args.write(out);
                in = (InputStream)_invoke(out);
                return result == null ? null : result.read(in);
            } catch (ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = in.read_string();
                if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                    throw (RemoveException)in.read_value(RemoveException.class);
                throw new UnexpectedException(id);
            } catch (RemarshalException e) {
                continue;
            } catch (SystemException e) {
                throw Util.mapSystemException(e);
            } finally {
                _releaseReply(in);
            }
        }
    }
}
