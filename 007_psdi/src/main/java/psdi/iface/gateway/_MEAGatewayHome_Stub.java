/*
 * Client-side proxy for the gateway home interface: it creates a gateway, fetches metadata and the
 * home handle, and removes beans by key or by handle, either over IIOP or by calling a servant in
 * the same process. Each method loops the same way. When Util.isLocal reports a remote target, it
 * marshals the arguments, invokes the request and unmarshals the result, turning
 * application-exception replies into the declared checked exceptions by matching their repository
 * id. Otherwise it borrows the local servant, calls it directly and passes arguments, results and
 * exceptions through Util.copyObject. The static Class fields at the end are filled on first use
 * through class$ and shared by all methods.
 */
package psdi.iface.gateway;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public class _MEAGatewayHome_Stub extends Stub implements MEAGatewayHome
{
    /**
     * Repository ids of the remote type, most specific first and EJBHome second; _ids hands them
     * to the ORB so it can check that a narrowed reference supports this interface.
     */
    private static final String _type_ids[] = {
        "RMI:psdi.iface.gateway.MEAGatewayHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000"
    };

    public String[] _ids()
    {
        // Returns a clone so callers cannot overwrite entries of the shared static array.
        return (String[])_type_ids.clone();
    }

    public MEAGateway create()
        throws CreateException, RemoteException
    {
        // Retries after a remarshal request or when no local servant is available
        while(true)
        {
            // Util.isLocal is true only when the target object can be reached in this process
            // without marshalling; otherwise the remote branch runs.
            if(!Util.isLocal(this))
            {
                InputStream _ins = null;
                try
                {
                    // A RemarshalException from _invoke is swallowed below, so control leaves this
                    // try, the finally releases the reply, and the while loop sends the request
                    // again.
                    try
                    {
                        // The second argument true asks for a response, so _invoke waits for the
                        // reply or an exception.
                        OutputStream _os = _request("create", true);
                        _ins = (InputStream)_invoke(_os);
                        // The result is an object reference, so it is read with read_Object and
                        // narrowed to the gateway interface class, which is resolved once and then
                        // cached in its static field.
                        return (MEAGateway)_ins.read_Object(class$psdi$iface$gateway$MEAGateway == null ? (class$psdi$iface$gateway$MEAGateway = class$("psdi.iface.gateway.MEAGateway")) : class$psdi$iface$gateway$MEAGateway);
                    }
                    catch(ApplicationException _ax)
                    {
                        // An application-exception reply carries the exception's repository id
                        // first, followed by the exception value.
                        _ins = (InputStream)_ax.getInputStream();
                        String _id = _ins.read_string();
                        // Create declares only CreateException, so only that id is unmarshalled
                        // and rethrown as is; any other id becomes an UnexpectedException carrying
                        // the id.
                        if(_id.equals("IDL:javax/ejb/CreateEx:1.0"))
                            throw (CreateException)_ins.read_value(class$javax$ejb$CreateException == null ? (class$javax$ejb$CreateException = class$("javax.ejb.CreateException")) : class$javax$ejb$CreateException);
                        throw new UnexpectedException(_id);
                    }
                    catch(RemarshalException _rx) { }
                }
                catch(SystemException _sx)
                {
                    // CORBA system exceptions, such as communication failures, are mapped to the
                    // matching RemoteException type before leaving the method.
                    throw Util.mapSystemException(_sx);
                }
                finally
                {
                    // Runs on every exit, including a remarshal retry, so each reply stream is
                    // released before another request is made.
                    _releaseReply(_ins);
                }
            } else
            {
                // Asks for a servant that can take the call in process; null means it cannot be
                // used now, and continue rechecks isLocal and may take the remote path instead.
                ServantObject _so = _servant_preinvoke("create", class$psdi$iface$gateway$MEAGatewayHome == null ? (class$psdi$iface$gateway$MEAGatewayHome = class$("psdi.iface.gateway.MEAGatewayHome")) : class$psdi$iface$gateway$MEAGatewayHome);
                if(_so == null)
                    continue;
                try
                {
                    MEAGateway meagateway = ((MEAGatewayHome)_so.servant).create();
                    // The result goes through Util.copyObject, so the caller sees the same
                    // pass-by-value behaviour a remote call would give.
                    return (MEAGateway)Util.copyObject(meagateway, _orb());
                }
                catch(Throwable throwable)
                {
                    // Thrown exceptions are passed through copyObject as well; a CreateException
                    // is rethrown as declared, and anything else is turned by Util.wrapException
                    // into the form a remote caller would see.
                    Throwable copiedThrowable = (Throwable)Util.copyObject(throwable, _orb());
                    if(copiedThrowable instanceof CreateException)
                        throw (CreateException)copiedThrowable;
                    else
                        throw Util.wrapException(copiedThrowable);
                }
                finally
                {
                    // Every preinvoke that returned a servant must be paired with this call, so it
                    // sits in finally and runs whether the servant returned or threw.
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Same remote and local loop as create, but no application exception is declared, so every
     * application-exception reply becomes an UnexpectedException.
     */
    public EJBMetaData getEJBMetaData()
        throws RemoteException
    {
        while(true)
        {
            if(!Util.isLocal(this))
            {
                InputStream _ins = null;
                try
                {
                    try
                    {
                        // Getters map to IDL attribute reads, so the operation name is the
                        // attribute accessor form rather than the Java method name.
                        OutputStream _os = _request("_get_EJBMetaData", true);
                        _ins = (InputStream)_invoke(_os);
                        // Metadata travels by value, so it is read as a value type rather than as
                        // an object reference.
                        return (EJBMetaData)_ins.read_value(class$javax$ejb$EJBMetaData == null ? (class$javax$ejb$EJBMetaData = class$("javax.ejb.EJBMetaData")) : class$javax$ejb$EJBMetaData);
                    }
                    catch(ApplicationException _ax)
                    {
                        _ins = (InputStream)_ax.getInputStream();
                        String _id = _ins.read_string();
                        throw new UnexpectedException(_id);
                    }
                    catch(RemarshalException _rx) { }
                }
                catch(SystemException _sx)
                {
                    throw Util.mapSystemException(_sx);
                }
                finally
                {
                    _releaseReply(_ins);
                }
            } else
            {
                // The operation is looked up on EJBHome, the interface that declares
                // getEJBMetaData.
                ServantObject _so = _servant_preinvoke("_get_EJBMetaData", class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome);
                if(_so == null)
                    continue;
                try
                {
                    EJBMetaData ejbmetadata = ((EJBHome)_so.servant).getEJBMetaData();
                    return (EJBMetaData)Util.copyObject(ejbmetadata, _orb());
                }
                catch(Throwable throwable)
                {
                    Throwable copiedThrowable = (Throwable)Util.copyObject(throwable, _orb());
                    // No checked exception is declared here, so every servant failure goes through
                    // wrapException.
                    throw Util.wrapException(copiedThrowable);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    public HomeHandle getHomeHandle()
        throws RemoteException
    {
        while(true)
        {
            if(!Util.isLocal(this))
            {
                InputStream _ins = null;
                try
                {
                    try
                    {
                        OutputStream _os = _request("_get_homeHandle", true);
                        _ins = (InputStream)_invoke(_os);
                        // HomeHandle is an abstract interface, so the stream decides from the data
                        // whether it holds an object reference or a value.
                        return (HomeHandle)_ins.read_abstract_interface(class$javax$ejb$HomeHandle == null ? (class$javax$ejb$HomeHandle = class$("javax.ejb.HomeHandle")) : class$javax$ejb$HomeHandle);
                    }
                    catch(ApplicationException _ax)
                    {
                        _ins = (InputStream)_ax.getInputStream();
                        String _id = _ins.read_string();
                        throw new UnexpectedException(_id);
                    }
                    catch(RemarshalException _rx) { }
                }
                catch(SystemException _sx)
                {
                    throw Util.mapSystemException(_sx);
                }
                finally
                {
                    _releaseReply(_ins);
                }
            } else
            {
                ServantObject _so = _servant_preinvoke("_get_homeHandle", class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome);
                if(_so == null)
                    continue;
                try
                {
                    HomeHandle homehandle = ((EJBHome)_so.servant).getHomeHandle();
                    return (HomeHandle)Util.copyObject(homehandle, _orb());
                }
                catch(Throwable throwable)
                {
                    Throwable copiedThrowable = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(copiedThrowable);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * The two remove overloads are told apart on the wire by operation names that carry their
     * parameter types.
     */
    public void remove(Object primaryKey)
        throws RemoteException, RemoveException
    {
        while(true)
        {
            if(!Util.isLocal(this))
            {
                InputStream _ins = null;
                try
                {
                    try
                    {
                        OutputStream _os = _request("remove__java_lang_Object", true);
                        // The key's static type is Object, so it is written as a CORBA any, which
                        // carries its own type code.
                        Util.writeAny(_os, primaryKey);
                        // A void operation has nothing to read; _ins stays null unless an
                        // application-exception reply arrives.
                        _invoke(_os);
                        return;
                    }
                    catch(ApplicationException _ax)
                    {
                        _ins = (InputStream)_ax.getInputStream();
                        String _id = _ins.read_string();
                        // RemoveException is the only declared application exception; its id
                        // selects it, and any other id becomes an UnexpectedException.
                        if(_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                            throw (RemoveException)_ins.read_value(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException);
                        throw new UnexpectedException(_id);
                    }
                    catch(RemarshalException _rx) { }
                }
                catch(SystemException _sx)
                {
                    throw Util.mapSystemException(_sx);
                }
                finally
                {
                    _releaseReply(_ins);
                }
            } else
            {
                ServantObject _so = _servant_preinvoke("remove__java_lang_Object", class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome);
                if(_so == null)
                    continue;
                try
                {
                    // The key goes through copyObject before the servant receives it, as it would
                    // when marshalled for a remote call.
                    java.lang.Object obj = Util.copyObject(primaryKey, _orb());
                    ((EJBHome)_so.servant).remove(obj);
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copiedThrowable = (Throwable)Util.copyObject(throwable, _orb());
                    if(copiedThrowable instanceof RemoveException)
                        throw (RemoveException)copiedThrowable;
                    else
                        throw Util.wrapException(copiedThrowable);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Same loop as the key-based overload, with the handle as the argument.
     */
    public void remove(Handle handle)
        throws RemoteException, RemoveException
    {
        while(true)
        {
            if(!Util.isLocal(this))
            {
                InputStream _ins = null;
                try
                {
                    try
                    {
                        OutputStream _os = _request("remove__javax_ejb_Handle", true);
                        // Handle is an abstract interface, so writeAbstractObject sends it as a
                        // reference or by value depending on the actual object.
                        Util.writeAbstractObject(_os, handle);
                        _invoke(_os);
                        return;
                    }
                    catch(ApplicationException _ax)
                    {
                        _ins = (InputStream)_ax.getInputStream();
                        String _id = _ins.read_string();
                        if(_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                            throw (RemoveException)_ins.read_value(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException);
                        throw new UnexpectedException(_id);
                    }
                    catch(RemarshalException _rx) { }
                }
                catch(SystemException _sx)
                {
                    throw Util.mapSystemException(_sx);
                }
                finally
                {
                    _releaseReply(_ins);
                }
            } else
            {
                ServantObject _so = _servant_preinvoke("remove__javax_ejb_Handle", class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome);
                if(_so == null)
                    continue;
                try
                {
                    // The handle goes through copyObject before the servant receives it, as the
                    // key does in the other overload.
                    Handle handleCopy = (Handle)Util.copyObject(handle, _orb());
                    ((EJBHome)_so.servant).remove(handleCopy);
                    return;
                }
                catch(Throwable throwable)
                {
                    Throwable copiedThrowable = (Throwable)Util.copyObject(throwable, _orb());
                    if(copiedThrowable instanceof RemoveException)
                        throw (RemoveException)copiedThrowable;
                    else
                        throw Util.wrapException(copiedThrowable);
                }
                finally
                {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    // Resolves the classes cached in the fields below
    static java.lang.Class class$(String name) {
        try {
            // Class.forName uses this class's loader; a missing class becomes
            // NoClassDefFoundError, an unchecked error, so the ternaries that call this need no
            // try block.
            return java.lang.Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Each field starts null, is set the first time its ternary runs, and is reused by later
     * calls.
     */
    static java.lang.Class class$javax$ejb$EJBMetaData;
    static java.lang.Class class$javax$ejb$EJBHome;
    static java.lang.Class class$javax$ejb$HomeHandle;
    static java.lang.Class class$javax$ejb$RemoveException;
    static java.lang.Class class$psdi$iface$gateway$MEAGateway;
    static java.lang.Class class$javax$ejb$CreateException;
    static java.lang.Class class$psdi$iface$gateway$MEAGatewayHome;
}
