/*
 * Forwards calls on the AccessTokenProviderHomeRemote home interface, and on the EJBHome methods
 * it inherits, through a CORBA ORB to either a remote or a co-located servant. Each method loops.
 * When Util.isLocal says the target is not local, it marshals a named request, invokes it, and
 * unmarshals the reply or a declared application exception. Otherwise it takes the servant from
 * _servant_preinvoke, calls it directly, and copies arguments, results and exceptions with
 * Util.copyObject so that caller and servant share no objects. The class$ fields are static Class
 * caches shared by all methods and filled by class$ on first use.
 */
package psdi.security.ejb;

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

public class _AccessTokenProviderHomeRemote_Stub extends Stub implements AccessTokenProviderHomeRemote {
    /**
     * Repository ids this stub reports, with the home interface listed before EJBHome; both
     * entries are shared by every instance.
     */
    private static final String[] _type_ids = {
            "RMI:psdi.security.ejb.AccessTokenProviderHomeRemote:0000000000000000",
            "RMI:javax.ejb.EJBHome:0000000000000000"
    };
    /**
     * Each cache stays null until the first call that needs that class, which loads it through
     * class$ and stores it for later calls.
     */
    static Class class$javax$ejb$EJBMetaData;
    static Class class$javax$ejb$EJBHome;
    static Class class$javax$ejb$HomeHandle;
    static Class class$javax$ejb$RemoveException;
    static Class class$psdi$security$ejb$AccessTokenProviderRemote;
    static Class class$javax$ejb$CreateException;
    static Class class$psdi$security$ejb$AccessTokenProviderHomeRemote;

    public String[] _ids() {
        // Cloning keeps callers from altering the shared static array.
        return (String[])_type_ids.clone();
    }

