/*
 * Acts as the client-side proxy for MOSServiceRemote over RMI-IIOP. It turns each interface call
 * into either a direct call on a servant in the same ORB or a CORBA request to a remote one. Every
 * method runs the same retry loop. When Util.isLocal reports a colocated servant, the method
 * obtains it with _servant_preinvoke, copies arguments and results through the ORB, and releases
 * it with _servant_postinvoke; otherwise it builds a request, marshals arguments in declaration
 * order, invokes it and unmarshals the reply. The static Class fields are shared by all instances
 * and are filled lazily by classForName on first use.
 */
package psdi.iface.mos;

import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Extends javax.rmi.CORBA.Stub so that _request, _invoke, _releaseReply, _orb and the servant
 * pre/post-invoke hooks come from the ORB delegate; the stub keeps no instance state of its own.
 */
public class _MOSServiceRemote_Stub extends Stub implements MOSServiceRemote {

   /**
    * Reports the repository ids of this stub by returning the shared typeIds array itself.
    */
   public String[] _ids() 
   { 
       return typeIds;
   }
   

    /**
     * The most derived interface is listed first, followed by the javax.ejb.EJBObject interface
     * whose methods this stub also serves.
     */
    private final static String[] typeIds = {
        "RMI:psdi.iface.mos.MOSServiceRemote:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000"
    };
    
    // write_value expects a Serializable
    private java.io.Serializable castArray(Object obj) {
        // Every Java array implements Serializable, so this cast always succeeds for a byte[] and
        // passes null through unchanged.
        return (java.io.Serializable)obj;
    }
    
    /**
     * Looks a class up by name for the static cache. A missing class becomes NoClassDefFoundError,
     * an unchecked Error that none of the catch blocks below handle, so it escapes the retry loop
     * instead of being retried.
     */
    static Class classForName(String name) {
    try {
        return Class.forName(name);
    } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
    }
       
}
    
