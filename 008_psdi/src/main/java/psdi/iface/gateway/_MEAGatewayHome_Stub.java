/*
 * Client-side RMI-IIOP stub for the MEAGatewayHome EJB home: every method forwards one home
 * operation either over the ORB or straight to a servant in the same process. Each method loops
 * until it returns or throws; the loop tests Util.isLocal first, and on the remote path it
 * marshals arguments with _request, sends with _invoke, unmarshals the reply, and always releases
 * it. The local path brackets a direct servant call with _servant_preinvoke and
 * _servant_postinvoke, copying arguments, results and exceptions through the ORB. The static Class
 * fields are a shared cache used by all methods.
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

/**
 * Declared checked exceptions cross the wire as ApplicationException replies and are rebuilt here;
 * all other failures reach the caller as RemoteException subclasses.
 */
public class _MEAGatewayHome_Stub extends Stub implements MEAGatewayHome {
   /**
    * Repository ids this stub answers to, most derived first, so the ORB can match it against
    * MEAGatewayHome or plain EJBHome; the order matters to type checks.
    */
   private static final String _type_ids[] = { "RMI:psdi.iface.gateway.MEAGatewayHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000" };

   // Lazily resolved class references
   static Class class$javax$ejb$RemoveException;
   /**
    * Each field starts null and is filled on first use through class$; the check is not
    * synchronized, so a concurrent first use may simply look the class up twice.
    */
   static Class class$javax$ejb$EJBHome;
   static Class class$javax$ejb$EJBMetaData;
   static Class class$javax$ejb$HomeHandle;
   static Class class$psdi$iface$gateway$MEAGateway;
   static Class class$javax$ejb$CreateException;
   static Class class$psdi$iface$gateway$MEAGatewayHome;

   public String[] _ids() {
      return _type_ids;
   }

   /**
    * Converts ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the inline
    * lookups need no throws clause.
    */
   static Class class$(java.lang.String s) {
      try{ return java.lang.Class.forName(s);
      } catch (java.lang.ClassNotFoundException ex) {
         throw new java.lang.NoClassDefFoundError(ex.getMessage());
      }
   }   

   public MEAGateway create() throws CreateException, RemoteException {
      while(true) {
         // Chosen anew on every pass of the loop, so a retry after a failed local attempt may go
         // remote instead.
         if(!Util.isLocal(this)) {
            InputStream inStream = null;
            // The true flag asks for a reply, which create needs for its returned reference.
            try {                              OutputStream outStream = _request("create", true);
               inStream = (InputStream)_invoke(outStream);
               // The bean comes back as an object reference, so read_Object narrows it to the
               // MEAGateway stub type.
               MEAGateway ret = (MEAGateway)inStream.read_Object(class$psdi$iface$gateway$MEAGateway == null ? (class$psdi$iface$gateway$MEAGateway = class$("psdi.iface.gateway.MEAGateway")) : class$psdi$iface$gateway$MEAGateway );
               return ret;
            } catch(ApplicationException rApplicationException ) {
               // The reply of a user exception starts with its repository id string, followed by
               // the exception value itself.
               inStream = (InputStream)rApplicationException.getInputStream();
               String id = inStream.read_string();
               // Only CreateException is declared, so it is the one id rebuilt as a typed
               // exception; any other id becomes UnexpectedException.
               if(id.equals("IDL:javax/ejb/CreateEx:1.0")) 
                  throw (CreateException)inStream.read_value(class$javax$ejb$CreateException == null ? (class$javax$ejb$CreateException = class$("javax.ejb.CreateException")) : class$javax$ejb$CreateException );
               throw new UnexpectedException(id);
            } catch(RemarshalException rRemarshalException ) {
               // the loop retries the request
            } catch(SystemException ex) {
               // Turns a CORBA system exception into the matching java.rmi exception so callers
               // see only RemoteException types.
               throw Util.mapSystemException(ex);
            } finally {
               // Runs on every exit, including a retry; inStream is still null if _invoke failed
               // before producing a reply.
               _releaseReply(inStream);
            }
         } else {
            // Passes the interface that declares the operation: MEAGatewayHome for create, EJBHome
            // for the inherited operations below.
            ServantObject so = _servant_preinvoke("create",class$psdi$iface$gateway$MEAGatewayHome == null ? (class$psdi$iface$gateway$MEAGatewayHome = class$("psdi.iface.gateway.MEAGatewayHome")) : class$psdi$iface$gateway$MEAGatewayHome );
            // A null servant means the local call cannot go ahead now; continue restarts the loop,
            // which re-tests isLocal.
            if(so == null)
               continue;
            try {
               MEAGateway ret = ((MEAGatewayHome)so.servant).create();
               // The result is copied through the ORB, keeping the same by-value behaviour a
               // remote caller would see.
               return (MEAGateway)Util.copyObject(ret, _orb());
            } catch(Throwable ex) {
               // The thrown exception is copied as well; a CreateException is rethrown as is,
               // anything else is wrapped by Util.wrapException.
               Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
               if(exCopy instanceof CreateException) 
                  throw (CreateException)exCopy;
               throw Util.wrapException(exCopy);
            } finally {
               // Must pair with every successful _servant_preinvoke, whether the call returned or
               // threw.
               _servant_postinvoke(so);
            }
         }
      }
   }

