/*
 * Acts as the client-side proxy for the remote action service. Each public method carries one call
 * either straight to an in-process servant or across the ORB as a request, and hands back the
 * result as a remote call would. Every method runs the same loop: Util.isLocal picks the path. The
 * local path brackets a direct servant call with _servant_preinvoke and _servant_postinvoke and
 * copies arguments, results and exceptions. The remote path marshals arguments into a request
 * stream, reads the reply, and converts application and system exceptions into Java exceptions.
 * The static Class fields are a shared cache that loadClass fills on first use, and the loop
 * repeats when no servant is handed out or the ORB raises RemarshalException.
 */
package psdi.iface.action;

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
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends the RMI-IIOP Stub base, which through ObjectImpl supplies _request, _invoke,
 * _releaseReply, _orb and the servant pre/post hooks that every method below relies on;
 * implementing the service interface lets callers use this object wherever that interface is
 * expected.
 */
public class _MAXActionServiceRemote_Stub
   extends Stub
   implements MAXActionServiceRemote
{
   /**
    * Repository ids reported through _ids, most specific first: the service interface, then
    * EJBObject, whose getEJBHome, getHandle, getPrimaryKey, isIdentical and remove methods this
    * stub also forwards.
    */
   private static final String[] _type_ids = {
      "RMI:psdi.iface.action.MAXActionServiceRemote:0000000000000000",
      "RMI:javax.ejb.EJBObject:0000000000000000"
   };

   /**
    * Class objects used both as keys for servant lookup and as type hints for marshaling; each
    * starts null, is set by the first method that needs it through loadClass, and is reused by all
    * later calls.
    */
   static Class class$javax$ejb$EJBHome;
   static Class class$javax$ejb$EJBObject;
   static Class class$javax$ejb$Handle;
   static Class class$javax$ejb$RemoveException;
   /**
    * Holds the Class for byte[], loaded by its JVM array name "[B"; every byte-array argument and
    * return value in this stub is marshaled with it.
    */
   static Class class$$B;
   static Class class$java$lang$String;
   static Class class$psdi$iface$action$MAXActionServiceRemote;

   public String[] _ids()
   {
      // Returns a copy, so a caller that edits the array cannot change the ids seen by later
      // callers of this or any other instance.
      return _type_ids.clone();
   }

   /**
    * Sends a byte array and a string to the service's action operation and returns the byte array
    * it produces; the loop ends only when one attempt returns or throws.
    */
   public byte[] action(byte[] data, String param) throws RemoteException
   {
      while(true)
      {
         // True when the target object lives in this process's ORB, which allows a direct method
         // call instead of marshaling a request.
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("action", class$psdi$iface$action$MAXActionServiceRemote != null ? class$psdi$iface$action$MAXActionServiceRemote : (class$psdi$iface$action$MAXActionServiceRemote = loadClass("psdi.iface.action.MAXActionServiceRemote")));
            // _servant_preinvoke returns null when the ORB will not hand out the local servant for
            // this operation; looping re-checks isLocal, so the retry may take the remote path
            // instead.
            if(servantObject == null)
               continue; // no local servant available, retry
            // The try starts only after a non-null servant was obtained, so the finally's
            // postinvoke always pairs with a successful preinvoke.
            try
            {
               Object[] copies;
               // Copying the arguments together keeps pass-by-value behaviour: the servant gets
               // its own array and cannot alter the caller's bytes, and copying both in one call
               // keeps any aliasing between them.
               copies = Util.copyObjects(new Object[] {data, param}, _orb());
               data = (byte[])copies[0];
               param = (String)copies[1];
               // Runs the operation directly on the in-process implementation with the copied
               // arguments, skipping any marshaling.
               byte[] result = ((MAXActionServiceRemote)servantObject.servant).action(data, param);
               // The result is copied back, so the caller and the servant never share the returned
               // array.
               return (byte[])Util.copyObject(result, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               // The thrown object is copied before it is wrapped, so the caller gets an exception
               // detached from the servant's, as a remote call would deliver it.
               copied = (Throwable)Util.copyObject(copied, _orb());
               // Util.wrapException maps the servant's throwable to the client-side exception a
               // remote call would raise; throwing it leaves the loop.
               throw Util.wrapException(copied);
            }
            finally
            {
               // Releases the servant obtained by preinvoke on every exit from the try, including
               // the return path.
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA_2_3.portable.OutputStream out = null;
            // Stays null until a reply stream is obtained, so the finally releases whatever reply
            // was read, or nothing.
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try
            {
               try
               {
                  // The CORBA 2.3 stream type is required because write_value and read_value with
                  // a Class hint exist only there; the true flag asks for a reply, and the
                  // operation name must match what the server dispatches on.
                  out = (org.omg.CORBA_2_3.portable.OutputStream)_request("action", true);
                  // Arguments go out as value types in declared order, byte array first, then the
                  // string; the server reads them in that order, so reordering breaks the call.
                  // castArray makes the call resolve to write_value's Serializable overload.
                  out.write_value(castArray(data), class$$B != null ? class$$B : (class$$B = loadClass("[B")));
                  out.write_value(param, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                  // Reads the return value from the reply body as a byte[] value type.
                  return (byte[])in.read_value(class$$B != null ? class$$B : (class$$B = loadClass("[B")));
               }
               catch(ApplicationException appEx)
               {
                  in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                  // ApplicationException means the server answered with a user exception; its
                  // stream begins with that exception's repository id.
                  String id = in.read_string();
                  // action declares no checked exception besides RemoteException, so whatever id
                  // arrives is reported as an UnexpectedException carrying that id.
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  // RemarshalException asks for the request to be sent again; continue restarts
                  // the loop, re-checking isLocal and building a fresh request.
                  continue;
               }
               finally
               {
                  // Returns the reply stream to the ORB; it also covers the ApplicationException
                  // case, where the exception's stream was assigned to in.
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               // ORB system exceptions such as communication failures are converted by
               // mapSystemException into a RemoteException for the caller.
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

    /**
     * Returns its argument typed as Serializable so callers bind to write_value(Serializable,
     * Class); Java arrays are Serializable, and any non-serializable object passed here would fail
     * with ClassCastException.
     */
    private Serializable castArray(Object value){
        return (Serializable)value;
    }

   /**
    * Loads a class by name for the cached Class fields; a missing class surfaces as
    * NoClassDefFoundError, which is unchecked, so the inline lookups in every method need no try
    * block.
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      } catch(ClassNotFoundException notFound)
      {
         throw new NoClassDefFoundError(notFound.getMessage());
      }
   }

   /**
    * Forwards EJBObject.getEJBHome; the local lookup is keyed on the EJBObject class instead of
    * the service interface, since EJBObject declares the method.
    */
   public EJBHome getEJBHome() throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("_get_EJBHome", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               EJBHome home = ((EJBObject)servantObject.servant).getEJBHome();
               // Copying the home reference keeps what the caller receives independent of the
               // servant's own object.
               return (EJBHome)Util.copyObject(home, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA.portable.InputStream in = null;
            try
            {
               try
               {
                  in = _invoke(_request("_get_EJBHome", true));
                  // The wire operation is the attribute getter "_get_EJBHome"; read_Object with
                  // the EJBHome class lets the ORB produce a stub of that type, so the cast holds.
                  return (EJBHome)in.read_Object(class$javax$ejb$EJBHome != null ? class$javax$ejb$EJBHome : (class$javax$ejb$EJBHome = loadClass("javax.ejb.EJBHome")));
               }
               catch(ApplicationException appEx)
               {
                  in = appEx.getInputStream();
                  String id = in.read_string();
                  // getEJBHome declares only RemoteException, so any user-exception id ends as
                  // UnexpectedException.
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Forwards EJBObject.getHandle over the same local and remote paths as getEJBHome, with the
    * getter operation "_get_handle".
    */
   public Handle getHandle() throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("_get_handle", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               Handle handle = ((EJBObject)servantObject.servant).getHandle();
               // The handle is copied so the caller cannot reach the servant's own instance.
               return (Handle)Util.copyObject(handle, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            InputStream in = null;
            try
            {
               try
               {
                  in = (InputStream)_invoke(_request("_get_handle", true));
                  // A Handle can travel either as a value or as an object reference, so it is read
                  // with read_abstract_interface, which accepts both; that method exists only on
                  // the CORBA 2.3 stream, hence the cast when the stream is obtained.
                  return (Handle)in.read_abstract_interface(class$javax$ejb$Handle != null ? class$javax$ejb$Handle : (class$javax$ejb$Handle = loadClass("javax.ejb.Handle")));
               }
               catch(ApplicationException appEx)
               {
                  in = (InputStream)appEx.getInputStream();
                  String id = in.read_string();
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Forwards EJBObject.getPrimaryKey, whose declared return type is Object.
    */
   public Object getPrimaryKey() throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("_get_primaryKey", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               Object key = ((EJBObject)servantObject.servant).getPrimaryKey();
               // The key is copied so callers cannot change the servant's key object through the
               // returned reference.
               return Util.copyObject(key, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA.portable.InputStream in = null;
            try
            {
               try
               {
                  in = _invoke(_request("_get_primaryKey", true));
                  // Because the return type is Object, the reply carries a CORBA any; Util.readAny
                  // unpacks it into the matching Java object.
                  return Util.readAny(in);
               }
               catch(ApplicationException appEx)
               {
                  in = appEx.getInputStream();
                  String id = in.read_string();
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Asks the target whether other refers to the same bean; only other is sent, and a boolean
    * comes back.
    */
   public boolean isIdentical(EJBObject other) throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("isIdentical", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               // other is copied like any local argument; the boolean result needs no copy.
               other = (EJBObject)Util.copyObject(other, _orb());
               return ((EJBObject)servantObject.servant).isIdentical(other);
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA.portable.InputStream in = null;
            try
            {
               try
               {
                  org.omg.CORBA.portable.OutputStream out = _request("isIdentical", true);
                  // writeRemoteObject writes other as an object reference instead of a value, so
                  // the server compares references.
                  Util.writeRemoteObject(out, other);
                  in = _invoke(out);
                  // The reply body holds just the boolean answer.
                  return in.read_boolean();
               }
               catch(ApplicationException appEx)
               {
                  in = appEx.getInputStream();
                  String id = in.read_string();
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Sends three strings and a byte array in signature order param1, param2, data, param3 to
    * maxSecureAction and returns the byte array it produces.
    */
   public byte[] maxSecureAction(String param1, String param2, byte[] data, String param3) throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("maxSecureAction", class$psdi$iface$action$MAXActionServiceRemote != null ? class$psdi$iface$action$MAXActionServiceRemote : (class$psdi$iface$action$MAXActionServiceRemote = loadClass("psdi.iface.action.MAXActionServiceRemote")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               Object[] copies;
               // The copy array lists arguments in signature order, so the indexes 0 to 3 read
               // back below must stay aligned with it.
               copies = Util.copyObjects(new Object[] {param1, param2, data, param3}, _orb());
               param1 = (String)copies[0];
               param2 = (String)copies[1];
               data = (byte[])copies[2];
               param3 = (String)copies[3];
               // Invokes the servant with the copied values only, never the caller's originals.
               byte[] result = ((MAXActionServiceRemote)servantObject.servant).maxSecureAction(param1, param2, data, param3);
               return (byte[])Util.copyObject(result, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA_2_3.portable.OutputStream out = null;
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try
            {
               try
               {
                  // Builds the request for "maxSecureAction"; the four writes that follow must
                  // keep signature order to match what the server reads.
                  out = (org.omg.CORBA_2_3.portable.OutputStream)_request("maxSecureAction", true);
                  out.write_value(param1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  out.write_value(param2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  // Only the array needs castArray; the strings already match the Serializable
                  // overload.
                  out.write_value(castArray(data), class$$B != null ? class$$B : (class$$B = loadClass("[B")));
                  out.write_value(param3, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                  return (byte[])in.read_value(class$$B != null ? class$$B : (class$$B = loadClass("[B")));
               }
               catch(ApplicationException appEx)
               {
                  in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                  String id = in.read_string();
                  // maxSecureAction declares no checked exception besides RemoteException, so any
                  // server user exception arrives as UnexpectedException.
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Forwards EJBObject.remove, which returns nothing but may throw the checked RemoveException in
    * addition to RemoteException.
    */
   public void remove() throws RemoteException, RemoveException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("remove", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               ((EJBObject)servantObject.servant).remove();
               // Returning here still runs the finally below, which releases the servant.
               return;
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               // RemoveException is declared by remove, so a copied one is rethrown unchanged; any
               // other throwable is wrapped as in the other methods.
               if(copied instanceof RemoveException)
                  throw (RemoveException)copied;
               else
                  throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            InputStream in = null;
            try
            {
               try
               {
                  // The reply carries no return value, so the stream from _invoke is not kept and
                  // in stays null on success.
                  _invoke(_request("remove", true));
                  return;
               }
               catch(ApplicationException appEx)
               {
                  in = (InputStream)appEx.getInputStream();
                  String id = in.read_string();
                  // Only this repository id is decoded, as a RemoveException value read from the
                  // reply; any other id becomes UnexpectedException.
                  if(id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                  {
                     throw (RemoveException)in.read_value(class$javax$ejb$RemoveException != null ? class$javax$ejb$RemoveException : (class$javax$ejb$RemoveException = loadClass("javax.ejb.RemoveException")));
                  } else
                  {
                     throw new UnexpectedException(id);
                  }
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  // After a RemoveException the stream read from the ApplicationException is
                  // released here as well.
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Same two-argument contract and flow as action, dispatched to the servant and on the wire as
    * "secureAction".
    */
   public byte[] secureAction(byte[] data, String param) throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("secureAction", class$psdi$iface$action$MAXActionServiceRemote != null ? class$psdi$iface$action$MAXActionServiceRemote : (class$psdi$iface$action$MAXActionServiceRemote = loadClass("psdi.iface.action.MAXActionServiceRemote")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               Object[] copies;
               // Arguments are copied before the servant sees them, so it cannot change the
               // caller's data array.
               copies = Util.copyObjects(new Object[] {data, param}, _orb());
               data = (byte[])copies[0];
               param = (String)copies[1];
               byte[] result = ((MAXActionServiceRemote)servantObject.servant).secureAction(data, param);
               return (byte[])Util.copyObject(result, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA_2_3.portable.OutputStream out = null;
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try
            {
               try
               {
                  // The operation string selects secureAction on the server, so it must match the
                  // server-side name, not only the Java method.
                  out = (org.omg.CORBA_2_3.portable.OutputStream)_request("secureAction", true);
                  out.write_value(castArray(data), class$$B != null ? class$$B : (class$$B = loadClass("[B")));
                  out.write_value(param, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                  return (byte[])in.read_value(class$$B != null ? class$$B : (class$$B = loadClass("[B")));
               }
               catch(ApplicationException appEx)
               {
                  in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                  String id = in.read_string();
                  // No declared application exception exists here either, so any id becomes
                  // UnexpectedException.
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Another two-argument byte-array operation following the same flow as action, dispatched as
    * "wsAction".
    */
   public byte[] wsAction(byte[] data, String param) throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("wsAction", class$psdi$iface$action$MAXActionServiceRemote != null ? class$psdi$iface$action$MAXActionServiceRemote : (class$psdi$iface$action$MAXActionServiceRemote = loadClass("psdi.iface.action.MAXActionServiceRemote")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               Object[] copies;
               copies = Util.copyObjects(new Object[] {data, param}, _orb());
               data = (byte[])copies[0];
               param = (String)copies[1];
               byte[] result = ((MAXActionServiceRemote)servantObject.servant).wsAction(data, param);
               // The returned array is a copy, separate from the servant's result.
               return (byte[])Util.copyObject(result, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA_2_3.portable.OutputStream out = null;
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try
            {
               try
               {
                  // The request names "wsAction"; the array is written first and the string
                  // second, matching the signature.
                  out = (org.omg.CORBA_2_3.portable.OutputStream)_request("wsAction", true);
                  out.write_value(castArray(data), class$$B != null ? class$$B : (class$$B = loadClass("[B")));
                  out.write_value(param, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                  return (byte[])in.read_value(class$$B != null ? class$$B : (class$$B = loadClass("[B")));
               }
               catch(ApplicationException appEx)
               {
                  in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                  String id = in.read_string();
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * Four-argument operation with the same argument layout, copy order and marshaling order as
    * maxSecureAction, dispatched as "wsMaxSecureAction".
    */
   public byte[] wsMaxSecureAction(String param1, String param2, byte[] data, String param3) throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("wsMaxSecureAction", class$psdi$iface$action$MAXActionServiceRemote != null ? class$psdi$iface$action$MAXActionServiceRemote : (class$psdi$iface$action$MAXActionServiceRemote = loadClass("psdi.iface.action.MAXActionServiceRemote")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               Object[] copies;
               // Copy order follows the signature, so the indexes read back stay aligned with
               // param1, param2, data, param3.
               copies = Util.copyObjects(new Object[] {param1, param2, data, param3}, _orb());
               param1 = (String)copies[0];
               param2 = (String)copies[1];
               data = (byte[])copies[2];
               param3 = (String)copies[3];
               byte[] result = ((MAXActionServiceRemote)servantObject.servant).wsMaxSecureAction(param1, param2, data, param3);
               return (byte[])Util.copyObject(result, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA_2_3.portable.OutputStream out = null;
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try
            {
               try
               {
                  // Writes must stay in signature order; the server reads three strings and one
                  // array in that exact sequence.
                  out = (org.omg.CORBA_2_3.portable.OutputStream)_request("wsMaxSecureAction", true);
                  out.write_value(param1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  out.write_value(param2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  out.write_value(castArray(data), class$$B != null ? class$$B : (class$$B = loadClass("[B")));
                  out.write_value(param3, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                  return (byte[])in.read_value(class$$B != null ? class$$B : (class$$B = loadClass("[B")));
               }
               catch(ApplicationException appEx)
               {
                  in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                  String id = in.read_string();
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }

   /**
    * The last two-argument byte-array operation, with the same flow as action, dispatched as
    * "wsSecureAction".
    */
   public byte[] wsSecureAction(byte[] data, String param) throws RemoteException
   {
      while(true)
      {
         if(Util.isLocal(this))
         {
            // begin local optimized
            ServantObject servantObject = _servant_preinvoke("wsSecureAction", class$psdi$iface$action$MAXActionServiceRemote != null ? class$psdi$iface$action$MAXActionServiceRemote : (class$psdi$iface$action$MAXActionServiceRemote = loadClass("psdi.iface.action.MAXActionServiceRemote")));
            if(servantObject == null)
               continue; // no local servant available, retry
            try
            {
               Object[] copies;
               copies = Util.copyObjects(new Object[] {data, param}, _orb());
               data = (byte[])copies[0];
               param = (String)copies[1];
               // Runs directly on the local servant with the copied arguments.
               byte[] result = ((MAXActionServiceRemote)servantObject.servant).wsSecureAction(data, param);
               return (byte[])Util.copyObject(result, _orb());
            }
            catch(Throwable thrown)
            {
               Throwable copied = thrown;
               copied = (Throwable)Util.copyObject(copied, _orb());
               throw Util.wrapException(copied);
            }
            finally
            {
               _servant_postinvoke(servantObject);
            }
            // end local optimized
         } else
         {
            // begin non-local
            org.omg.CORBA_2_3.portable.OutputStream out = null;
            org.omg.CORBA_2_3.portable.InputStream in = null;
            try
            {
               try
               {
                  // The operation string "wsSecureAction" selects the server method; arguments
                  // follow in signature order.
                  out = (org.omg.CORBA_2_3.portable.OutputStream)_request("wsSecureAction", true);
                  out.write_value(castArray(data), class$$B != null ? class$$B : (class$$B = loadClass("[B")));
                  out.write_value(param, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String")));
                  in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                  return (byte[])in.read_value(class$$B != null ? class$$B : (class$$B = loadClass("[B")));
               }
               catch(ApplicationException appEx)
               {
                  in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                  String id = in.read_string();
                  throw new UnexpectedException(id);
               }
               catch(RemarshalException remarshal)
               {
                  continue;
               }
               finally
               {
                  // Releases the reply on every exit, including the retry taken after
                  // RemarshalException.
                  _releaseReply(in);
               }
            }
            catch(SystemException sysEx)
            {
               // Communication and other ORB failures reach the caller as a RemoteException from
               // mapSystemException.
               throw Util.mapSystemException(sysEx);
            }
            // end non-local
         }
      }
   }
}
