/*
 * Client-side proxy for the AccessTokenProviderRemote interface and the EJBObject methods it
 * inherits. Each method first asks Util.isLocal whether the target object lives in this JVM. If it
 * does not, the method writes a request named after the operation, invokes it, and reads the typed
 * reply. If it does, the method gets the servant from _servant_preinvoke, calls it directly, and
 * releases it in a finally block with _servant_postinvoke. Class objects needed for unmarshalling
 * are loaded lazily through loadClass and cached in static fields that all methods and instances
 * share.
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
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * RMI-IIOP client stub for {@link AccessTokenProviderRemote}. Remote calls go through the ORB,
 * calls to a co-located servant are made directly with copied arguments and results.
 */
public class _AccessTokenProviderRemote_Stub extends Stub implements AccessTokenProviderRemote
{
    /**
     * Returns a clone so a caller cannot alter the shared static repository-id array. The bean
     * interface id comes first, followed by the inherited EJBObject id.
     */
    public String[] _ids() {
        return (String[])_type_ids.clone();
    }
    
    /**
     * Getter mapped to the IDL attribute-style operation name "_get_accessToken". The reply is
     * read as a value type of class AccessToken.
     */
    public AccessToken getAccessToken() throws RemoteException {
        if (!Util.isLocal(this)) {
            InputStream _input = null;
            try {
                try {
                    // The true flag asks for a response, so _invoke blocks until a reply or an
                    // exception arrives.
                    final OutputStream _output = this._request("_get_accessToken", true);
                    _input = (InputStream)this._invoke(_output);
                    // The first call loads AccessToken through loadClass and stores it in the
                    // static field. Later calls reuse the cached Class without another lookup.
                    final AccessToken _result = (AccessToken)_input.read_value((_AccessTokenProviderRemote_Stub.accessTokenClass != null) ? _AccessTokenProviderRemote_Stub.accessTokenClass : (_AccessTokenProviderRemote_Stub.accessTokenClass = loadClass("psdi.security.ejb.AccessToken")));
                    return _result;
                } catch (ApplicationException _ex) {
                    // An ApplicationException means the server raised a user exception. This
                    // getter declares none, so the repository id read from the reply is reported
                    // as an UnexpectedException.
                    _input = (InputStream)_ex.getInputStream();
                    final String _id = _input.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _remarshal) {
                    // the ORB asks for the request to be sent again
                    return this.getAccessToken();
                }
            } catch (SystemException _sysEx) {
                // Converts the CORBA system exception into the matching RemoteException so callers
                // only deal with the declared Java exception.
                throw Util.mapSystemException(_sysEx);
            } finally {
                // Runs on success, on exception, and after a remarshal retry. It releases
                // whichever reply stream was obtained, either from _invoke or from the
                // ApplicationException.
                this._releaseReply(_input);
            }
        }
        // Local path: the servant is requested for the operation together with the interface type
        // it must implement.
        final ServantObject _so = this._servant_preinvoke("_get_accessToken", (_AccessTokenProviderRemote_Stub.accessTokenProviderRemoteClass != null) ? _AccessTokenProviderRemote_Stub.accessTokenProviderRemoteClass : (_AccessTokenProviderRemote_Stub.accessTokenProviderRemoteClass = loadClass("psdi.security.ejb.AccessTokenProviderRemote")));
        // A null ServantObject means the direct call can't be made. Recursing re-checks isLocal,
        // so the retry may take the remote path instead.
        if (_so == null) {
            return this.getAccessToken();
        }
        try {
            final AccessToken _value = AccessTokenProviderRemote.class.cast(_so.servant).getAccessToken();
            // Copies the result through the ORB so the caller gets value semantics, just as if the
            // object had been marshalled over the wire.
            return (AccessToken)Util.copyObject((Object)_value, this._orb());
        } catch (Throwable _ex) {
            Throwable _exCopy = _ex;
            // The exception is copied too, so the caller never shares an object with the servant.
            // wrapException then turns it into the client-side exception to throw.
            _exCopy = (Throwable)Util.copyObject((Object)_exCopy, this._orb());
            throw Util.wrapException(_exCopy);
        } finally {
            // Pairs with _servant_preinvoke. It runs whether the servant call returned or threw.
            this._servant_postinvoke(_so);
        }
    }
    