   public EJBMetaData getEJBMetaData() throws RemoteException {
      while(true) {
         if(!Util.isLocal(this)) {
            InputStream inStream = null;
            try {
               // EJBMetaData is exposed as a read-only attribute, hence the _get_ operation name.
               OutputStream outStream = _request("_get_EJBMetaData", true);
               inStream = (InputStream)_invoke(outStream);
               // Metadata travels as a value type, so read_value rebuilds a local copy rather than
               // a reference.
               EJBMetaData ret = (EJBMetaData)inStream.read_value(class$javax$ejb$EJBMetaData == null ? (class$javax$ejb$EJBMetaData = class$("javax.ejb.EJBMetaData")) : class$javax$ejb$EJBMetaData );
               return ret;
            } catch(ApplicationException rApplicationException) {
               inStream = (InputStream)rApplicationException.getInputStream();
               String id = inStream.read_string();
               // getEJBMetaData declares no application exception, so any user exception id here
               // is unexpected.
               throw new UnexpectedException(id);
            } catch(RemarshalException rRemarshalException) {
               // the loop retries the request
            } catch(SystemException ex) {
               throw Util.mapSystemException(ex);
            } finally {
               _releaseReply(inStream);
            }
         } else {
            ServantObject so = _servant_preinvoke("_get_EJBMetaData",class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome );
            if(so == null)
               continue;
            try {
               EJBMetaData ret = ((EJBHome)so.servant).getEJBMetaData();
               return (EJBMetaData)Util.copyObject(ret, _orb());
            } catch(Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
               throw Util.wrapException(exCopy);
            } finally {
               _servant_postinvoke(so);
            }
         }
      }
   }

   public HomeHandle getHomeHandle() throws RemoteException {
      while(true) {
         if(!Util.isLocal(this)) {
            InputStream inStream = null;
            try {
               OutputStream outStream = _request("_get_homeHandle", true);
               inStream = (InputStream)_invoke(outStream);
               // HomeHandle is an abstract interface, so the reply may carry either an object
               // reference or a value; read_abstract_interface accepts both.
               HomeHandle ret = (HomeHandle)inStream.read_abstract_interface(class$javax$ejb$HomeHandle == null ? (class$javax$ejb$HomeHandle = class$("javax.ejb.HomeHandle")) : class$javax$ejb$HomeHandle );
               return ret;
            } catch(ApplicationException rApplicationException) {
               inStream = (InputStream)rApplicationException.getInputStream();
               String id = inStream.read_string();
               throw new UnexpectedException(id);
            } catch(RemarshalException rRemarshalException) {
               // the loop retries the request
            } catch(SystemException ex) {
               throw Util.mapSystemException(ex);
            } finally {
               _releaseReply(inStream);
            }
         } else {
            ServantObject so = _servant_preinvoke("_get_homeHandle",class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome );
            if(so == null)
               continue;
            try {
               HomeHandle ret = ((EJBHome)so.servant).getHomeHandle();
               return (HomeHandle)Util.copyObject(ret, _orb());
            } catch(Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
               throw Util.wrapException(exCopy);
            } finally {
               _servant_postinvoke(so);
            }
         }
      }
   }

