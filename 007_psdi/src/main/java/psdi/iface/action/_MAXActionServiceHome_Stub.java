/*
 * Carries calls on MAXActionServiceHome over RMI-IIOP, either as CORBA requests to a remote object
 * or, when the object lives in the same ORB, as direct calls on its servant. Each business method
 * runs a loop. The remote branch marshals arguments, sends the request, reads the reply and turns
 * user exceptions, which are identified by repository id, back into Java exceptions. The local
 * branch gets the servant, calls it with copied arguments, and copies the result or exception
 * back. The loop starts over when the ORB asks for a remarshal or offers no servant, and the
 * static helpers load reply classes and rethrow caught throwables unchanged.
 */
package psdi.iface.action;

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
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * Extending Stub gives the delegate-backed _request, _invoke, _releaseReply and servant
 * pre/post-invoke calls that every method below depends on.
 */
public class _MAXActionServiceHome_Stub extends Stub implements MAXActionServiceHome {

    /**
     * Repository ids the ORB reads through _ids for type checks and narrowing, most derived
     * interface first, then the inherited EJBHome.
     */
    private static final String[] _type_ids = new String[] {
        "RMI:psdi.iface.action.MAXActionServiceHome:0000000000000000",
        "RMI:javax.ejb.EJBHome:0000000000000000"
    };
    
    
    public String[] _ids() {
        try {
            // A clone is returned so that callers cannot alter the shared static array.
            return _type_ids.clone();
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }
    
    
    /**
     * Creates a bean and returns its remote interface; CreateException is the only user exception
     * it recognises by id.
     */
    @Override
    public MAXActionServiceRemote create() throws CreateException, RemoteException {
        try {
            while (true) {
                // The local-or-remote choice is made again on every pass, so a retry can switch
                // branches.
                if (!Util.isLocal(this)) {
                    
                    InputStream inputStream = null;
                    try {
                        try {
                            // The true flag asks for a reply, which the method needs in order to
                            // read the created reference.
                            OutputStream outputStream = _request("create", true);
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(outputStream);
                            // Passing the remote interface's class lets the ORB return a stub of
                            // that type, which is what makes the cast below valid.
                            org.omg.CORBA.Object remoteObject = inputStream.read_Object(classForName("psdi.iface.action.MAXActionServiceRemote"));
                            return (MAXActionServiceRemote) remoteObject;
                        } catch (ApplicationException applEx) {
                            // A user-exception reply starts with the exception's repository id
                            // string, followed by the marshalled exception value.
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) applEx.getInputStream();
                            String uid = inputStream.read_string();
                            // If the id matches the CreateException id, the value is unmarshalled
                            // and thrown as CreateException; any other id becomes an
                            // UnexpectedException whose message is that id.
                            if (uid.equals("IDL:javax/ejb/CreateEx:1.0")) {
                                throw (CreateException) inputStream.read_value(classForName("javax.ejb.CreateException"));
                            }
                            throw new UnexpectedException(uid);
                        } catch (RemarshalException remarshEx) {
                            // retry the request
                        }
                    } catch (SystemException sysEx) {
                        // CORBA system errors are turned into their RemoteException equivalents so
                        // that callers see only the declared exception types.
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        // Runs on return, on throw and on remarshal retry, so each reply stream
                        // obtained is handed back to the ORB.
                        _releaseReply(inputStream);
                    }
                } else {
                    // Names the operation and the servant type expected; a null result means the
                    // local servant cannot be used now, so the loop checks isLocal again.
                    ServantObject servantObject = _servant_preinvoke("create", classForName("psdi.iface.action.MAXActionServiceHome"));
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        // The result is copied through the ORB so the caller does not share the
                        // object with the servant, keeping the same value semantics as a remote
                        // call.
                        return (MAXActionServiceRemote) Util.copyObject(((MAXActionServiceHome)servantObject.servant).create(), _orb());
                    } catch (Throwable throwable) {
                        // The exception is copied as well; CreateException passes through as
                        // declared, and anything else is wrapped by Util.wrapException.
                        Throwable exception = (Throwable) Util.copyObject((Throwable) throwable, _orb());
                        if (exception instanceof CreateException) {
                            throw (CreateException) exception;
                        }
                        throw Util.wrapException((Throwable)exception);
                    } finally {
                        // Each successful preinvoke must be paired with a postinvoke, hence the
                        // finally block.
                        _servant_postinvoke((org.omg.CORBA.portable.ServantObject) servantObject);
                    }
                }
            }
        } catch (Throwable ex) {
            // Every throwable, checked or not, is rethrown unchanged; the declared throws clause
            // covers the checked ones.
            throw sneakyThrow(ex);
        }
    }

    @Override
    public EJBMetaData getEJBMetaData() throws RemoteException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            // The getter travels as a read of the EJBMetaData attribute; no user
                            // exceptions are declared, so any application exception ends up as
                            // UnexpectedException.
                            OutputStream outputStream = _request("_get_EJBMetaData", true);
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(outputStream);
                            // EJBMetaData is read as a value type, not as an object reference.
                            EJBMetaData ejbMetaData = (EJBMetaData) inputStream.read_value(classForName("javax.ejb.EJBMetaData"));
                            return ejbMetaData;
                        } catch (ApplicationException applEx) {
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) applEx.getInputStream();
                            String uid = inputStream.read_string();
                            throw new UnexpectedException(uid);
                        } catch (RemarshalException remarshEx) {
                            // retry the request
                        }
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        _releaseReply(inputStream);
                    }
                } else {
                    // The servant is cast to EJBHome because this method comes from that
                    // interface.
                    ServantObject servantObject = _servant_preinvoke("_get_EJBMetaData", classForName("javax.ejb.EJBHome"));
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        EJBMetaData ejbMetaData = (EJBMetaData) Util.copyObject(((EJBHome)servantObject.servant).getEJBMetaData(), _orb());
                        return ejbMetaData;
                    } catch (Throwable throwable) {
                        Throwable exception = (Throwable) Util.copyObject((Throwable) throwable, _orb());
                        throw Util.wrapException((Throwable)exception);
                    } finally {
                        _servant_postinvoke((org.omg.CORBA.portable.ServantObject) servantObject);
                    }
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            OutputStream outputStream = _request("_get_homeHandle", true);
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(outputStream);
                            // HomeHandle is read as an abstract interface, so the reply may carry
                            // either an object reference or a value.
                            HomeHandle homeHandle = (HomeHandle) inputStream.read_abstract_interface(classForName("javax.ejb.HomeHandle"));
                            return homeHandle;
                        } catch (ApplicationException applEx) {
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) applEx.getInputStream();
                            String uid = inputStream.read_string();
                            throw new UnexpectedException(uid);
                        } catch (RemarshalException remarshEx) {
                            // retry the request
                        }
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        _releaseReply(inputStream);
                    }
                } else {
                    // As with the metadata getter, a null servant sends the loop round again.
                    ServantObject servantObject = _servant_preinvoke("_get_homeHandle", classForName("javax.ejb.EJBHome"));
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        HomeHandle homeHandle = (HomeHandle) Util.copyObject(((EJBHome)servantObject.servant).getHomeHandle(), _orb());
                        return homeHandle;
                    } catch (Throwable throwable) {
                        Throwable exception = (Throwable) Util.copyObject((Throwable) throwable, _orb());
                        throw Util.wrapException((Throwable)exception);
                    } finally {
                        _servant_postinvoke((org.omg.CORBA.portable.ServantObject) servantObject);
                    }
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public void remove(Object obj) throws RemoteException, RemoveException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            // The operation name includes the parameter type so the server can
                            // tell this overload apart from remove(Handle).
                            OutputStream outputStream = _request("remove__java_lang_Object", true);
                            // The parameter is declared as Object, so it is written as a CORBA
                            // any, which carries its own type.
                            Util.writeAny(outputStream, (Object)obj);
                            // The reply has no result to read, because the call is void.
                            _invoke(outputStream);
                            return;
                        } catch (ApplicationException applEx) {
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) applEx.getInputStream();
                            String uid = inputStream.read_string();
                            // Only the RemoveException id is mapped to its Java type; any other id
                            // becomes UnexpectedException.
                            if (uid.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                                throw (RemoveException) inputStream.read_value(classForName("javax.ejb.RemoveException"));
                            }
                            throw new UnexpectedException(uid);
                        } catch (RemarshalException remarshEx) {
                            // retry the request
                        }
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        _releaseReply(inputStream);
                    }
                } else {
                    ServantObject servantObject = _servant_preinvoke("remove__java_lang_Object", classForName("javax.ejb.EJBHome"));
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        // The argument is copied before the servant sees it, so the servant cannot
                        // change the caller's object.
                        Object obj_copy = Util.copyObject((Object)obj, _orb());
                        ((EJBHome)servantObject.servant).remove((java.lang.Object)obj_copy);
                        return;
                    } catch (Throwable throwable) {
                        Throwable exception = (Throwable) Util.copyObject((Throwable) throwable, _orb());
                        if (exception instanceof RemoveException) {
                            throw (RemoveException) exception;
                        }
                        throw Util.wrapException((Throwable)exception);
                    } finally {
                        _servant_postinvoke((org.omg.CORBA.portable.ServantObject) servantObject);
                    }
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public void remove(Handle handle) throws RemoteException, RemoveException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputStream = null;
                    try {
                        try {
                            OutputStream outputStream = _request("remove__javax_ejb_Handle", true);
                            // Handle is written as an abstract interface, matching how HomeHandle
                            // is read above.
                            Util.writeAbstractObject(outputStream, (Object)handle);
                            _invoke(outputStream);
                            return;
                        } catch (ApplicationException applEx) {
                            inputStream = (org.omg.CORBA_2_3.portable.InputStream) applEx.getInputStream();
                            String uid = inputStream.read_string();
                            if (uid.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                                throw (RemoveException) inputStream.read_value(classForName("javax.ejb.RemoveException"));
                            }
                            throw new UnexpectedException(uid);
                        } catch (RemarshalException remarshEx) {
                            // retry the request
                        }
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    } finally {
                        _releaseReply(inputStream);
                    }
                } else {
                    // Same local path as remove(Object), but for the Handle overload's operation
                    // name.
                    ServantObject servantObject = _servant_preinvoke("remove__javax_ejb_Handle", classForName("javax.ejb.EJBHome"));
                    if (servantObject == null) {
                        continue;
                    }
                    try {
                        // The handle is copied under the same copy-before-call rule as the Object
                        // overload.
                        Handle handle_copy = (Handle) Util.copyObject((Object)handle, _orb());
                        ((EJBHome)servantObject.servant).remove((Handle)handle_copy);
                        return;
                    } catch (Throwable throwable) {
                        Throwable exception = (Throwable) Util.copyObject((Throwable) throwable, _orb());
                        // RemoveException is rethrown as declared; any other throwable is wrapped.
                        if (exception instanceof RemoveException) {
                            throw (RemoveException) exception;
                        }
                        throw Util.wrapException((Throwable)exception);
                    } finally {
                        _servant_postinvoke((org.omg.CORBA.portable.ServantObject) servantObject);
                    }
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Loads the classes used for unmarshalling and casting, turning ClassNotFoundException into
     * NoClassDefFoundError with the same message so that callers need no checked handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(ex) as a
        // statement that ends the method.
        throw (T) thrown;
    }
}