    /**
     * Same remote and local pattern as getAccessToken, but the reply is read as a String value.
     */
    public String getBindingName() throws RemoteException {
        if (!Util.isLocal(this)) {
            InputStream _input = null;
            try {
                try {
                    final OutputStream _output = this._request("_get_bindingName", true);
                    _input = (InputStream)this._invoke(_output);
                    final String _result = (String)_input.read_value((_AccessTokenProviderRemote_Stub.stringClass != null) ? _AccessTokenProviderRemote_Stub.stringClass : (_AccessTokenProviderRemote_Stub.stringClass = loadClass("java.lang.String")));
                    return _result;
                } catch (ApplicationException _ex) {
                    _input = (InputStream)_ex.getInputStream();
                    final String _id = _input.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _remarshal) {
                    return this.getBindingName();
                }
            } catch (SystemException _sysEx) {
                throw Util.mapSystemException(_sysEx);
            } finally {
                this._releaseReply(_input);
            }
        }
        final ServantObject _so = this._servant_preinvoke("_get_bindingName", (_AccessTokenProviderRemote_Stub.accessTokenProviderRemoteClass != null) ? _AccessTokenProviderRemote_Stub.accessTokenProviderRemoteClass : (_AccessTokenProviderRemote_Stub.accessTokenProviderRemoteClass = loadClass("psdi.security.ejb.AccessTokenProviderRemote")));
        if (_so == null) {
            return this.getBindingName();
        }
        try {
            final String _value = AccessTokenProviderRemote.class.cast(_so.servant).getBindingName();
            // Returned without copyObject; a String is immutable, so sharing the servant's
            // instance cannot change the caller's view.
            return _value;
        } catch (Throwable _ex) {
            Throwable _exCopy = _ex;
            _exCopy = (Throwable)Util.copyObject((Object)_exCopy, this._orb());
            throw Util.wrapException(_exCopy);
        } finally {
            this._servant_postinvoke(_so);
        }
    }
    
