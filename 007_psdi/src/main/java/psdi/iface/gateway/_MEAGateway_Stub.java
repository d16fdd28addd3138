/*
 * Gives callers a typed MEAGateway reference whose every method, including the inherited EJBObject
 * ones, hides whether the target runs in another process or in this one. Each method loops: it
 * asks Util.isLocal which path applies, marshals arguments into a CORBA request and reads the
 * typed reply for a remote target, or fetches the servant through _servant_preinvoke and calls it
 * on ORB-made copies for a collocated one. The methods share only static state: the repository-id
 * array behind _ids and a set of lazily filled Class caches that loadClass populates. Call-order
 * rules are kept inside each method: a reply is released and a servant is post-invoked in finally
 * blocks, and a remarshal request or a refused servant restarts the loop.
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
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

// RMI-IIOP stub: remote calls go through the ORB and are retried on remarshal;
// collocated calls invoke the servant directly on copies of the arguments.
public class _MEAGateway_Stub extends Stub implements MEAGateway
{
    /**
     * Repository ids this stub reports through _ids, most-derived interface first and then
     * EJBObject, so the ORB can answer type checks against either interface without contacting the
     * server.
     */
    private static final String[] _type_ids = { "RMI:psdi.iface.gateway.MEAGateway:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000" };
    /**
     * Class caches start null and are filled on first use by the ternary at each call site, then
     * reused. Writes are unsynchronized, so concurrent first calls may each run loadClass. Every
     * such call asks Class.forName for the same name.
     */
    static Class ejbHomeClass;
    /**
     * Expected servant type passed to _servant_preinvoke by the operations inherited from
     * EJBObject: getEJBHome, getHandle, getPrimaryKey, isIdentical and remove.
     */
    static Class ejbObjectClass;
    /**
     * Read by getHandle only, as the expected type for read_abstract_interface.
     */
    static Class handleClass;
    /**
     * Read by remove only, to unmarshal the RemoveException value a server may send back as a
     * declared user exception.
     */
    static Class removeExceptionClass;
    /**
     * Resolved from "[B", the JVM binary name of byte[], and used both to write the byte-array
     * argument and to read each byte-array reply as a value type.
     */
    static Class byteArrayClass;
    static Class stringClass;
    /**
     * Expected servant type for the gateway's own operations; the inherited EJBObject operations
     * use ejbObjectClass instead.
     */
    static Class meaGatewayClass;
    
    /**
     * Returns a clone so a caller that edits the returned array cannot change the ids reported by
     * every other instance of this stub.
     */
    public String[] _ids() {
        return _MEAGateway_Stub._type_ids.clone();
    }
    
    /**
     * The cast selects the write_value(Serializable, Class) overload for byte arrays. Java arrays
     * implement Serializable, so the cast cannot fail for a byte[].
     */
    private Serializable asSerializable(final Object o) {
        return (Serializable)o;
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy
     * cache lookups can run inside methods that declare only RemoteException. The new error
     * carries the original message text.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Returns the home of the target bean. The loop exits only by returning or throwing. Each pass
     * re-runs the isLocal check, so a retry can switch between the remote and collocated paths.
     */
    public EJBHome getEJBHome() throws RemoteException {
        while (true) {
            // isLocal asks the stub's delegate whether the servant lives in this ORB. When it is
            // false the call is marshalled and sent; otherwise control falls through to the
            // collocated path.
            if (!Util.isLocal(this)) {
                // Declared outside the try so the finally block releases whichever stream was last
                // assigned: the normal reply, or the reply stream taken from an
                // ApplicationException.
                InputStream stream = null;
                try {
                    // The operation name follows the IDL attribute-accessor form "_get_" plus the
                    // attribute, which is the name the server side dispatches on. The true flag
                    // requests a reply.
                    stream = ((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("_get_EJBHome", true));
                    // read_Object with the EJBHome class makes the ORB return a reference usable
                    // as EJBHome, so the cast succeeds for a well-formed reply.
                    final EJBHome ejbHome = (EJBHome)stream.read_Object((_MEAGateway_Stub.ejbHomeClass != null) ? _MEAGateway_Stub.ejbHomeClass : (_MEAGateway_Stub.ejbHomeClass = loadClass("javax.ejb.EJBHome")));
                    return ejbHome;
                }
                catch (ApplicationException ex) {
                    try {
                        stream = ex.getInputStream();
                        final String exceptionId = stream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        // A CORBA failure while reading the exception id is mapped into the RMI
                        // exception form, so the caller never sees a raw CORBA SystemException.
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    // The ORB asked for the request to be sent again, for example after a location
                    // forward. continue rebuilds the whole request from the top of the loop,
                    // including a fresh isLocal check.
                    continue;
                }
                catch (SystemException ex) {
                    // Converts the CORBA system exception into its RMI counterpart, such as a
                    // RemoteException subclass, using the standard RMI-IIOP mapping.
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(stream);
                }
            }
            // Asks the ORB for a servant that accepts the "_get_EJBHome" call and is an EJBObject.
            // Each non-null result must be paired with _servant_postinvoke, which the finally
            // block below does.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("_get_EJBHome", (_MEAGateway_Stub.ejbObjectClass != null) ? _MEAGateway_Stub.ejbObjectClass : (_MEAGateway_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
            // A null result means the ORB will not allow a local call right now. Looping back lets
            // isLocal route the retry, possibly over the remote path.
            if (servant == null) {
                continue;
            }
            try {
                // The result is copied through the ORB so the caller receives by-value semantics,
                // as it would over the wire, instead of a reference into the servant's own state.
                final EJBHome ejbHome = (EJBHome)Util.copyObject(((EJBObject)servant.servant).getEJBHome(), ((ObjectImpl)this)._orb());
                return ejbHome;
            }
            catch (Throwable thrown) {
                // The thrown object is copied for the same reason as results. wrapException then
                // converts it into the exception the remote path would have produced.
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Same loop and fallbacks as getEJBHome. The difference is that the handle comes back as an
     * abstract interface, which needs the CORBA 2.3 stream type.
     */
    public Handle getHandle() throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                // Typed as the CORBA_2_3 InputStream because read_abstract_interface exists only
                // on that subtype. The casts on the reply streams assume the ORB supplies 2.3
                // streams.
                org.omg.CORBA_2_3.portable.InputStream stream = null;
                try {
                    // Requests the "handle" attribute through its "_get_handle" accessor. No
                    // arguments are written, so the request goes out as soon as it is created.
                    stream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("_get_handle", true));
                    // Abstract-interface decoding lets the reply carry either an object reference
                    // or a serialized value; the Handle class tells the ORB which Java type to
                    // produce.
                    final Handle handle = (Handle)stream.read_abstract_interface((_MEAGateway_Stub.handleClass != null) ? _MEAGateway_Stub.handleClass : (_MEAGateway_Stub.handleClass = loadClass("javax.ejb.Handle")));
                    return handle;
                }
                catch (ApplicationException ex) {
                    try {
                        stream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        final String exceptionId = stream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(stream);
                }
            }
            // Inherited EJBObject operation, so the servant is checked against ejbObjectClass
            // rather than the gateway interface.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("_get_handle", (_MEAGateway_Stub.ejbObjectClass != null) ? _MEAGateway_Stub.ejbObjectClass : (_MEAGateway_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
            if (servant == null) {
                continue;
            }
            try {
                // As in getEJBHome, the handle the servant returns is copied before it reaches the
                // caller, so later changes on either side do not affect the other.
                final Handle handle = (Handle)Util.copyObject(((EJBObject)servant.servant).getHandle(), ((ObjectImpl)this)._orb());
                return handle;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Returns the bean's primary key. Its Java type is not fixed by the interface, so the remote
     * path decodes it as a CORBA any.
     */
    public Object getPrimaryKey() throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream stream = null;
                try {
                    stream = ((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("_get_primaryKey", true));
                    // readAny decodes a self-describing any value and yields the matching Java
                    // object, which works for whatever key type the server holds.
                    final Object any = Util.readAny(stream);
                    return any;
                }
                catch (ApplicationException ex) {
                    try {
                        stream = ex.getInputStream();
                        final String exceptionId = stream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(stream);
                }
            }
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("_get_primaryKey", (_MEAGateway_Stub.ejbObjectClass != null) ? _MEAGateway_Stub.ejbObjectClass : (_MEAGateway_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
            if (servant == null) {
                continue;
            }
            try {
                // The key object is copied before return. A caller that mutates the key therefore
                // cannot alter the servant's copy.
                final Object copyObject = Util.copyObject(((EJBObject)servant.servant).getPrimaryKey(), ((ObjectImpl)this)._orb());
                return copyObject;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Compares the target with another EJB reference. This is the only inherited operation that
     * sends an argument.
     */
    public boolean isIdentical(final EJBObject object) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream stream = null;
                try {
                    // The request is created first and the argument written into it before _invoke
                    // sends it; writing after _invoke would not reach the server.
                    final OutputStream request = ((ObjectImpl)this)._request("isIdentical", true);
                    // writeRemoteObject sends the argument as an object reference, so the server
                    // compares identities rather than receiving a serialized copy.
                    Util.writeRemoteObject(request, object);
                    stream = ((ObjectImpl)this)._invoke(request);
                    // The reply body holds just one boolean, with no value-type wrapping.
                    final boolean identical = stream.read_boolean();
                    return identical;
                }
                catch (ApplicationException ex) {
                    try {
                        stream = ex.getInputStream();
                        final String exceptionId = stream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(stream);
                }
            }
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("isIdentical", (_MEAGateway_Stub.ejbObjectClass != null) ? _MEAGateway_Stub.ejbObjectClass : (_MEAGateway_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
            if (servant == null) {
                continue;
            }
            try {
                // The argument is passed through the ORB copy before the servant sees it,
                // mirroring what the remote path's marshalling does.
                final EJBObject ejbObject = (EJBObject)Util.copyObject(object, ((ObjectImpl)this)._orb());
                final boolean identical = ((EJBObject)servant.servant).isIdentical(ejbObject);
                return identical;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Sends two strings, a byte array and two more strings, in that order, and returns the byte
     * array from the reply. Argument order on the wire must match what the server unmarshals for
     * this operation name.
     */
    public byte[] maxSecureProcessExternalDataAsync(final String first, final String second, final byte[] data, final String third, final String fourth) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                // CORBA 2.3 streams are used because read_value and write_value with a Class exist
                // only on those subtypes.
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    // Casting the request to the 2.3 OutputStream gives access to
                    // write_value(Serializable, Class), which writes each argument as an RMI value
                    // type.
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("maxSecureProcessExternalDataAsync", true);
                    // Each string goes out as a value type rather than a CORBA wstring. Passing
                    // the String class lets the ORB encode the declared type even when the value
                    // is null.
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(second, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // The byte array is written between the second and third strings. Moving this
                    // line changes the wire layout and the server would read the fields shifted.
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(third, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(fourth, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // _invoke sends the request and blocks for the reply stream. A user exception
                    // or a remarshal request comes back as the exceptions caught below instead of
                    // a stream.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    // The reply is decoded as a byte[] value type, matching how the server writes
                    // its result.
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // Any user exception raised by the server becomes an UnexpectedException
                        // carrying only its repository id.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // Gateway operations check the servant against meaGatewayClass, since the method being
            // called is declared on MEAGateway rather than EJBObject.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("maxSecureProcessExternalDataAsync", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // copyObjects copies all arguments in one call, so arguments that are the same
                // object stay shared among the copies; copying them one by one would break that
                // aliasing. Example: if first and third are the same String, firstCopy and
                // thirdCopy are also one object.
                final Object[] copyObjects = Util.copyObjects(new Object[] { first, second, data, third, fourth }, ((ObjectImpl)this)._orb());
                // Indices follow the order of the array built above: 0 first, 1 second, 2 data, 3
                // third, 4 fourth.
                final String firstCopy = (String)copyObjects[0];
                final String secondCopy = (String)copyObjects[1];
                final byte[] dataCopy = (byte[])copyObjects[2];
                final String thirdCopy = (String)copyObjects[3];
                final String fourthCopy = (String)copyObjects[4];
                // The servant runs on the copies, and its returned byte array is copied again, so
                // neither side can mutate the other's buffer.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).maxSecureProcessExternalDataAsync(firstCopy, secondCopy, dataCopy, thirdCopy, fourthCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                // Thrown objects from the servant are copied before being wrapped, exactly as
                // results are.
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Marshals exactly the same five arguments as maxSecureProcessExternalDataAsync. Only the
     * operation name sent and the servant method called differ, so the server tells the two apart
     * by that name.
     */
    public byte[] maxSecureProcessExternalDataSync(final String first, final String second, final byte[] data, final String third, final String fourth) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    // The operation name string must match the servant's dispatch name for this
                    // method, both here and in the _servant_preinvoke call below.
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("maxSecureProcessExternalDataSync", true);
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(second, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(third, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(fourth, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // Blocks until the reply is available, then the byte array is read back as a
                    // value type.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // As elsewhere, user exceptions from the server are not decoded further;
                        // only their repository id reaches the caller.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // A null servant sends control back to the top of the loop, where isLocal decides
            // whether the retry goes remote.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("maxSecureProcessExternalDataSync", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Same five-element copy as the Async variant, preserving sharing among the
                // arguments.
                final Object[] copyObjects = Util.copyObjects(new Object[] { first, second, data, third, fourth }, ((ObjectImpl)this)._orb());
                final String firstCopy = (String)copyObjects[0];
                final String secondCopy = (String)copyObjects[1];
                final byte[] dataCopy = (byte[])copyObjects[2];
                final String thirdCopy = (String)copyObjects[3];
                final String fourthCopy = (String)copyObjects[4];
                // The copied result is what the caller receives; the servant keeps its own array.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).maxSecureProcessExternalDataSync(firstCopy, secondCopy, dataCopy, thirdCopy, fourthCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Sends the byte array first and then two strings. That order differs from the max-prefixed
     * operations, so the server's argument order per operation name must match.
     */
    public byte[] processExternalDataAsync(final byte[] data, final String first, final String second) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("processExternalDataAsync", true);
                    // Writing data first, with the byte[] class, fixes the leading position of the
                    // array in this operation's wire format.
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(second, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // Sends the three-argument request and waits for the reply stream.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    // The reply carries the result byte array as a value type.
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // The server's user exception id is wrapped in an UnexpectedException for
                        // the caller.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // Same collocated path as the other gateway operations, typed against MEAGateway.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("processExternalDataAsync", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Three-element copy, again in one call so aliasing between arguments survives.
                final Object[] copyObjects = Util.copyObjects(new Object[] { data, first, second }, ((ObjectImpl)this)._orb());
                final byte[] dataCopy = (byte[])copyObjects[0];
                final String firstCopy = (String)copyObjects[1];
                final String secondCopy = (String)copyObjects[2];
                // The servant is called with the copied arguments, and the result it returns is
                // copied in turn.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).processExternalDataAsync(dataCopy, firstCopy, secondCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Same three arguments and wire order as processExternalDataAsync; only the operation name and
     * the servant method differ.
     */
    public byte[] processExternalDataSync(final byte[] data, final String first, final String second) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("processExternalDataSync", true);
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(second, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // The reply stream is cast to the 2.3 type so the byte[] result can be read as
                    // a value type.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // Reading the exception id itself can fail; that failure is mapped into
                        // the RMI exception form by the catch below.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // The expected type is MEAGateway here too, because this operation is declared on the
            // gateway interface.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("processExternalDataSync", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Arguments are copied in the same order they are later read out: data, first,
                // second.
                final Object[] copyObjects = Util.copyObjects(new Object[] { data, first, second }, ((ObjectImpl)this)._orb());
                final byte[] dataCopy = (byte[])copyObjects[0];
                final String firstCopy = (String)copyObjects[1];
                final String secondCopy = (String)copyObjects[2];
                // The result is copied again before return, like every result on the collocated
                // path.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).processExternalDataSync(dataCopy, firstCopy, secondCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Removes the target bean. This is the only method that rethrows a declared user exception,
     * RemoveException, instead of folding every server exception into UnexpectedException.
     */
    public void remove() throws RemoteException, RemoveException {
        while (true) {
            if (!Util.isLocal(this)) {
                // Stays null on success because the reply of the void call is never kept. It is
                // set only when an ApplicationException supplies a reply stream.
                org.omg.CORBA_2_3.portable.InputStream stream = null;
                try {
                    ((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("remove", true));
                    // A void operation has no reply body to read, so a return without error means
                    // the server completed the removal.
                    return;
                }
                catch (ApplicationException ex) {
                    try {
                        // The reply of a user exception starts with the exception's repository id,
                        // which is read first to choose how to decode the rest.
                        stream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        final String exceptionId = stream.read_string();
                        // The id is compared with the IDL repository id used for RemoveException.
                        // Only a match is decoded further; any other id goes to the
                        // UnexpectedException below.
                        if (exceptionId.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                            // The rest of the reply is unmarshalled as a RemoveException value
                            // type and thrown unchanged, so the caller sees the server's own
                            // exception and message.
                            final RemoveException removeException = (RemoveException)stream.read_value((_MEAGateway_Stub.removeExceptionClass != null) ? _MEAGateway_Stub.removeExceptionClass : (_MEAGateway_Stub.removeExceptionClass = loadClass("javax.ejb.RemoveException")));
                            throw removeException;
                        }
                        // A user exception with any other id is not declared by this method, so it
                        // is reported as an UnexpectedException carrying that id.
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        // Catches only CORBA system exceptions raised while decoding; the
                        // RemoveException and UnexpectedException thrown above pass through
                        // untouched.
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    // The remarshal retry resends the whole remove request from the loop top.
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(stream);
                }
            }
            // Inherited operation, so the servant is checked against ejbObjectClass.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("remove", (_MEAGateway_Stub.ejbObjectClass != null) ? _MEAGateway_Stub.ejbObjectClass : (_MEAGateway_Stub.ejbObjectClass = loadClass("javax.ejb.EJBObject")));
            if (servant == null) {
                // With no usable servant, the loop retries and isLocal decides the path.
                continue;
            }
            try {
                ((EJBObject)servant.servant).remove();
                // The void servant call has no result to copy, so nothing is copied on success.
                return;
            }
            catch (Throwable thrown) {
                // The thrown object is copied first, so the instanceof check below runs on the
                // copy the caller will receive.
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                // A RemoveException is declared by this method, so it is rethrown as is; every
                // other throwable is wrapped like in the other operations.
                if (thrown instanceof RemoveException) {
                    throw (RemoveException)thrown;
                }
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Same wire layout as processExternalDataAsync: byte array, then two strings, with a
     * byte-array reply. Only the operation name sent and the servant method called differ.
     */
    public byte[] secureProcessExternalDataAsync(final byte[] data, final String first, final String second) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    // The operation name written here and the one passed to _servant_preinvoke
                    // below must stay identical.
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("secureProcessExternalDataAsync", true);
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(second, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // Sends the request; a remarshal request or a user exception from the server
                    // surfaces through the catch blocks instead.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    // Reads the byte-array result as a value type using the cached byte[] class.
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // Only the repository id of a server user exception reaches the caller,
                        // inside an UnexpectedException.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // The servant must be of the gateway type to receive this call locally.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("secureProcessExternalDataAsync", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Three-element copy; indices below match data, first, second.
                final Object[] copyObjects = Util.copyObjects(new Object[] { data, first, second }, ((ObjectImpl)this)._orb());
                final byte[] dataCopy = (byte[])copyObjects[0];
                final String firstCopy = (String)copyObjects[1];
                final String secondCopy = (String)copyObjects[2];
                // The result array is copied before it leaves, so the caller gets its own buffer.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).secureProcessExternalDataAsync(dataCopy, firstCopy, secondCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Same arguments and reply as secureProcessExternalDataAsync; the server tells the two apart
     * only by the operation name.
     */
    public byte[] secureProcessExternalDataSync(final byte[] data, final String first, final String second) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("secureProcessExternalDataSync", true);
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(second, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // Waits for the reply, whose body is the byte-array result.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    // As in every gateway operation, the reply is decoded with the byte[] class.
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // The user exception is not decoded beyond its id.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // With a null servant, control returns to the loop top and may take the remote path.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("secureProcessExternalDataSync", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Arguments are copied together so aliasing among them is kept.
                final Object[] copyObjects = Util.copyObjects(new Object[] { data, first, second }, ((ObjectImpl)this)._orb());
                final byte[] dataCopy = (byte[])copyObjects[0];
                final String firstCopy = (String)copyObjects[1];
                final String secondCopy = (String)copyObjects[2];
                // The copied servant result is returned to the caller.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).secureProcessExternalDataSync(dataCopy, firstCopy, secondCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Sends two strings, the byte array and one more string, in that order, and returns a byte
     * array. This is four arguments, one fewer than the max-prefixed Async and Sync variants.
     */
    public byte[] wsMaxSecureProcessExternalData(final String first, final String second, final byte[] data, final String third) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    // The 2.3 output stream is needed for the value-type writes that follow.
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("wsMaxSecureProcessExternalData", true);
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    request.write_value(second, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // The byte array sits third on the wire, after two strings, matching the
                    // parameter order of this method.
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(third, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // Sends the four-argument request and waits for the reply stream.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    // The result comes back as a byte[] value type.
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // A server user exception is surfaced only by its repository id.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // The servant is checked against the gateway interface before the local call.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("wsMaxSecureProcessExternalData", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Four-element copy; the indices below are first 0, second 1, data 2, third 3.
                final Object[] copyObjects = Util.copyObjects(new Object[] { first, second, data, third }, ((ObjectImpl)this)._orb());
                final String firstCopy = (String)copyObjects[0];
                final String secondCopy = (String)copyObjects[1];
                final byte[] dataCopy = (byte[])copyObjects[2];
                final String thirdCopy = (String)copyObjects[3];
                // The servant works on the copies, and its result is copied before return.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).wsMaxSecureProcessExternalData(firstCopy, secondCopy, dataCopy, thirdCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Two-argument operation: the byte array, then one string, with a byte-array reply.
     */
    public byte[] wsProcessExternalData(final byte[] data, final String first) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    // The operation name here must match the one used for the collocated call
                    // below.
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("wsProcessExternalData", true);
                    // The byte array is written first, matching this operation's parameter order.
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // Sends the request; failures arrive as the exceptions handled below.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    // Decodes the reply byte array as a value type.
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // The user exception id read here goes into the UnexpectedException thrown
                        // next.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // The servant lookup uses the gateway type and the same operation name as the remote
            // request.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("wsProcessExternalData", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Two-element copy of data and first, done in one call like the other operations.
                final Object[] copyObjects = Util.copyObjects(new Object[] { data, first }, ((ObjectImpl)this)._orb());
                final byte[] dataCopy = (byte[])copyObjects[0];
                final String firstCopy = (String)copyObjects[1];
                // The result the servant returns is copied again for the caller.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).wsProcessExternalData(dataCopy, firstCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
    
    /**
     * Same argument list and reply shape as wsProcessExternalData; only the operation name sent
     * and the servant method called differ.
     */
    public byte[] wsSecureProcessExternalData(final byte[] data, final String first) throws RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream inputStream = null;
                try {
                    // Builds a request for this operation name; the two arguments follow in
                    // parameter order.
                    final org.omg.CORBA_2_3.portable.OutputStream request = (org.omg.CORBA_2_3.portable.OutputStream)((ObjectImpl)this)._request("wsSecureProcessExternalData", true);
                    request.write_value(this.asSerializable(data), (_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    request.write_value(first, (_MEAGateway_Stub.stringClass != null) ? _MEAGateway_Stub.stringClass : (_MEAGateway_Stub.stringClass = loadClass("java.lang.String")));
                    // Blocks for the reply stream from the server.
                    inputStream = (org.omg.CORBA_2_3.portable.InputStream)((ObjectImpl)this)._invoke(request);
                    // The result array is decoded with the cached byte[] class.
                    final byte[] value = (byte[])inputStream.read_value((_MEAGateway_Stub.byteArrayClass != null) ? _MEAGateway_Stub.byteArrayClass : (_MEAGateway_Stub.byteArrayClass = loadClass("[B")));
                    return value;
                }
                catch (ApplicationException ex) {
                    try {
                        inputStream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // Only the repository id of a server user exception is kept, inside an
                        // UnexpectedException.
                        final String exceptionId = inputStream.read_string();
                        throw new UnexpectedException(exceptionId);
                    }
                    catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                }
                catch (RemarshalException ex) {
                    continue;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            // The last gateway operation uses the same collocated pattern: get the servant, copy
            // the arguments, call, copy the result, post-invoke.
            final ServantObject servant = ((ObjectImpl)this)._servant_preinvoke("wsSecureProcessExternalData", (_MEAGateway_Stub.meaGatewayClass != null) ? _MEAGateway_Stub.meaGatewayClass : (_MEAGateway_Stub.meaGatewayClass = loadClass("psdi.iface.gateway.MEAGateway")));
            if (servant == null) {
                continue;
            }
            try {
                // Copies data and first together before the servant sees them.
                final Object[] copyObjects = Util.copyObjects(new Object[] { data, first }, ((ObjectImpl)this)._orb());
                final byte[] dataCopy = (byte[])copyObjects[0];
                final String firstCopy = (String)copyObjects[1];
                // The servant's result array is copied so the caller and the servant never share
                // it.
                final byte[] result = (byte[])Util.copyObject(((MEAGateway)servant.servant).wsSecureProcessExternalData(dataCopy, firstCopy), ((ObjectImpl)this)._orb());
                return result;
            }
            catch (Throwable thrown) {
                // The thrown object is copied and then wrapped into the client-side exception
                // form, as on every other collocated path.
                thrown = (Throwable)Util.copyObject(thrown, ((ObjectImpl)this)._orb());
                throw Util.wrapException(thrown);
            }
            finally {
                ((ObjectImpl)this)._servant_postinvoke(servant);
            }
        }
    }
}
