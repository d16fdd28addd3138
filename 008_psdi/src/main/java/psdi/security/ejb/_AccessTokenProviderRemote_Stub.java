/*
 * Acts as the client-side RMI-IIOP proxy for AccessTokenProviderRemote, covering its two own
 * getters and the EJBObject methods. Each remote method runs in a retry loop. When Util.isLocal
 * reports a same-ORB target, it calls the servant directly between _servant_preinvoke and
 * _servant_postinvoke and passes results and exceptions through Util.copyObject to keep
 * pass-by-value behaviour. Otherwise it marshals a request named after the operation, reads the
 * typed reply and releases the reply stream in a finally block. The methods share lazily filled
 * static Class fields, resolved through classForName.
 */
package psdi.security.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * Answers for both repository ids in _type_ids, so the EJBObject methods sit beside getAccessToken
 * and getBindingName; Stub supplies the ORB delegate behind _request, _invoke, _servant_preinvoke
 * and _releaseReply.
 */
public class _AccessTokenProviderRemote_Stub extends Stub
    implements AccessTokenProviderRemote
{

    /**
     * Hands out the shared static array itself, not a copy, so callers must not modify it; the ORB
     * consults these ids when checking or narrowing the reference's type.
     */
    public String[] _ids()
    {
        return _type_ids;
    }

    /**
     * The operation name "_get_accessToken" is the IDL attribute form of a getAccessToken
     * property, and the server dispatches on that exact string.
     */
    public AccessToken getAccessToken()
        throws RemoteException
    {
        while(true)
        {
            // Checked again on every pass of the loop, so a retry can move from the local path to
            // the remote one or back.
            if(Util.isLocal(this))
            {
                // The Class argument tells the ORB what the servant must implement; the lookup
                // runs once and later calls reuse the cached field.
                ServantObject servantobject = _servant_preinvoke("_get_accessToken", accessTokenProviderRemoteClass != null ? accessTokenProviderRemoteClass : (accessTokenProviderRemoteClass = classForName("psdi.security.ejb.AccessTokenProviderRemote")));
                // no local servant available: try again
                if(servantobject == null)
                    continue;
                try
                {
                    // Calls the bean implementation in the same ORB, with no marshalling.
                    Object obj2 = ((AccessTokenProviderRemote)servantobject.servant).getAccessToken();
                    // Copying through the ORB gives the caller its own AccessToken, so changes on
                    // either side do not leak across, as they would not over the wire.
                    return (AccessToken)Util.copyObject(obj2, _orb());
                }
                catch(Throwable exception)
                {
                    // The exception is copied for the same isolation, then wrapException turns it
                    // into the form a remote caller would see, such as a RemoteException.
                    Throwable exception1 = (Throwable)Util.copyObject(exception, _orb());
                    throw Util.wrapException(exception1);
                }
                finally
                {
                    // Every preinvoke that returned a servant is matched here, on return and on
                    // throw alike.
                    _servant_postinvoke(servantobject);
                }
            }
            // Starts as null so the finally block has a defined value when the request fails
            // before any reply arrives.
            InputStream inputstream = null;
            try
            {
                try
                {
                    // The true flag asks for a response, which _invoke returns as the reply
                    // stream.
                    inputstream = (InputStream)_invoke(_request("_get_accessToken", true));
                    // AccessToken travels as a valuetype, so it is unmarshalled by value against
                    // its Class instead of as a reference.
                    return (AccessToken)inputstream.read_value(accessTokenClass != null ? accessTokenClass : (accessTokenClass = classForName("psdi.security.ejb.AccessToken")));
                }
                catch(ApplicationException applicationexception)
                {
                    // The reply stream is replaced by the exception body's stream, so the finally
                    // block releases the stream actually read.
                    inputstream = (InputStream)applicationexception.getInputStream();
                    // The exception body begins with its repository id; getAccessToken declares no
                    // application exceptions, so any id ends up in an UnexpectedException.
                    String s1 = inputstream.read_string();
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception1)
                {
                    // The ORB asks for the request to be sent again, for example after being
                    // forwarded, so the loop restarts and rebuilds the request.
                    continue;
                }
            }
            catch(SystemException systemexception)
            {
                // Turns the CORBA system exception into the matching java.rmi exception, such as a
                // RemoteException subclass.
                throw Util.mapSystemException(systemexception);
            }
            finally
            {
                // Runs on every exit from the remote path, including the continue on remarshal, so
                // reply buffers go back to the ORB.
                _releaseReply(inputstream);
            }
        }
    }

    /**
     * Follows the same local-or-remote pattern as getAccessToken under the attribute operation
     * "_get_bindingName".
     */
    public String getBindingName()
        throws RemoteException
    {
        while(true)
        {
            if(Util.isLocal(this))
            {
                ServantObject servantobject = _servant_preinvoke("_get_bindingName", accessTokenProviderRemoteClass != null ? accessTokenProviderRemoteClass : (accessTokenProviderRemoteClass = classForName("psdi.security.ejb.AccessTokenProviderRemote")));
                if(servantobject == null)
                    continue;
                try
                {
                    // Unlike the other getters, the local path returns the servant's String
                    // without copyObject; a String is immutable, so sharing it exposes nothing
                    // that can change.
                    String s2 = ((AccessTokenProviderRemote)servantobject.servant).getBindingName();
                    return s2;
                }
                catch(Throwable exception3)
                {
                    Throwable exception4 = (Throwable)Util.copyObject(exception3, _orb());
                    throw Util.wrapException(exception4);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream inputstream = null;
            try
            {
                try
                {
                    inputstream = (InputStream)_invoke(_request("_get_bindingName", true));
                    // Over RMI-IIOP a String is sent as a value type, so it is read with
                    // read_value against String's Class.
                    return (String)inputstream.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (InputStream)applicationexception.getInputStream();
                    String s3 = inputstream.read_string();
                    throw new UnexpectedException(s3);
                }
                catch(RemarshalException remarshalexception1)
                {
                    continue;
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
            finally
            {
                _releaseReply(inputstream);
            }
        }
    }

    /**
     * Inherited from EJBObject, so the servant is checked against and cast to EJBObject, not the
     * bean interface.
     */
    public EJBHome getEJBHome()
        throws RemoteException
    {
        while(true)
        {
            if(Util.isLocal(this))
            {
                ServantObject servantobject = _servant_preinvoke("_get_EJBHome", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if(servantobject == null)
                    continue;
                try
                {
                    Object obj2 = ((EJBObject)servantobject.servant).getEJBHome();
                    return (EJBHome)Util.copyObject(obj2, _orb());
                }
                catch(Throwable exception)
                {
                    Throwable exception1 = (Throwable)Util.copyObject(exception, _orb());
                    throw Util.wrapException(exception1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
            // Typed as the plain portable InputStream because read_Object is available there, and
            // no CORBA_2_3 value reads are needed.
            org.omg.CORBA.portable.InputStream inputstream = null;
            try
            {
                try
                {
                    inputstream = _invoke(_request("_get_EJBHome", true));
                    // The home comes back as an object reference, and the Class argument makes the
                    // ORB return a stub already narrowed to EJBHome.
                    return (EJBHome)inputstream.read_Object(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = applicationexception.getInputStream();
                    String s1 = inputstream.read_string();
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception1)
                {
                    continue;
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
            finally
            {
                _releaseReply(inputstream);
            }
        }
    }

    /**
     * Fetches the EJBObject handle under the attribute operation "_get_handle", locally through a
     * copied servant result or remotely.
     */
    public Handle getHandle()
        throws RemoteException
    {
        while(true)
        {
            if(Util.isLocal(this))
            {
                ServantObject servantobject = _servant_preinvoke("_get_handle", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if(servantobject == null)
                    continue;
                try
                {
                    Object obj2 = ((EJBObject)servantobject.servant).getHandle();
                    return (Handle)Util.copyObject(obj2, _orb());
                }
                catch(Throwable exception)
                {
                    Throwable exception1 = (Throwable)Util.copyObject(exception, _orb());
                    throw Util.wrapException(exception1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream inputstream = null;
            try
            {
                try
                {
                    inputstream = (InputStream)_invoke(_request("_get_handle", true));
                    // Handle is mapped as an abstract interface, so the reply may hold either an
                    // object reference or a value, and read_abstract_interface accepts both.
                    return (Handle)inputstream.read_abstract_interface(handleClass != null ? handleClass : (handleClass = classForName("javax.ejb.Handle")));
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (InputStream)applicationexception.getInputStream();
                    String s1 = inputstream.read_string();
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception1)
                {
                    continue;
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
            finally
            {
                _releaseReply(inputstream);
            }
        }
    }

    /**
     * Returns the primary key under "_get_primaryKey"; since its declared type is Object, it
     * crosses the wire as a CORBA any.
     */
    public Object getPrimaryKey()
        throws RemoteException
    {
        while(true)
        {
            if(Util.isLocal(this))
            {
                ServantObject servantobject = _servant_preinvoke("_get_primaryKey", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if(servantobject == null)
                    continue;
                try
                {
                    Object obj2 = ((EJBObject)servantobject.servant).getPrimaryKey();
                    return Util.copyObject(obj2, _orb());
                }
                catch(Throwable exception)
                {
                    Throwable exception1 = (Throwable)Util.copyObject(exception, _orb());
                    throw Util.wrapException(exception1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
            org.omg.CORBA.portable.InputStream inputstream = null;
            try
            {
                try
                {
                    inputstream = _invoke(_request("_get_primaryKey", true));
                    // Util.readAny unpacks the any into the matching Java object, whatever its
                    // runtime type.
                    return Util.readAny(inputstream);
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = applicationexception.getInputStream();
                    String s1 = inputstream.read_string();
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception1)
                {
                    continue;
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
            finally
            {
                _releaseReply(inputstream);
            }
        }
    }

    /**
     * Compares this bean with another EJBObject; here the caller's argument must be marshalled as
     * well as the result.
     */
    public boolean isIdentical(EJBObject ejbobject)
        throws RemoteException
    {
        while(true)
        {
            if(Util.isLocal(this))
            {
                ServantObject servantobject = _servant_preinvoke("isIdentical", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if(servantobject == null)
                    continue;
                try
                {
                    // The argument is copied before it reaches the servant, so the local call sees
                    // it as it would after crossing the wire.
                    EJBObject ejbobject2 = (EJBObject)Util.copyObject(ejbobject, _orb());
                    return ((EJBObject)servantobject.servant).isIdentical(ejbobject2);
                }
                catch(Throwable exception)
                {
                    Throwable exception1 = (Throwable)Util.copyObject(exception, _orb());
                    throw Util.wrapException(exception1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
            org.omg.CORBA.portable.InputStream inputstream = null;
            try
            {
                try
                {
                    // The request stream is kept in a variable because the argument is written
                    // into it before _invoke sends it.
                    OutputStream outputstream = _request("isIdentical", true);
                    // Writes the argument as a remote object reference, so the server compares
                    // identities rather than copies.
                    Util.writeRemoteObject(outputstream, ejbobject);
                    inputstream = _invoke(outputstream);
                    // The result comes back as a bare CORBA boolean with no valuetype wrapping.
                    return inputstream.read_boolean();
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = applicationexception.getInputStream();
                    String s1 = inputstream.read_string();
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception1)
                {
                    continue;
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
            finally
            {
                _releaseReply(inputstream);
            }
        }
    }

    /**
     * The only method here with a declared application exception, so both paths single out
     * RemoveException before falling back to generic handling.
     */
    public void remove()
        throws RemoteException, RemoveException
    {
        while(true)
        {
            if(Util.isLocal(this))
            {
                ServantObject servantobject = _servant_preinvoke("remove", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if(servantobject == null)
                    continue;
                try
                {
                    ((EJBObject)servantobject.servant).remove();
                    return;
                }
                catch(Throwable exception)
                {
                    Throwable exception1 = (Throwable)Util.copyObject(exception, _orb());
                    // RemoveException is declared by remove, so the copied instance is rethrown as
                    // is; anything else goes through wrapException.
                    if(exception1 instanceof RemoveException)
                        throw (RemoveException)exception1;
                    else
                        throw Util.wrapException(exception1);
                }
                finally
                {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream inputstream = null;
            try
            {
                try
                {
                    // The reply carries no body, so its stream is not kept and inputstream stays
                    // null unless an exception body is read.
                    _invoke(_request("remove", true));
                    return;
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (InputStream)applicationexception.getInputStream();
                    String s1 = inputstream.read_string();
                    // Only this repository id is mapped back to RemoveException, whose state is
                    // then read as a valuetype from the same stream; any other id becomes
                    // UnexpectedException.
                    if(s1.equals("IDL:javax/ejb/RemoveEx:1.0"))
                        throw (RemoveException)inputstream.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception1)
                {
                    continue;
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
            finally
            {
                _releaseReply(inputstream);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
     * be called inline inside the cached-field expressions with no try block at each site.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * The first entry names the bean interface and the second EJBObject.
     */
    private static final String _type_ids[] = {
        "RMI:psdi.security.ejb.AccessTokenProviderRemote:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"
    };
    /**
     * These Class caches stay null until first use and are filled without locking; two threads
     * racing here just both call Class.forName and store equal results.
     */
    static Class ejbHomeClass;
    static Class ejbObjectClass;
    static Class removeExceptionClass;
    static Class handleClass;
    static Class accessTokenClass;
    static Class accessTokenProviderRemoteClass;
    static Class stringClass;

}