    /**
     * The reply is an object reference, so read_Object is used with EJBHome as the expected type
     * rather than read_value.
     */
    public EJBHome getEJBHome() throws RemoteException {
        if (!Util.isLocal(this)) {
            org.omg.CORBA.portable.InputStream _input = null;
            try {
                try {
                    final OutputStream _output = this._request("_get_EJBHome", true);
                    _input = this._invoke(_output);
                    final EJBHome _result = (EJBHome)_input.read_Object((_AccessTokenProviderRemote_Stub.ejbHomeClass != null) ? _AccessTokenProviderRemote_Stub.ejbHomeClass : (_AccessTokenProviderRemote_Stub.ejbHomeClass = loadClass("javax.ejb.EJBHome")));
                    return _result;
                } catch (ApplicationException _ex) {
                    _input = _ex.getInputStream();
                    final String _id = _input.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _remarshal) {
                    return this.getEJBHome();
                }
            } catch (SystemException _sysEx) {
                throw Util.mapSystemException(_sysEx);
            } finally {
                this._releaseReply(_input);
            }
        }
        // getEJBHome is inherited from EJBObject, so the local servant is requested as an
        // EJBObject, not as the bean interface.
        final ServantObject _so = this._servant_preinvoke("_get_EJBHome", (_AccessTokenProviderRemote_Stub.ejbObjectClass != null) ? _AccessTokenProviderRemote_Stub.ejbObjectClass : (_AccessTokenProviderRemote_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (_so == null) {
            return this.getEJBHome();
        }
        try {
            final EJBHome _value = EJBObject.class.cast(_so.servant).getEJBHome();
            return (EJBHome)Util.copyObject((Object)_value, this._orb());
        } catch (Throwable _ex) {
            Throwable _exCopy = _ex;
            _exCopy = (Throwable)Util.copyObject((Object)_exCopy, this._orb());
            throw Util.wrapException(_exCopy);
        } finally {
            this._servant_postinvoke(_so);
        }
    }
    
    /**
     * Handle is read with read_abstract_interface, which accepts either an object reference or a
     * value in the reply.
     */
    public Handle getHandle() throws RemoteException {
        if (!Util.isLocal(this)) {
            InputStream _input = null;
            try {
                try {
                    final OutputStream _output = this._request("_get_handle", true);
                    _input = (InputStream)this._invoke(_output);
                    // Cast to Handle after reading; the cached handleClass tells the stream which
                    // type to produce.
                    final Handle _result = (Handle)_input.read_abstract_interface((_AccessTokenProviderRemote_Stub.handleClass != null) ? _AccessTokenProviderRemote_Stub.handleClass : (_AccessTokenProviderRemote_Stub.handleClass = loadClass("javax.ejb.Handle")));
                    return _result;
                } catch (ApplicationException _ex) {
                    _input = (InputStream)_ex.getInputStream();
                    final String _id = _input.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _remarshal) {
                    return this.getHandle();
                }
            } catch (SystemException _sysEx) {
                throw Util.mapSystemException(_sysEx);
            } finally {
                this._releaseReply(_input);
            }
        }
        final ServantObject _so = this._servant_preinvoke("_get_handle", (_AccessTokenProviderRemote_Stub.ejbObjectClass != null) ? _AccessTokenProviderRemote_Stub.ejbObjectClass : (_AccessTokenProviderRemote_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (_so == null) {
            return this.getHandle();
        }
        try {
            final Handle _value = EJBObject.class.cast(_so.servant).getHandle();
            return (Handle)Util.copyObject((Object)_value, this._orb());
        } catch (Throwable _ex) {
            Throwable _exCopy = _ex;
            _exCopy = (Throwable)Util.copyObject((Object)_exCopy, this._orb());
            throw Util.wrapException(_exCopy);
        } finally {
            this._servant_postinvoke(_so);
        }
    }
    
    /**
     * The primary key type is only Object, so the reply is decoded as a CORBA any through
     * Util.readAny.
     */
    public Object getPrimaryKey() throws RemoteException {
        if (!Util.isLocal(this)) {
            org.omg.CORBA.portable.InputStream _input = null;
            try {
                try {
                    final OutputStream _output = this._request("_get_primaryKey", true);
                    _input = this._invoke(_output);
                    final Object _result = Util.readAny(_input);
                    return _result;
                } catch (ApplicationException _ex) {
                    _input = _ex.getInputStream();
                    final String _id = _input.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _remarshal) {
                    return this.getPrimaryKey();
                }
            } catch (SystemException _sysEx) {
                throw Util.mapSystemException(_sysEx);
            } finally {
                this._releaseReply(_input);
            }
        }
        final ServantObject _so = this._servant_preinvoke("_get_primaryKey", (_AccessTokenProviderRemote_Stub.ejbObjectClass != null) ? _AccessTokenProviderRemote_Stub.ejbObjectClass : (_AccessTokenProviderRemote_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (_so == null) {
            return this.getPrimaryKey();
        }
        try {
            final Object _value = EJBObject.class.cast(_so.servant).getPrimaryKey();
            // The key is copied through the ORB so the caller cannot change the servant's key
            // object.
            return Util.copyObject(_value, this._orb());
        } catch (Throwable _ex) {
            Throwable _exCopy = _ex;
            _exCopy = (Throwable)Util.copyObject((Object)_exCopy, this._orb());
            throw Util.wrapException(_exCopy);
        } finally {
            this._servant_postinvoke(_so);
        }
    }
    
    /**
     * The only method here that sends an argument. The EJBObject is written as a remote object
     * reference before invoking.
     */
    public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
        if (!Util.isLocal(this)) {
            org.omg.CORBA.portable.InputStream _input = null;
            try {
                try {
                    final OutputStream _output = this._request("isIdentical", true);
                    // writeRemoteObject marshals the argument as a reference, so the server
                    // compares identities, not copies of state.
                    Util.writeRemoteObject((org.omg.CORBA.portable.OutputStream)_output, (Object)ejbObject);
                    _input = this._invoke(_output);
                    final boolean _result = _input.read_boolean();
                    return _result;
                } catch (ApplicationException _ex) {
                    _input = _ex.getInputStream();
                    final String _id = _input.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _remarshal) {
                    return this.isIdentical(ejbObject);
                }
            } catch (SystemException _sysEx) {
                throw Util.mapSystemException(_sysEx);
            } finally {
                this._releaseReply(_input);
            }
        }
        final ServantObject _so = this._servant_preinvoke("isIdentical", (_AccessTokenProviderRemote_Stub.ejbObjectClass != null) ? _AccessTokenProviderRemote_Stub.ejbObjectClass : (_AccessTokenProviderRemote_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (_so == null) {
            return this.isIdentical(ejbObject);
        }
        try {
            // On the local path the argument is copied before the servant sees it. This keeps the
            // servant from holding the caller's own instance, as a remote call would.
            final EJBObject arg_copy = (EJBObject)Util.copyObject((Object)ejbObject, this._orb());
            final boolean _value = EJBObject.class.cast(_so.servant).isIdentical(arg_copy);
            return _value;
        } catch (Throwable _ex) {
            Throwable _exCopy = _ex;
            _exCopy = (Throwable)Util.copyObject((Object)_exCopy, this._orb());
            throw Util.wrapException(_exCopy);
        } finally {
            this._servant_postinvoke(_so);
        }
    }
    
    /**
     * Returns nothing on success. Unlike the getters, this method declares a user exception,
     * RemoveException, which must be decoded from the reply.
     */
    public void remove() throws RemoteException, RemoveException {
        if (!Util.isLocal(this)) {
            InputStream _input = null;
            try {
                try {
                    final OutputStream _output = this._request("remove", true);
                    this._invoke(_output);
                } catch (ApplicationException _ex) {
                    _input = (InputStream)_ex.getInputStream();
                    final String _id = _input.read_string();
                    // Only the RemoveException repository id is expected. Any other id becomes an
                    // UnexpectedException.
                    if (!_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                        throw new UnexpectedException(_id);
                    }
                    // The exception body follows its id in the stream and is read as a value of
                    // class RemoveException, then rethrown to the caller.
                    final RemoveException _removeEx = (RemoveException)_input.read_value((_AccessTokenProviderRemote_Stub.removeExceptionClass != null) ? _AccessTokenProviderRemote_Stub.removeExceptionClass : (_AccessTokenProviderRemote_Stub.removeExceptionClass = loadClass("javax.ejb.RemoveException")));
                    throw _removeEx;
                } catch (RemarshalException _remarshal) {
                    // After a remarshal retry completes, control falls through to the return below
                    // the try block.
                    this.remove();
                }
            } catch (SystemException _sysEx) {
                throw Util.mapSystemException(_sysEx);
            } finally {
                this._releaseReply(_input);
            }
            return;
        }
        final ServantObject _so = this._servant_preinvoke("remove", (_AccessTokenProviderRemote_Stub.ejbObjectClass != null) ? _AccessTokenProviderRemote_Stub.ejbObjectClass : (_AccessTokenProviderRemote_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (_so == null) {
            this.remove();
            return;
        }
        try {
            EJBObject.class.cast(_so.servant).remove();
        } catch (Throwable _ex) {
            Throwable _exCopy = _ex;
            _exCopy = (Throwable)Util.copyObject((Object)_exCopy, this._orb());
            // A RemoveException from the servant is rethrown as is after copying. All other
            // throwables go through wrapException.
            if (_exCopy instanceof RemoveException) {
                throw (RemoveException)_exCopy;
            }
            throw Util.wrapException(_exCopy);
        } finally {
            this._servant_postinvoke(_so);
        }
    }
    
    /**
     * Resolves a class by name for the lazy caches. A missing class is turned into
     * NoClassDefFoundError, an Error, so callers need no checked exception.
     */
    static Class loadClass(final String name) {
        Class cls = null;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
        return cls;
    }
    
    /**
     * Repository ids reported by _ids, naming the bean interface and EJBObject.
     */
    private static final String[] _type_ids = { "RMI:psdi.security.ejb.AccessTokenProviderRemote:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000" };
    /**
     * Lazily filled Class caches: each stays null until its first use and is then reused by every
     * stub instance.
     */
    static Class ejbHomeClass;
    static Class ejbObjectClass;
    static Class handleClass;
    static Class removeExceptionClass;
    static Class accessTokenClass;
    static Class accessTokenProviderRemoteClass;
    static Class stringClass;
}