   /**
    * The operation name carries the parameter type because remove is overloaded and the wire needs
    * distinct names.
    */
   public void remove(Object obj) throws RemoteException, RemoveException {
      while(true) {
         if(!Util.isLocal(this)) {
            InputStream inStream = null;
            try {
               OutputStream outStream = _request("remove__java_lang_Object", true);
               // The argument is statically Object, so writeAny writes a type code with the value
               // to let the server decode it.
               Util.writeAny(outStream, obj);
               // No result is read; inStream is set only if an ApplicationException reply arrives.
               _invoke(outStream);
               return;
            } catch(ApplicationException rApplicationException) {
               inStream = (InputStream)rApplicationException.getInputStream();
               String id = inStream.read_string();
               if(id.equals("IDL:javax/ejb/RemoveEx:1.0")) 
                  throw (RemoveException)inStream.read_value(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException );
               throw new UnexpectedException(id);
            } catch(RemarshalException rRemarshalException) {
               // the loop retries the request
            } catch(SystemException ex) {
               throw Util.mapSystemException(ex);
            } finally {
               _releaseReply(inStream);
            }
         } else {
            ServantObject so = _servant_preinvoke("remove__java_lang_Object",class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome );
            if(so == null)
               continue;
            try {
               // The primary key is copied before the servant sees it, so changes on either side
               // stay separate, as they would after marshalling.
               Object primaryKeyCopy = (Object)Util.copyObject(obj, _orb());
               ((EJBHome)so.servant).remove(primaryKeyCopy);
               return;
            } catch(Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
               if(exCopy instanceof RemoveException) 
                  throw (RemoveException)exCopy;
               throw Util.wrapException(exCopy);
            } finally {
               _servant_postinvoke(so);
            }
         }
      }
   }

   public void remove(Handle handle) throws RemoteException, RemoveException {
      while(true) {
         if(!Util.isLocal(this)) {
            InputStream inStream = null;
            try {
               OutputStream outStream = _request("remove__javax_ejb_Handle", true);
               // Handle is written as an abstract object, matching how the server reads an
               // abstract interface argument.
               Util.writeAbstractObject(outStream, handle);
               _invoke(outStream);
               return;
            } catch(ApplicationException rApplicationException) {
               inStream = (InputStream)rApplicationException.getInputStream();
               String id = inStream.read_string();
               if(id.equals("IDL:javax/ejb/RemoveEx:1.0")) 
                  throw (RemoveException)inStream.read_value(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException );
               throw new UnexpectedException(id);
            } catch(RemarshalException rRemarshalException) {
               // the loop retries the request
            } catch(SystemException ex) {
               throw Util.mapSystemException(ex);
            } finally {
               _releaseReply(inStream);
            }
         } else {
            ServantObject so = _servant_preinvoke("remove__javax_ejb_Handle",class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome );
            if(so == null)
               continue;
            try {
               // The handle is copied for the same by-value reason as the primary key in the other
               // overload.
               Handle handleCopy = (Handle)Util.copyObject(handle, _orb());
               ((EJBHome)so.servant).remove(handleCopy);
               return;
            } catch(Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
               // A copied RemoveException is rethrown directly; every other Throwable, including
               // runtime errors from the servant, is wrapped by Util.wrapException.
               if(exCopy instanceof RemoveException) 
                  throw (RemoveException)exCopy;
               throw Util.wrapException(exCopy);
            } finally {
               _servant_postinvoke(so);
            }
         }
      }
   }
}