// Class type info 
    static Class ejbHomeClass = null;
    /**
     * Each cache field starts null and is set the first time a method needs its Class. For
     * example, byteArrayClass is set from "[B", the JVM name for byte[], on the first processMOS
     * call and reused afterward by every instance.
     */
    static Class ejbObjectClass = null;
    static Class removeExceptionClass = null;
    static Class handleClass = null;
    static Class byteArrayClass = null;
    static Class stringClass = null;
    static Class mosServiceRemoteClass = null;
    

    public _MOSServiceRemote_Stub() {
    }

    /**
     * Each pass of the loop re-checks whether the servant is local, so a continue from either
     * branch may switch to the other path; the loop ends only by return or throw.
     */
    public javax.ejb.EJBHome getEJBHome()
        throws java.rmi.RemoteException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("_get_EJBHome", ejbObjectClass==null ? (ejbObjectClass=classForName("javax.ejb.EJBObject")) : ejbObjectClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            // Copying the home through the ORB gives the caller the same pass-by-value result a
            // remote call would, instead of a reference shared with the servant.
            return (javax.ejb.EJBHome) Util.copyObject(((javax.ejb.EJBObject)other.servant).getEJBHome(), _orb());
        } catch( Throwable ex ) {
            // The exception is copied for the same reason, then handed to Util.wrapException,
            // which turns it into the client-side form that the RemoteException-only signature
            // allows.
            throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        } finally {
            // Runs on both return and throw, so the servant taken by _servant_preinvoke is
            // released; the earlier continue happens before the try, when there is nothing to
            // release.
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                InputStream _in = null;
                try {
                    // The second argument asks for a reply; the operation name is the IDL
                    // attribute accessor form and matches the name given to _servant_preinvoke.
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("_get_EJBHome",true);
                    _in = _invoke(_out);
                    // read_Object with a Class argument narrows the returned reference to a stub
                    // of EJBHome.
                    javax.ejb.EJBHome _result = (javax.ejb.EJBHome)_in.read_Object(ejbHomeClass==null ? (ejbHomeClass=classForName("javax.ejb.EJBHome")) : ejbHomeClass);

                    return _result;
                } catch (ApplicationException ex) {
                    // An application exception reply begins with the repository id of the thrown
                    // exception. This method declares no application exceptions, so every id ends
                    // up as the message of an UnexpectedException.
                    _in = (org.omg.CORBA.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    // The ORB has asked for the request to be sent again, so the next pass builds
                    // a new request from scratch.
                    continue;
                } catch (SystemException ex) {
                    // CORBA system exceptions are mapped to the matching java.rmi.RemoteException
                    // subclass.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Releases the reply stream on every exit, including the continue for
                    // remarshalling; _in is still null if the failure came before a reply stream
                    // was obtained.
                    _releaseReply(_in);
                }
        }
        }
    }

    /**
     * Same flow as getEJBHome, except that the reply is read through the CORBA_2_3 stream type.
     */
    public javax.ejb.Handle getHandle()
        throws java.rmi.RemoteException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("_get_handle", ejbObjectClass==null ? (ejbObjectClass=classForName("javax.ejb.EJBObject")) : ejbObjectClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            return (javax.ejb.Handle) Util.copyObject(((javax.ejb.EJBObject)other.servant).getHandle(), _orb());
        } catch( Throwable ex ) {
            throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        } finally {
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("_get_handle",true);
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                    // read_abstract_interface is needed because a Handle may arrive either as an
                    // object reference or as a serialized value.
                    javax.ejb.Handle _result = (javax.ejb.Handle)_in.read_abstract_interface(handleClass==null ? (handleClass=classForName("javax.ejb.Handle")) : handleClass);

                    return _result;
                } catch (ApplicationException ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
        }
        }
    }

    /**
     * Same flow as getEJBHome; only the reading of the result differs.
     */
    public java.lang.Object getPrimaryKey()
        throws java.rmi.RemoteException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("_get_primaryKey", ejbObjectClass==null ? (ejbObjectClass=classForName("javax.ejb.EJBObject")) : ejbObjectClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            return (java.lang.Object) Util.copyObject(((javax.ejb.EJBObject)other.servant).getPrimaryKey(), _orb());
        } catch( Throwable ex ) {
            throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        } finally {
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("_get_primaryKey",true);
                    _in = _invoke(_out);
                    // The key's static type is Object, so the reply holds a CORBA any, and
                    // Util.readAny unpacks whatever Java value it carries.
                    java.lang.Object _result = (java.lang.Object)Util.readAny(_in);

                    return _result;
                } catch (ApplicationException ex) {
                    _in = (org.omg.CORBA.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
        }
        }
    }

    /**
     * Compares this bean with another EJBObject, locally or through a request that carries the
     * other object's reference.
     */
    public boolean isIdentical(javax.ejb.EJBObject param0 )
        throws java.rmi.RemoteException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("isIdentical", ejbObjectClass==null ? (ejbObjectClass=classForName("javax.ejb.EJBObject")) : ejbObjectClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            // Only the argument is copied; the boolean result is a primitive and needs no copy.
            return  ((javax.ejb.EJBObject)other.servant).isIdentical((javax.ejb.EJBObject)Util.copyObject(param0,_orb()));
        } catch( Throwable ex ) {
            throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        } finally {
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("isIdentical",true);
                    // writeRemoteObject sends param0 as an object reference rather than as a
                    // value; the cast to java.rmi.Remote is required by that call's signature.
                    Util.writeRemoteObject(_out, (java.rmi.Remote)param0);                    _in = _invoke(_out);
                    boolean _result = _in.read_boolean();

                    return _result;
                } catch (ApplicationException ex) {
                    _in = (org.omg.CORBA.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
        }
        }
    }

    /**
     * Arguments go out as valuetypes in exactly the order param0, param1, param2, param3, and the
     * server reads them back by position, so reordering these writes would change the call.
     */
    public byte[] maxSecureProcessMOS(java.lang.String param0, java.lang.String param1, byte[] param2, java.lang.String param3)
        throws java.rmi.RemoteException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("maxSecureProcessMOS", mosServiceRemoteClass==null ? (mosServiceRemoteClass=classForName("psdi.iface.mos.MOSServiceRemote")) : mosServiceRemoteClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            // All four arguments are copied before the servant sees them, so it cannot change the
            // caller's byte array or strings; the returned array is copied again on the way back.
            Object copies[] = Util.copyObjects(new Object[] { param0,param1,param2,param3 }, _orb());
            return (byte[]) Util.copyObject(((MOSServiceRemote)other.servant).maxSecureProcessMOS((java.lang.String)copies[0],(java.lang.String)copies[1],(byte[])copies[2],(java.lang.String)copies[3]),_orb());
        } catch( Throwable ex ) {
            throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        } finally {
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("maxSecureProcessMOS",true);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(param0,stringClass==null ? (stringClass=classForName("java.lang.String")) : stringClass);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(param1,stringClass==null ? (stringClass=classForName("java.lang.String")) : stringClass);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(castArray(param2),byteArrayClass==null ? (byteArrayClass=classForName("[B")) : byteArrayClass);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(param3,stringClass==null ? (stringClass=classForName("java.lang.String")) : stringClass);
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                    // The reply is a single byte-array valuetype. The shared byteArrayClass cache,
                    // already filled while writing param2, is reused here.
                    byte[] _result = (byte[])_in.read_value(byteArrayClass==null ? (byteArrayClass=classForName("[B")) : byteArrayClass);

                    return _result;
                } catch (ApplicationException ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
        }
        }
    }

    /**
     * Two-argument variant: the byte array is written before the string, and the reply is read
     * back as a byte array. Error handling matches maxSecureProcessMOS.
     */
    public byte[] processMOS(byte[] param0, java.lang.String param1)
        throws java.rmi.RemoteException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("processMOS", mosServiceRemoteClass==null ? (mosServiceRemoteClass=classForName("psdi.iface.mos.MOSServiceRemote")) : mosServiceRemoteClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            Object copies[] = Util.copyObjects(new Object[] { param0,param1 }, _orb());
            // The cast of copies[0] holds because copyObjects returns the copies in the same
            // positions as the array built from the arguments.
            return (byte[]) Util.copyObject(((MOSServiceRemote)other.servant).processMOS((byte[])copies[0],(java.lang.String)copies[1]),_orb());
        } catch( Throwable ex ) {
            throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        } finally {
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("processMOS",true);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(castArray(param0),byteArrayClass==null ? (byteArrayClass=classForName("[B")) : byteArrayClass);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(param1,stringClass==null ? (stringClass=classForName("java.lang.String")) : stringClass);
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                    byte[] _result = (byte[])_in.read_value(byteArrayClass==null ? (byteArrayClass=classForName("[B")) : byteArrayClass);

                    return _result;
                } catch (ApplicationException ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
        }
        }
    }

    /**
     * Unlike the other methods, remove declares RemoveException as well as RemoteException, and
     * both of its paths keep that exception distinct from other failures.
     */
    public void remove()
        throws java.rmi.RemoteException, javax.ejb.RemoveException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("remove", ejbObjectClass==null ? (ejbObjectClass=classForName("javax.ejb.EJBObject")) : ejbObjectClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            ((javax.ejb.EJBObject)other.servant).remove();
            return;
        } catch( Throwable ex ) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            // A copied RemoveException is rethrown as is, because the signature allows it; any
            // other throwable goes through Util.wrapException as in the other methods.
            if( exCopy instanceof javax.ejb.RemoveException )
                throw (javax.ejb.RemoveException)exCopy;
            throw Util.wrapException(exCopy);
        } finally {
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("remove",true);
                    // The reply carries no value, so its stream is not kept, and _in stays null
                    // unless an exception reply arrives.
                    _invoke(_out);

                    return;
                } catch (ApplicationException ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    // Only this repository id is recognised. The exception body follows the id in
                    // the same stream and is read as a RemoveException value; any other id becomes
                    // UnexpectedException.
                    if (_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                        throw (javax.ejb.RemoveException)_in.read_value(removeExceptionClass==null ? (removeExceptionClass=classForName("javax.ejb.RemoveException")) : removeExceptionClass);
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException rm) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
        }
        }
    }

    /**
     * Marshals like processMOS (byte array, then string) under its own operation name, so the two
     * differ only in which servant method runs.
     */
    public byte[] secureProcessMOS(byte[] param0, java.lang.String param1)
        throws java.rmi.RemoteException {
        while(true) {
        if( Util.isLocal(this) ) {
        // begin local optimization
        ServantObject other = _servant_preinvoke("secureProcessMOS", mosServiceRemoteClass==null ? (mosServiceRemoteClass=classForName("psdi.iface.mos.MOSServiceRemote")) : mosServiceRemoteClass);
        if (other == null) 
            // servant not available locally; try again
            continue;
        try {
            Object copies[] = Util.copyObjects(new Object[] { param0,param1 }, _orb());
            // The byte array argument and the byte array result are both copied, so neither side
            // keeps a reference to the other's array.
            return (byte[]) Util.copyObject(((MOSServiceRemote)other.servant).secureProcessMOS((byte[])copies[0],(java.lang.String)copies[1]),_orb());
        } catch( Throwable ex ) {
            throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        } finally {
            _servant_postinvoke(other);
        }
        // end local optimization
        } else {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = (org.omg.CORBA.portable.OutputStream)_request("secureProcessMOS",true);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(castArray(param0),byteArrayClass==null ? (byteArrayClass=classForName("[B")) : byteArrayClass);
                    ((org.omg.CORBA_2_3.portable.OutputStream)_out).write_value(param1,stringClass==null ? (stringClass=classForName("java.lang.String")) : stringClass);
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                    // The reply is read with the same byteArrayClass cache that was used to write
                    // param0.
                    byte[] _result = (byte[])_in.read_value(byteArrayClass==null ? (byteArrayClass=classForName("[B")) : byteArrayClass);

                    return _result;
                } catch (ApplicationException ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (RemarshalException rm) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
        }
        }
    }

}
