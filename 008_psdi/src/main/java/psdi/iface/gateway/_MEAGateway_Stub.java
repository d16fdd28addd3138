/*
 * Client-side proxy for a remote gateway bean over RMI-IIOP. Each MEAGateway and EJBObject method
 * becomes either a request to the remote object or, when the object lives in the same ORB, a
 * direct call on its servant. Each method loops until it returns or throws, and it tries again
 * when the ORB asks for remarshaling or refuses local dispatch. The remote path writes arguments
 * in declaration order, reads the reply by its Java class, and maps CORBA failures to
 * RemoteException. The local path copies arguments, results and exceptions through the ORB so
 * callers keep pass-by-value semantics. Class objects needed for marshaling are looked up once and
 * kept in static fields shared by all instances.
 */
package psdi.iface.gateway;

import java.io.Serializable;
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
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * The ObjectImpl calls used below (_request, _invoke, _orb, _servant_preinvoke,
 * _servant_postinvoke) come from Stub and its delegate. The stub keeps no instance fields of its
 * own, so all per-call state lives in local variables.
 */
public class _MEAGateway_Stub
        extends Stub
        implements MEAGateway {

    /**
     * Repository IDs of the interfaces this reference supports, with the gateway interface first
     * and EJBObject second, since MEAGateway is reached through EJBObject.
     */
    private static final String[] _type_ids = {
        "RMI:psdi.iface.gateway.MEAGateway:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000"
    };

    /**
     * ObjectImpl requires this method and uses it when it checks which interfaces the reference
     * implements.
     */
    @Override
    public String[] _ids() {
        return _type_ids;
    }

    @Override
    public EJBHome getEJBHome() throws RemoteException {
        // The loop repeats only on RemarshalException or when the ORB returns no servant for a
        // local call. Every other path returns or throws, so a call normally makes a single pass.
        while (true) {
            // Locality is checked again on every pass, so a retry after a refused local call asks
            // the ORB afresh instead of reusing the earlier answer.
            if (!Util.isLocal(this)) {
                // Declared outside the try so the finally block can release whichever reply stream
                // was obtained. It stays null if _invoke fails before returning one.
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    // The second argument asks for a reply. The _get_ prefix is the
                    // attribute-accessor form that getter methods take in the Java-to-IDL mapping.
                    org.omg.CORBA.portable.OutputStream out = _request("_get_EJBHome", true);

                    in = (org.omg.CORBA.portable.InputStream) _invoke(out);
                    // Passing the EJBHome class lets read_Object return a stub of that type, which
                    // is why the cast below holds. The class is resolved on first use and cached
                    // in ejbHomeClass.
                    Object $result = in.read_Object((Class<?>) (null != ejbHomeClass ? ejbHomeClass : (ejbHomeClass = _MEAGateway_Stub.classForName("javax.ejb.EJBHome"))));
                    return (javax.ejb.EJBHome) $result;
                } catch (ApplicationException $ex) {
                    in = $ex.getInputStream();
                    // An application exception's reply stream starts with the thrown exception's
                    // repository ID. getEJBHome declares no application exceptions, so any ID ends
                    // up as an UnexpectedException whose message is that ID.
                    String _id = in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // The ORB asks for the request to be sent again, for example after a location
                    // forward. continue rebuilds the request from scratch on the next pass.
                    continue;
                } catch (SystemException sysEx) {
                    // CORBA system exceptions are turned into the matching java.rmi exceptions, so
                    // callers only ever see RemoteException subclasses.
                    throw Util.mapSystemException(sysEx);
                } finally {
                    // Runs on return, throw and continue alike. A null stream is allowed and does
                    // nothing, which covers failures that happen before a reply stream exists.
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("_get_EJBHome", (null != ejbObjectClass ? ejbObjectClass : (ejbObjectClass = _MEAGateway_Stub.classForName("javax.ejb.EJBObject"))));
                // A null ServantObject means the ORB will not allow the local call now. The loop
                // goes round again instead of failing.
                if (so == null) {
                    continue;
                }

                // The finally block below pairs _servant_postinvoke with the successful preinvoke.
                // It is only reached after so is known to be non-null.
                try {
                    // The home is copied through the ORB, so the caller gets the same value
                    // semantics it would get over the wire rather than the servant's own object.
                    return (javax.ejb.EJBHome) Util.copyObject(((EJBObject) so.servant).getEJBHome(), _orb());
                } catch (Throwable ex) {
                    // The servant's exception is copied before rethrowing so the caller cannot
                    // reach servant-side objects through it. wrapException then returns the
                    // RemoteException to throw, so only RemoteException reaches the caller here.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    // Must follow every successful preinvoke, including when the servant throws;
                    // leaving it out would leave the ORB's local-call bookkeeping open.
                    _servant_postinvoke(so);
                }
            }
        }
    } // getEJBHome

    @Override
    public Handle getHandle() throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                // Declared as the CORBA_2_3 stream type because reading a Handle needs
                // read_abstract_interface, which only that stream version provides.
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // The accessor form of getHandle. As with the other getters, no arguments are
                    // written, so the request body is empty.
                    org.omg.CORBA.portable.OutputStream out = _request("_get_handle", true);

                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // Handle maps to an abstract interface, so the reply may carry either a
                    // serialized value or an object reference. read_abstract_interface accepts
                    // both, guided by the cached Handle class.
                    Object $result = in.read_abstract_interface((null != handleClass ? handleClass : (handleClass = _MEAGateway_Stub.classForName("javax.ejb.Handle"))));
                    return (javax.ejb.Handle) $result;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = in.read_string();
                    // getHandle declares no application exceptions either, so every repository ID
                    // becomes an UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Same retry rule as the other methods: the request is rebuilt and sent again.
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("_get_handle", (null != ejbObjectClass ? ejbObjectClass : (ejbObjectClass = _MEAGateway_Stub.classForName("javax.ejb.EJBObject"))));
                if (so == null) {
                    continue;
                }

                try {
                    // The handle is copied before it reaches the caller, matching the remote path,
                    // where the caller always gets a freshly unmarshaled instance.
                    return (javax.ejb.Handle) Util.copyObject(((EJBObject) so.servant).getHandle(), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    // Wrapping follows the same rule as in getEJBHome: the copied Throwable is
                    // turned into the RemoteException that is thrown.
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    } // getHandle

    @Override
    public Object getPrimaryKey() throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    // Accessor form of getPrimaryKey; there are no arguments to write.
                    org.omg.CORBA.portable.OutputStream out = _request("_get_primaryKey", true);

                    in = (org.omg.CORBA.portable.InputStream) _invoke(out);
                    // The key is declared as Object, which travels as a CORBA any. Util.readAny
                    // recovers the Java object whatever its runtime type, so the cast to Object
                    // can never fail.
                    Object $result = (java.lang.Object) Util.readAny(in);
                    return $result;
                } catch (ApplicationException $ex) {
                    in = $ex.getInputStream();
                    String _id = in.read_string();
                    // No declared application exceptions, so any repository ID becomes an
                    // UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("_get_primaryKey", (null != ejbObjectClass ? ejbObjectClass : (ejbObjectClass = _MEAGateway_Stub.classForName("javax.ejb.EJBObject"))));
                if (so == null) {
                    continue;
                }

                try {
                    // The key may be a mutable object; copying it keeps the caller from changing
                    // the servant's key in place.
                    return (java.lang.Object) Util.copyObject(((EJBObject) so.servant).getPrimaryKey(), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    } // getPrimaryKey

    @Override
    public boolean isIdentical(EJBObject $param_EJBObject_1) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    // isIdentical is an ordinary method rather than a getter, so its operation
                    // name has no _get_ prefix.
                    org.omg.CORBA.portable.OutputStream out = _request("isIdentical", true);

                    // The argument is written as an object reference, not by value, so the server
                    // receives a reference to the same remote bean rather than a copy of its
                    // state.
                    Util.writeRemoteObject(out, $param_EJBObject_1);
                    in = _invoke(out);
                    // The reply body is a single boolean, read directly with no class lookup.
                    boolean $result = in.read_boolean();
                    return $result;
                } catch (ApplicationException $ex) {
                    in = $ex.getInputStream();
                    String _id = in.read_string();
                    // Only an undeclared exception can arrive here, so it is reported as
                    // UnexpectedException with the received ID.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("isIdentical", (null != ejbObjectClass ? ejbObjectClass : (ejbObjectClass = _MEAGateway_Stub.classForName("javax.ejb.EJBObject"))));
                if (so == null) {
                    continue;
                }

                try {
                    // copy args
                    EJBObject $param_EJBObject_1_copy = (EJBObject) Util.copyObject($param_EJBObject_1, _orb());
                    // The argument was copied through the ORB first, and for a remote object
                    // copying connects it rather than cloning it. The servant therefore sees what
                    // a remote caller would have sent.
                    return ((EJBObject) so.servant).isIdentical($param_EJBObject_1_copy);
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    } // isIdentical

    /**
     * Five arguments are sent in the order String, String, byte[], String, String. Marshaling is
     * positional, so the writes below must stay in this order or every call is misread on the
     * other side.
     */
    @Override
    public byte[] maxSecureProcessExternalDataAsync(String $param_String_1, String $param_String_2, byte[] $param$array$B_3, String $param_String_4, String $param_String_5) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // The Java method name is used unchanged as the operation name.
                    org.omg.CORBA.portable.OutputStream out = _request("maxSecureProcessExternalDataAsync", true);

                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_1, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_2, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value((Serializable) $param$array$B_3, (null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_4, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_5, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // Parameters and result travel as value types tagged with their Java class;
                    // "[B" is the JVM name of byte[]. A null array or string is written as a null
                    // value and read back as null, so the cast below also passes null through.
                    Serializable $result = (Serializable) in.read_value((null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    return (byte[]) $result;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = in.read_string();
                    // This method declares only RemoteException, so any application exception ID
                    // is reported as UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // The whole request, all five arguments included, is rebuilt on the next pass.
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("maxSecureProcessExternalDataAsync", (null != meaGatewayClass ? meaGatewayClass : (meaGatewayClass = _MEAGateway_Stub.classForName("psdi.iface.gateway.MEAGateway"))));
                if (so == null) {
                    continue;
                }

                try {
                    // copy args
                    Object $args[] = new Object[5];

                    // The arguments are gathered into one array so a single copyObjects call can
                    // copy them together.
                    $args[0] = $param_String_1;
                    $args[1] = $param_String_2;
                    $args[2] = $param$array$B_3;
                    $args[3] = $param_String_4;
                    $args[4] = $param_String_5;
                    // Copying all arguments in one call keeps their aliasing: if the same array
                    // were passed twice, both copies would still share one array, just as after
                    // remote serialization. It also means the servant can modify its byte[]
                    // without touching the caller's array.
                    $args = Util.copyObjects($args, _orb());
                    // copyObjects returns the copies in the slots they went in, so indexes 0 to 4
                    // map straight back to parameters 1 to 5.
                    String $param_String_1_copy = (String) $args[0];
                    String $param_String_2_copy = (String) $args[1];
                    byte[] $param$array$B_3_copy = (byte[]) $args[2];
                    String $param_String_4_copy = (String) $args[3];
                    String $param_String_5_copy = (String) $args[4];

                    // The returned array is copied as well, so neither side can change the other's
                    // bytes after the call returns.
                    return (byte[]) Util.copyObject(((MEAGateway) so.servant).maxSecureProcessExternalDataAsync($param_String_1_copy, $param_String_2_copy, $param$array$B_3_copy, $param_String_4_copy, $param_String_5_copy), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    // The copied exception is wrapped into the RemoteException the caller sees,
                    // since only RemoteException is declared.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Released on every exit from the try, including when the copy or the servant
                    // call throws.
                    _servant_postinvoke(so);
                }
            }
        }
    } // maxSecureProcessExternalDataAsync

    /**
     * Takes the same arguments, in the same order, as maxSecureProcessExternalDataAsync and
     * marshals them identically. Only the operation name sent differs, so the receiving side alone
     * tells the two apart.
     */
    @Override
    public byte[] maxSecureProcessExternalDataSync(String $param_String_1, String $param_String_2, byte[] $param$array$B_3, String $param_String_4, String $param_String_5) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // This operation name selects the server method; it is the only thing that
                    // distinguishes the request from the Async variant.
                    org.omg.CORBA.portable.OutputStream out = _request("maxSecureProcessExternalDataSync", true);

                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_1, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_2, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value((Serializable) $param$array$B_3, (null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_4, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_5, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // The byte[] result is read as a value; byteArrayClass is filled here if no
                    // earlier call has already resolved it.
                    Serializable $result = (Serializable) in.read_value((null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    return (byte[]) $result;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = in.read_string();
                    // No application exceptions are declared, so the received ID becomes the
                    // UnexpectedException message.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retried with a freshly built request.
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("maxSecureProcessExternalDataSync", (null != meaGatewayClass ? meaGatewayClass : (meaGatewayClass = _MEAGateway_Stub.classForName("psdi.iface.gateway.MEAGateway"))));
                // No servant was given, so the loop tries again and checks locality anew.
                if (so == null) {
                    continue;
                }

                try {
                    // copy args
                    Object $args[] = new Object[5];

                    $args[0] = $param_String_1;
                    $args[1] = $param_String_2;
                    $args[2] = $param$array$B_3;
                    $args[3] = $param_String_4;
                    $args[4] = $param_String_5;
                    // All five arguments are copied together so that any aliasing among them is
                    // preserved.
                    $args = Util.copyObjects($args, _orb());
                    String $param_String_1_copy = (String) $args[0];
                    String $param_String_2_copy = (String) $args[1];
                    byte[] $param$array$B_3_copy = (byte[]) $args[2];
                    String $param_String_4_copy = (String) $args[3];
                    String $param_String_5_copy = (String) $args[4];

                    // The servant's result is copied before it is returned so the caller and the
                    // servant never share one array.
                    return (byte[]) Util.copyObject(((MEAGateway) so.servant).maxSecureProcessExternalDataSync($param_String_1_copy, $param_String_2_copy, $param$array$B_3_copy, $param_String_4_copy, $param_String_5_copy), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    // Pairs with the successful preinvoke above.
                    _servant_postinvoke(so);
                }
            }
        }
    } // maxSecureProcessExternalDataSync

    /**
     * Three arguments in the order byte[], String, String; the array comes first here, unlike the
     * max-prefixed methods. Writes and reads must keep this order.
     */
    @Override
    public byte[] processExternalDataAsync(byte[] $param$array$B_1, String $param_String_2, String $param_String_3) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // The method name is sent unchanged as the operation name.
                    org.omg.CORBA.portable.OutputStream out = _request("processExternalDataAsync", true);

                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value((Serializable) $param$array$B_1, (null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_2, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_3, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // The result is read as a byte[] value; a null reply value comes back as null.
                    Serializable $result = (Serializable) in.read_value((null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    return (byte[]) $result;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = in.read_string();
                    // Only RemoteException is declared, so every application exception ID becomes
                    // an UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("processExternalDataAsync", (null != meaGatewayClass ? meaGatewayClass : (meaGatewayClass = _MEAGateway_Stub.classForName("psdi.iface.gateway.MEAGateway"))));
                if (so == null) {
                    continue;
                }

                try {
                    // copy args
                    Object $args[] = new Object[3];

                    $args[0] = $param$array$B_1;
                    $args[1] = $param_String_2;
                    $args[2] = $param_String_3;
                    // Copied together so the servant can change its array copy without affecting
                    // the caller's bytes.
                    $args = Util.copyObjects($args, _orb());
                    byte[] $param$array$B_1_copy = (byte[]) $args[0];
                    String $param_String_2_copy = (String) $args[1];
                    String $param_String_3_copy = (String) $args[2];

                    // The result array is copied before it is handed to the caller.
                    return (byte[]) Util.copyObject(((MEAGateway) so.servant).processExternalDataAsync($param$array$B_1_copy, $param_String_2_copy, $param_String_3_copy), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    } // processExternalDataAsync

    /**
     * Same argument order and marshaling as processExternalDataAsync; only the operation name
     * differs.
     */
    @Override
    public byte[] processExternalDataSync(byte[] $param$array$B_1, String $param_String_2, String $param_String_3) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // This operation name selects the server method; the request body matches the
                    // Async variant byte for byte.
                    org.omg.CORBA.portable.OutputStream out = _request("processExternalDataSync", true);

                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value((Serializable) $param$array$B_1, (null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_2, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_3, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // The byte[] result is read as a value type and may be null.
                    Serializable $result = (Serializable) in.read_value((null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    return (byte[]) $result;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = in.read_string();
                    // Undeclared exception IDs are reported as UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("processExternalDataSync", (null != meaGatewayClass ? meaGatewayClass : (meaGatewayClass = _MEAGateway_Stub.classForName("psdi.iface.gateway.MEAGateway"))));
                if (so == null) {
                    continue;
                }

                try {
                    // copy args
                    Object $args[] = new Object[3];

                    $args[0] = $param$array$B_1;
                    $args[1] = $param_String_2;
                    $args[2] = $param_String_3;
                    // All three arguments are copied in one call, keeping any aliasing among them.
                    $args = Util.copyObjects($args, _orb());
                    byte[] $param$array$B_1_copy = (byte[]) $args[0];
                    String $param_String_2_copy = (String) $args[1];
                    String $param_String_3_copy = (String) $args[2];

                    // The result is copied so the caller never holds the servant's own array.
                    return (byte[]) Util.copyObject(((MEAGateway) so.servant).processExternalDataSync($param$array$B_1_copy, $param_String_2_copy, $param_String_3_copy), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    } // processExternalDataSync

    /**
     * Unlike the other methods, remove has a declared application exception, RemoveException,
     * which is passed through on both paths.
     */
    @Override
    public void remove() throws RemoteException, RemoveException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA.portable.OutputStream out = _request("remove", true);

                    // No reply body is read; the call returns once the ORB delivers a normal
                    // reply. In that case in is still null, and the finally block's release does
                    // nothing.
                    _invoke(out);
                    return;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    // The repository ID decides which exception the caller sees.
                    String _id = in.read_string();
                    // "IDL:javax/ejb/RemoveEx:1.0" is the ID under which RemoveException is sent.
                    // On a match the exception body is read as a value and rethrown as the
                    // declared checked exception.
                    if (_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                        throw (RemoveException) in.read_value((null != removeExceptionClass ? removeExceptionClass : (removeExceptionClass = _MEAGateway_Stub.classForName("javax.ejb.RemoveException"))));
                    } else {
                        // Any other ID is not declared by remove, so it becomes an
                        // UnexpectedException.
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException $rm) {
                    // Retried on the next pass, like every other method.
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("remove", (null != ejbObjectClass ? ejbObjectClass : (ejbObjectClass = _MEAGateway_Stub.classForName("javax.ejb.EJBObject"))));
                if (so == null) {
                    continue;
                }

                // The call returns nothing, so there is no result to copy back.
                try {
                    ((EJBObject) so.servant).remove();
                    return;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    // RemoveException is declared, so its copy is rethrown as it is. Every other
                    // Throwable goes through wrapException and surfaces as a RemoteException.
                    if (exCopy instanceof RemoveException) {
                        throw (RemoveException) exCopy;
                    }
                    throw Util.wrapException(exCopy);
                } finally {
                    // Runs after both the normal return and either throw above.
                    _servant_postinvoke(so);
                }
            }
        }
    } // remove

    /**
     * Three arguments in the order byte[], String, String, marshaled exactly as in
     * processExternalDataAsync; only the operation name differs.
     */
    @Override
    public byte[] secureProcessExternalDataAsync(byte[] $param$array$B_1, String $param_String_2, String $param_String_3) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // The method name is sent unchanged as the operation name.
                    org.omg.CORBA.portable.OutputStream out = _request("secureProcessExternalDataAsync", true);

                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value((Serializable) $param$array$B_1, (null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_2, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_3, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // The result is read as a byte[] value using the cached array class.
                    Serializable $result = (Serializable) in.read_value((null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    return (byte[]) $result;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = in.read_string();
                    // Only RemoteException is declared, so every application exception ID is
                    // reported as UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("secureProcessExternalDataAsync", (null != meaGatewayClass ? meaGatewayClass : (meaGatewayClass = _MEAGateway_Stub.classForName("psdi.iface.gateway.MEAGateway"))));
                if (so == null) {
                    continue;
                }

                try {
                    // copy args
                    Object $args[] = new Object[3];

                    $args[0] = $param$array$B_1;
                    $args[1] = $param_String_2;
                    $args[2] = $param_String_3;
                    // Copying the arguments together keeps the caller's array out of the servant's
                    // reach.
                    $args = Util.copyObjects($args, _orb());
                    byte[] $param$array$B_1_copy = (byte[]) $args[0];
                    String $param_String_2_copy = (String) $args[1];
                    String $param_String_3_copy = (String) $args[2];

                    // The returned array is copied before it goes back to the caller.
                    return (byte[]) Util.copyObject(((MEAGateway) so.servant).secureProcessExternalDataAsync($param$array$B_1_copy, $param_String_2_copy, $param_String_3_copy), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    } // secureProcessExternalDataAsync

    /**
     * Same marshaling as secureProcessExternalDataAsync; only the operation name sent differs.
     */
    @Override
    public byte[] secureProcessExternalDataSync(byte[] $param$array$B_1, String $param_String_2, String $param_String_3) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // This operation name is what the server uses to pick the method.
                    org.omg.CORBA.portable.OutputStream out = _request("secureProcessExternalDataSync", true);

                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value((Serializable) $param$array$B_1, (null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_2, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    ((org.omg.CORBA_2_3.portable.OutputStream) out).write_value($param_String_3, (null != stringClass ? stringClass : (stringClass = _MEAGateway_Stub.classForName("java.lang.String"))));
                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                    // The byte[] result is unmarshaled as a value and may be null.
                    Serializable $result = (Serializable) in.read_value((null != byteArrayClass ? byteArrayClass : (byteArrayClass = _MEAGateway_Stub.classForName("[B"))));
                    return (byte[]) $result;
                } catch (ApplicationException $ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
                    String _id = in.read_string();
                    // Undeclared exception IDs end up as UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    continue;
                } catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // optimized case
                ServantObject so = _servant_preinvoke("secureProcessExternalDataSync", (null != meaGatewayClass ? meaGatewayClass : (meaGatewayClass = _MEAGateway_Stub.classForName("psdi.iface.gateway.MEAGateway"))));
                if (so == null) {
                    continue;
                }

                try {
                    // copy args
                    Object $args[] = new Object[3];

                    $args[0] = $param$array$B_1;
                    $args[1] = $param_String_2;
                    $args[2] = $param_String_3;
                    // Arguments are copied in one call so aliasing is kept and the caller's array
                    // is never shared.
                    $args = Util.copyObjects($args, _orb());
                    byte[] $param$array$B_1_copy = (byte[]) $args[0];
                    String $param_String_2_copy = (String) $args[1];
                    String $param_String_3_copy = (String) $args[2];

                    // The result is copied so that neither side can change the other's bytes
                    // afterwards.
                    return (byte[]) Util.copyObject(((MEAGateway) so.servant).secureProcessExternalDataSync($param$array$B_1_copy, $param_String_2_copy, $param_String_3_copy), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    // Always paired with the preceding successful preinvoke.
                    _servant_postinvoke(so);
                }
            }
        }
    } // secureProcessExternalDataSync

    /**
     * Resolves a class with Class.forName, which uses this class's loader. A missing class becomes
     * NoClassDefFoundError, an Error, so the marshaling code needs no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Lazily filled class caches shared by all instances. Each starts null and is set on first
     * need; for example, the first remote processExternalDataSync call fills byteArrayClass and
     * stringClass, and later calls reuse them.
     */
    static Class ejbHomeClass = null;
    /**
     * Expected servant type for the local path of the five EJBObject methods: getEJBHome,
     * getHandle, getPrimaryKey, isIdentical and remove.
     */
    static Class ejbObjectClass = null;
    /**
     * Used only by remove's remote path, to read a RemoveException from the reply.
     */
    static Class removeExceptionClass = null;
    /**
     * Used only when getHandle reads its reply.
     */
    static Class handleClass = null;
    /**
     * Class of byte[], used for every byte[] argument and result sent or received on the remote
     * path.
     */
    static Class byteArrayClass = null;
    /**
     * Class of String, used for every String argument on the remote path.
     */
    static Class stringClass = null;
    /**
     * Expected servant type for the local path of the six gateway methods that MEAGateway
     * declares.
     */
    static Class meaGatewayClass = null;
}