    /**
     * Returns a reference to a newly created AccessTokenProviderRemote. CreateException is the
     * only application exception it recognizes; any other reported id becomes an
     * UnexpectedException.
     */
    public AccessTokenProviderRemote create() throws CreateException, RemoteException {
        // Retries the call whenever the ORB asks for a remarshal or no servant is available.
        while(true) {
            // Remote path: the request goes over the wire and the reply stream must be released
            // afterwards.
            if (!Util.isLocal(this)) {
                InputStream in = null;

                AccessTokenProviderRemote remote;
                try {
                    try {
                        // The second argument asks the ORB to expect a response, which is needed
                        // to read the returned reference.
                        OutputStream out = this._request("create", true);
                        in = (InputStream)this._invoke(out);
                        // Passing the interface class lets read_Object narrow the incoming object
                        // reference to AccessTokenProviderRemote.
                        remote = (AccessTokenProviderRemote)in.read_Object((Class)(class$psdi$security$ejb$AccessTokenProviderRemote == null ? (class$psdi$security$ejb$AccessTokenProviderRemote = class$("psdi.security.ejb.AccessTokenProviderRemote")) : class$psdi$security$ejb$AccessTokenProviderRemote));
                        AccessTokenProviderRemote result = remote;
                        return result;
                    } catch (ApplicationException appException) {
                        in = (InputStream)appException.getInputStream();
                        // An application-exception reply begins with the exception's repository
                        // id, and this string alone decides how the rest of the stream is read.
                        String exceptionId = in.read_string();
                        // Only this id is unmarshalled as a CreateException; any other id is
                        // thrown as an UnexpectedException whose message is the id.
                        if (exceptionId.equals("IDL:javax/ejb/CreateEx:1.0")) {
                            throw (CreateException)in.read_value((Class)(class$javax$ejb$CreateException == null ? (class$javax$ejb$CreateException = class$("javax.ejb.CreateException")) : class$javax$ejb$CreateException));
                        }

                        throw new UnexpectedException(exceptionId);
                    } catch (RemarshalException remarshal) {
                        // The ORB asks for the request to be sent again, so the loop restarts and
                        // builds a fresh request, re-checking isLocal first.
                        continue;
                    }
                } catch (SystemException systemException) {
                    // CORBA system exceptions are mapped to RemoteException subclasses, keeping
                    // the method within its declared throws clause.
                    throw Util.mapSystemException(systemException);
                } finally {
                    // Runs on return, throw and continue alike, so each reply is released once
                    // before the next attempt or exit.
                    this._releaseReply(in);
                }
            } else {
                // Co-located path: preinvoke names the operation and the interface expected to
                // declare it, and returns the servant if it may be called in-process.
                ServantObject servantObject = this._servant_preinvoke("create", (class$psdi$security$ejb$AccessTokenProviderHomeRemote == null ? (class$psdi$security$ejb$AccessTokenProviderHomeRemote = class$("psdi.security.ejb.AccessTokenProviderHomeRemote")) : class$psdi$security$ejb$AccessTokenProviderHomeRemote));
                // A null result means the servant cannot be used locally right now; looping back
                // re-checks isLocal and may take the remote path instead.
                if (servantObject == null) {
                    continue;
                }

                try {
                    // The result is copied through this stub's ORB, so the caller receives the
                    // same kind of independent copy a remote call would give.
                    AccessTokenProviderRemote copy = (AccessTokenProviderRemote)Util.copyObject(((AccessTokenProviderHomeRemote)servantObject.servant).create(), this._orb());
                    return copy;
                } catch (Throwable thrown) {
                    // Thrown exceptions are copied too; a CreateException is rethrown as declared,
                    // and anything else goes through wrapException to reach its client-side form.
                    Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                    if (copied instanceof CreateException) {
                        throw (CreateException)copied;
                    }

                    throw Util.wrapException(copied);
                } finally {
                    // Pairs with the successful preinvoke above, and runs on both the normal and
                    // the exceptional exit.
                    this._servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Uses the attribute-style operation name, declares no application exceptions, and reads the
     * metadata with read_value because it travels by value.
     */
    public EJBMetaData getEJBMetaData() throws RemoteException {
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;

                EJBMetaData metaData;
                try {
                    try {
                        OutputStream out = this._request("_get_EJBMetaData", true);
                        in = (InputStream)this._invoke(out);
                        metaData = (EJBMetaData)in.read_value((Class)(class$javax$ejb$EJBMetaData == null ? (class$javax$ejb$EJBMetaData = class$("javax.ejb.EJBMetaData")) : class$javax$ejb$EJBMetaData));
                        EJBMetaData result = metaData;
                        return result;
                    } catch (ApplicationException appException) {
                        in = (InputStream)appException.getInputStream();
                        // Any application exception reported here is undeclared, so its id is
                        // always wrapped in an UnexpectedException.
                        String exceptionId = in.read_string();
                        throw new UnexpectedException(exceptionId);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                // The lookup names EJBHome because this operation is inherited from EJBHome rather
                // than declared on the home interface.
                ServantObject servantObject = this._servant_preinvoke("_get_EJBMetaData", (class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome));
                if (servantObject == null) {
                    continue;
                }

                try {
                    EJBMetaData copy = (EJBMetaData)Util.copyObject(((EJBHome)servantObject.servant).getEJBMetaData(), this._orb());
                    return copy;
                } catch (Throwable thrown) {
                    Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                    throw Util.wrapException(copied);
                } finally {
                    this._servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Follows the same remote and local paths as getEJBMetaData, but for the home handle.
     */
    public HomeHandle getHomeHandle() throws RemoteException {
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;

                HomeHandle homeHandle;
                try {
                    try {
                        OutputStream out = this._request("_get_homeHandle", true);
                        in = (InputStream)this._invoke(out);
                        // read_abstract_interface is used because a HomeHandle may arrive either
                        // as an object reference or as a value.
                        homeHandle = (HomeHandle)in.read_abstract_interface((Class)(class$javax$ejb$HomeHandle == null ? (class$javax$ejb$HomeHandle = class$("javax.ejb.HomeHandle")) : class$javax$ejb$HomeHandle));
                        HomeHandle result = homeHandle;
                        return result;
                    } catch (ApplicationException appException) {
                        in = (InputStream)appException.getInputStream();
                        String exceptionId = in.read_string();
                        throw new UnexpectedException(exceptionId);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject servantObject = this._servant_preinvoke("_get_homeHandle", (class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome));
                if (servantObject == null) {
                    continue;
                }

                try {
                    HomeHandle copy = (HomeHandle)Util.copyObject(((EJBHome)servantObject.servant).getHomeHandle(), this._orb());
                    return copy;
                } catch (Throwable thrown) {
                    Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                    throw Util.wrapException(copied);
                } finally {
                    this._servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * The operation name carries the parameter type, which keeps this overload separate from
     * remove(Handle) in the request.
     */
    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;

                try {
                    try {
                        OutputStream out = this._request("remove__java_lang_Object", true);
                        // The key is written as a CORBA any, so a primary key of any type can be
                        // marshalled.
                        Util.writeAny(out, primaryKey);
                        this._invoke(out);
                        // The operation returns nothing, so the reply body is never read on
                        // success.
                        return;
                    } catch (ApplicationException appException) {
                        in = (InputStream)appException.getInputStream();
                        String exceptionId = in.read_string();
                        // RemoveException is the only declared application exception; other ids
                        // fall through to UnexpectedException.
                        if (exceptionId.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                            throw (RemoveException)in.read_value((Class)(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException));
                        }

                        throw new UnexpectedException(exceptionId);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject servantObject = this._servant_preinvoke("remove__java_lang_Object", (class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome));
                if (servantObject == null) {
                    continue;
                }

                try {
                    // The key is copied before the servant sees it, so the servant cannot change
                    // the caller's object.
                    Object keyCopy = Util.copyObject(primaryKey, this._orb());
                    ((EJBHome)servantObject.servant).remove(keyCopy);
                    return;
                } catch (Throwable thrown) {
                    Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                    // A copied RemoveException is rethrown as declared, keeping the local and
                    // remote paths consistent.
                    if (copied instanceof RemoveException) {
                        throw (RemoveException)copied;
                    }

                    throw Util.wrapException(copied);
                } finally {
                    this._servant_postinvoke(servantObject);
                }
            }
        }
    }

    /**
     * Mirrors remove(Object), but marshals the handle as an abstract interface, matching how
     * getHomeHandle reads handles.
     */
    public void remove(Handle handle) throws RemoteException, RemoveException {
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;

                try {
                    try {
                        OutputStream out = this._request("remove__javax_ejb_Handle", true);
                        Util.writeAbstractObject(out, handle);
                        this._invoke(out);
                        return;
                    } catch (ApplicationException appException) {
                        in = (InputStream)appException.getInputStream();
                        String exceptionId = in.read_string();
                        if (exceptionId.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                            throw (RemoveException)in.read_value((Class)(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException));
                        }

                        throw new UnexpectedException(exceptionId);
                    } catch (RemarshalException remarshal) {
                        continue;
                    }
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject servantObject = this._servant_preinvoke("remove__javax_ejb_Handle", (class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome));
                if (servantObject == null) {
                    continue;
                }

                try {
                    // The handle is copied through the ORB before delegation, for the same
                    // isolation reason as the primary key.
                    Handle handleCopy = (Handle)Util.copyObject(handle, this._orb());
                    ((EJBHome)servantObject.servant).remove(handleCopy);
                    return;
                } catch (Throwable thrown) {
                    Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                    if (copied instanceof RemoveException) {
                        throw (RemoveException)copied;
                    }

                    throw Util.wrapException(copied);
                } finally {
                    this._servant_postinvoke(servantObject);
                }
            }
        }
    }

    // Resolves a class by name for the cached class fields above.
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            // A missing class becomes an unchecked NoClassDefFoundError carrying the same message,
            // so the inline cache lookups need no checked-exception handling.
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
