/*
 * Lets a client call the workflow service and the standard EJBObject operations over RMI-IIOP,
 * under the "WorkFlowServiceRemote" interface. Every method runs the same loop. When
 * `Util.isLocal` says the target is remote, it marshals the arguments into a request, invokes it
 * and unmarshals the reply. Otherwise it takes a servant from `_servant_preinvoke` and calls it
 * directly, copying arguments, results and exceptions through the ORB. The lazily filled static
 * Class fields are shared by all methods and instances, and `classForName` fills them on first
 * use.
 */
package psdi.iface.workflow;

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
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _WorkFlowServiceRemote_Stub extends Stub implements WorkFlowServiceRemote {
	/**
	 * Repository ids reported by `_ids()`, with the service interface first and its `EJBObject`
	 * base second; they are set once in the static block and never changed.
	 */
	private static final String[] _type_ids;

	/**
	 * Class caches stay null until a method first needs them. Two threads may both assign one on
	 * first use, but `Class.forName` returns the same Class for the same name, so the stored value
	 * is the same either way.
	 */
	static Class ejbHomeClass;
	static Class ejbObjectClass;
	static Class handleClass;
	static Class removeExceptionClass;
	static Class byteArrayClass;
	static Class stringClass;
	static Class workFlowServiceRemoteClass;

	static {
		_type_ids = new String[] { "RMI:psdi.iface.workflow.WorkFlowServiceRemote:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000" };
	}

	/**
	 * Returns a clone so a caller that edits the array cannot change the ids every instance
	 * shares.
	 */
	public String[] _ids() {
		return (String[]) _WorkFlowServiceRemote_Stub._type_ids.clone();
	}

	/**
	 * Casts `documentBytes` to `Serializable` for `write_value`; the cast always succeeds because
	 * Java arrays implement `Serializable`.
	 */
	private Serializable castArray(Object array) {
		return (Serializable) array;
	}

	public void remove() throws RemoteException, RemoveException {
		// Retried on remarshal and while no local servant is available.
		while (true) {
			// Remote path: the request is built fresh on each pass, so a retry after remarshal
			// never reuses a half-written stream.
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream inputStream1 = null;
				try {
					try {
						// The second argument true asks for a reply, so `_invoke` waits for the
						// server's answer or exception.
						final org.omg.CORBA.portable.OutputStream outputStream1 = this._request("remove",
								true);
						this._invoke(outputStream1);
						// A normal return means the remove succeeded; no reply body is read, and
						// `inputStream1` stays null for `_releaseReply`.
						return;
					} catch (ApplicationException clientException1) {
						// A user exception reply starts with its repository id string, which must
						// be read before the exception value itself.
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						// Only RemoveException is declared by remove(), so it is the only id
						// turned back into a typed exception; its value is read with the cached
						// RemoveException class.
						if (repoId.equals("IDL:javax/ejb/RemoveEx:1.0"))
							throw (RemoveException) inputStream1
									.read_value(
											_WorkFlowServiceRemote_Stub.removeExceptionClass != null ? _WorkFlowServiceRemote_Stub.removeExceptionClass
													: (_WorkFlowServiceRemote_Stub.removeExceptionClass = classForName("javax.ejb.RemoveException")));
						// Any other id is an exception the interface does not declare, so it is
						// reported as `UnexpectedException` carrying that id.
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						// The ORB asks for the request to be sent again, so the loop restarts and
						// re-checks whether the target is local.
						continue;
					}
				} catch (SystemException systemException1) {
					// CORBA system exceptions are not part of the Java signature, so `Util` maps
					// them to the corresponding RemoteException or runtime exception.
					throw Util.mapSystemException(systemException1);
				} finally {
					// Runs on every exit, including the `continue` after a remarshal, so no reply
					// stream is left held; on success it receives null.
					this._releaseReply(inputStream1);
				}
			} else {
				// Local path: the expected type is EJBObject because remove is declared there, not
				// on the workflow interface.
				final ServantObject servantObject = this._servant_preinvoke("remove",
						_WorkFlowServiceRemote_Stub.ejbObjectClass != null ? _WorkFlowServiceRemote_Stub.ejbObjectClass
								: (_WorkFlowServiceRemote_Stub.ejbObjectClass = classForName("javax.ejb.EJBObject")));
				// A null servant means the call cannot be made locally now; looping re-checks
				// `isLocal` and may fall back to the remote path.
				if (servantObject == null)
					continue;
				try {
					((EJBObject) servantObject.servant).remove();
					return;
				} catch (Throwable systemException2) {
					// The thrown object is copied through the ORB so the caller does not share it
					// with the servant. A copied RemoveException is rethrown as declared, and
					// anything else goes through `wrapException`.
					final Throwable throwable = (Throwable) Util.copyObject(systemException2, this._orb());
					if (throwable instanceof RemoveException)
						throw (RemoveException) throwable;
					throw Util.wrapException(throwable);
				} finally {
					// Each non-null `_servant_preinvoke` result must be released here, whether the
					// servant call returned or threw.
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}

	/**
	 * Sends `documentBytes` and then `macroBindingName` under the operation name "processWorkflow"
	 * and returns the byte array from the reply. The write order must match the order the server
	 * side reads them in.
	 */
	public byte[] processWorkflow(final byte[] documentBytes,
			final String macroBindingName) throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream inputStream1 = null;
				try {
					try {
						final org.omg.CORBA_2_3.portable.OutputStream outputStream1 = (org.omg.CORBA_2_3.portable.OutputStream) this
								._request("processWorkflow", true);
						// The byte array is written as a value type, so the cached class for "[B"
						// tells the stream its type.
						outputStream1.write_value(this.castArray(documentBytes),
								(_WorkFlowServiceRemote_Stub.byteArrayClass != null) ? _WorkFlowServiceRemote_Stub.byteArrayClass
										: (_WorkFlowServiceRemote_Stub.byteArrayClass = classForName("[B")));
						outputStream1.write_value(macroBindingName,
								(_WorkFlowServiceRemote_Stub.stringClass != null) ? _WorkFlowServiceRemote_Stub.stringClass
										: (_WorkFlowServiceRemote_Stub.stringClass = classForName("java.lang.String")));
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(outputStream1);
						// The reply is read as a value of the same byte-array class that was used
						// to write the argument.
						final byte[] returnValue = (byte[]) inputStream1
								.read_value((_WorkFlowServiceRemote_Stub.byteArrayClass != null) ? _WorkFlowServiceRemote_Stub.byteArrayClass
										: (_WorkFlowServiceRemote_Stub.byteArrayClass = classForName("[B")));
						return returnValue;
					} catch (ApplicationException clientException1) {
						// processWorkflow declares only RemoteException, so every application
						// exception reply ends as `UnexpectedException` with its repository id.
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						continue;
					}
				} catch (SystemException systemException1) {
					throw Util.mapSystemException(systemException1);
				} finally {
					this._releaseReply(inputStream1);
				}
			} else {
				// The servant must be a WorkFlowServiceRemote, since that interface declares
				// `processWorkflow`.
				final ServantObject servantObject = this._servant_preinvoke("processWorkflow",
						_WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass != null ? _WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass
								: (_WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass = classForName("psdi.iface.workflow.WorkFlowServiceRemote")));
				if (servantObject == null)
					continue;
				try {
					// Both arguments are copied in one `copyObjects` call before the servant sees
					// them, so it can change its copy of the array without touching the caller's.
					final Object[] tmpObjs = Util.copyObjects(
							new Object[] { documentBytes, macroBindingName }, this._orb());
					final byte[] arg_copy_bytes = (byte[]) tmpObjs[0];
					final String arg_copy_macroBindingName = (String) tmpObjs[1];
					final byte[] result = ((WorkFlowServiceRemote) servantObject.servant)
							.processWorkflow(arg_copy_bytes, arg_copy_macroBindingName);
					// The result is copied back so the caller gets an array the servant no longer
					// refers to.
					return (byte[]) Util.copyObject(result, this._orb());
				} catch (Throwable systemException2) {
					// The exception is copied before being wrapped, so no object the servant threw
					// reaches the caller directly.
					systemException2 = (Throwable) Util.copyObject(systemException2, this._orb());
					throw Util.wrapException(systemException2);
				} finally {
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}

	/**
	 * Marshals exactly as `processWorkflow` does (document bytes, then binding name, byte array
	 * back), but under the operation name "secureProcessWorkflow".
	 */
	public byte[] secureProcessWorkflow(final byte[] documentBytes,
			final String macroBindingName) throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream inputStream1 = null;
				try {
					try {
						final org.omg.CORBA_2_3.portable.OutputStream outputStream1 = (org.omg.CORBA_2_3.portable.OutputStream) this
								._request("secureProcessWorkflow", true);
						outputStream1.write_value(this.castArray(documentBytes),
								(_WorkFlowServiceRemote_Stub.byteArrayClass != null) ? _WorkFlowServiceRemote_Stub.byteArrayClass
										: (_WorkFlowServiceRemote_Stub.byteArrayClass = classForName("[B")));
						outputStream1.write_value(macroBindingName,
								(_WorkFlowServiceRemote_Stub.stringClass != null) ? _WorkFlowServiceRemote_Stub.stringClass
										: (_WorkFlowServiceRemote_Stub.stringClass = classForName("java.lang.String")));
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(outputStream1);
						final byte[] returnValue = (byte[]) inputStream1
								.read_value((_WorkFlowServiceRemote_Stub.byteArrayClass != null) ? _WorkFlowServiceRemote_Stub.byteArrayClass
										: (_WorkFlowServiceRemote_Stub.byteArrayClass = classForName("[B")));
						return returnValue;
					} catch (ApplicationException clientException1) {
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						continue;
					}
				} catch (SystemException systemException1) {
					throw Util.mapSystemException(systemException1);
				} finally {
					this._releaseReply(inputStream1);
				}
			} else {
				// The servant is obtained under the same interface class as `processWorkflow`,
				// with this operation name.
				final ServantObject servantObject = this._servant_preinvoke("secureProcessWorkflow",
						_WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass != null ? _WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass
								: (_WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass = classForName("psdi.iface.workflow.WorkFlowServiceRemote")));
				if (servantObject == null)
					continue;
				try {
					final Object[] tmpObjs = Util.copyObjects(
							new Object[] { documentBytes, macroBindingName }, this._orb());
					final byte[] arg_copy_bytes = (byte[]) tmpObjs[0];
					final String arg_copy_macroBindingName = (String) tmpObjs[1];
					// The servant receives only the copied arguments, never the caller's own array
					// or string.
					final byte[] result = ((WorkFlowServiceRemote) servantObject.servant)
							.secureProcessWorkflow(arg_copy_bytes, arg_copy_macroBindingName);
					return (byte[]) Util.copyObject(result, this._orb());
				} catch (Throwable systemException2) {
					systemException2 = (Throwable) Util.copyObject(systemException2, this._orb());
					throw Util.wrapException(systemException2);
				} finally {
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}

	/**
	 * Like `processWorkflow`, but with two leading strings, sent under the operation name
	 * "maxSecureProcessWorkflow".
	 */
	public byte[] maxSecureProcessWorkflow(final String trustedSystemId,
			final String trustedUserId, final byte[] documentBytes,
			final String macroBindingName) throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream inputStream1 = null;
				try {
					try {
						final org.omg.CORBA_2_3.portable.OutputStream outputStream1 = (org.omg.CORBA_2_3.portable.OutputStream) this
								._request("maxSecureProcessWorkflow", true);
						// Write order is `trustedSystemId`, `trustedUserId`, `documentBytes`,
						// `macroBindingName`; the three strings all use the cached String class.
						outputStream1.write_value(trustedSystemId,
								(_WorkFlowServiceRemote_Stub.stringClass != null) ? _WorkFlowServiceRemote_Stub.stringClass
										: (_WorkFlowServiceRemote_Stub.stringClass = classForName("java.lang.String")));
						outputStream1.write_value(trustedUserId,
								(_WorkFlowServiceRemote_Stub.stringClass != null) ? _WorkFlowServiceRemote_Stub.stringClass
										: (_WorkFlowServiceRemote_Stub.stringClass = classForName("java.lang.String")));
						outputStream1.write_value(this.castArray(documentBytes),
								(_WorkFlowServiceRemote_Stub.byteArrayClass != null) ? _WorkFlowServiceRemote_Stub.byteArrayClass
										: (_WorkFlowServiceRemote_Stub.byteArrayClass = classForName("[B")));
						outputStream1.write_value(macroBindingName,
								(_WorkFlowServiceRemote_Stub.stringClass != null) ? _WorkFlowServiceRemote_Stub.stringClass
										: (_WorkFlowServiceRemote_Stub.stringClass = classForName("java.lang.String")));
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(outputStream1);
						final byte[] returnValue = (byte[]) inputStream1
								.read_value((_WorkFlowServiceRemote_Stub.byteArrayClass != null) ? _WorkFlowServiceRemote_Stub.byteArrayClass
										: (_WorkFlowServiceRemote_Stub.byteArrayClass = classForName("[B")));
						return returnValue;
					} catch (ApplicationException clientException1) {
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						continue;
					}
				} catch (SystemException systemException1) {
					throw Util.mapSystemException(systemException1);
				} finally {
					this._releaseReply(inputStream1);
				}
			} else {
				final ServantObject servantObject = this._servant_preinvoke(
						"maxSecureProcessWorkflow",
						_WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass != null ? _WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass
								: (_WorkFlowServiceRemote_Stub.workFlowServiceRemoteClass = classForName("psdi.iface.workflow.WorkFlowServiceRemote")));
				if (servantObject == null)
					continue;
				try {
					// The four arguments are copied together, and indexes 0 to 3 of `tmpObjs`
					// follow the order of this array, which the casts below rely on.
					final Object[] tmpObjs = Util.copyObjects(new Object[] { trustedSystemId,
							trustedUserId, documentBytes, macroBindingName }, this._orb());
					final String arg_copy_trustedSystemId = (String) tmpObjs[0];
					final String arg_copy_trustedUserId = (String) tmpObjs[1];
					final byte[] arg_copy_bytes = (byte[]) tmpObjs[2];
					final String arg_copy_macroBindingName = (String) tmpObjs[3];
					final byte[] result = ((WorkFlowServiceRemote) servantObject.servant)
							.maxSecureProcessWorkflow(arg_copy_trustedSystemId, arg_copy_trustedUserId,
									arg_copy_bytes, arg_copy_macroBindingName);
					return (byte[]) Util.copyObject(result, this._orb());
				} catch (Throwable systemException2) {
					systemException2 = (Throwable) Util.copyObject(systemException2, this._orb());
					throw Util.wrapException(systemException2);
				} finally {
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}

	/**
	 * Resolves a class by name for the caches. A `ClassNotFoundException` becomes
	 * `NoClassDefFoundError`, an Error, so a missing class fails the first call that needs it
	 * without a checked exception in any signature.
	 */
	static Class classForName(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Fetches the home through the attribute operation "_get_EJBHome". The result is read as an
	 * object reference narrowed with the cached EJBHome class, not as a value.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA.portable.InputStream inputStream1 = null;
				try {
					try {
						final org.omg.CORBA.portable.OutputStream outputStream1 = this._request(
								"_get_EJBHome", true);
						inputStream1 = this._invoke(outputStream1);
						final EJBHome returnValue = (EJBHome) inputStream1.read_Object((_WorkFlowServiceRemote_Stub.ejbHomeClass != null) ? _WorkFlowServiceRemote_Stub.ejbHomeClass
								: (_WorkFlowServiceRemote_Stub.ejbHomeClass = classForName("javax.ejb.EJBHome")));
						return returnValue;
					} catch (ApplicationException clientException1) {
						inputStream1 = clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						continue;
					}
				} catch (SystemException systemException1) {
					throw Util.mapSystemException(systemException1);
				} finally {
					this._releaseReply(inputStream1);
				}
			} else {
				// The home accessor is declared on EJBObject, so that is the type the local
				// servant must have.
				final ServantObject servantObject = this._servant_preinvoke("_get_EJBHome",
						_WorkFlowServiceRemote_Stub.ejbObjectClass != null ? _WorkFlowServiceRemote_Stub.ejbObjectClass
								: (_WorkFlowServiceRemote_Stub.ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (servantObject == null)
					continue;
				try {
					final EJBHome result = ((EJBObject) servantObject.servant).getEJBHome();
					// The home is copied through the ORB before return, as with every other local
					// result.
					return (EJBHome) Util.copyObject(result, this._orb());
				} catch (Throwable systemException2) {
					systemException2 = (Throwable) Util.copyObject(systemException2, this._orb());
					throw Util.wrapException(systemException2);
				} finally {
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}

	/**
	 * Fetches the handle through the attribute operation "_get_handle".
	 */
	public Handle getHandle() throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream inputStream1 = null;
				try {
					try {
						final org.omg.CORBA.portable.OutputStream outputStream1 = this._request(
								"_get_handle", true);
						// The reply stream is cast to the CORBA 2.3 type because
						// `read_abstract_interface` is only available there.
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) this
								._invoke(outputStream1);
						// Handle is read as an abstract interface, so the reply may hold either an
						// object reference or a value.
						final Handle returnValue = (Handle) inputStream1.read_abstract_interface((_WorkFlowServiceRemote_Stub.handleClass != null) ? _WorkFlowServiceRemote_Stub.handleClass
								: (_WorkFlowServiceRemote_Stub.handleClass = classForName("javax.ejb.Handle")));
						return returnValue;
					} catch (ApplicationException clientException1) {
						inputStream1 = (org.omg.CORBA_2_3.portable.InputStream) clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						continue;
					}
				} catch (SystemException systemException1) {
					throw Util.mapSystemException(systemException1);
				} finally {
					this._releaseReply(inputStream1);
				}
			} else {
				final ServantObject servantObject = this._servant_preinvoke("_get_handle",
						_WorkFlowServiceRemote_Stub.ejbObjectClass != null ? _WorkFlowServiceRemote_Stub.ejbObjectClass
								: (_WorkFlowServiceRemote_Stub.ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (servantObject == null)
					continue;
				try {
					final Handle result = ((EJBObject) servantObject.servant).getHandle();
					return (Handle) Util.copyObject(result, this._orb());
				} catch (Throwable systemException2) {
					systemException2 = (Throwable) Util.copyObject(systemException2, this._orb());
					throw Util.wrapException(systemException2);
				} finally {
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}

	/**
	 * Fetches the key through the attribute operation "_get_primaryKey". Its type is not fixed by
	 * the interface, so the reply is read with `Util.readAny`.
	 */
	public Object getPrimaryKey() throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA.portable.InputStream inputStream1 = null;
				try {
					try {
						final org.omg.CORBA.portable.OutputStream outputStream1 = this._request(
								"_get_primaryKey", true);
						inputStream1 = this._invoke(outputStream1);
						final Object returnValue = Util.readAny(inputStream1);
						return returnValue;
					} catch (ApplicationException clientException1) {
						inputStream1 = clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						continue;
					}
				} catch (SystemException systemException1) {
					throw Util.mapSystemException(systemException1);
				} finally {
					this._releaseReply(inputStream1);
				}
			} else {
				final ServantObject servantObject = this._servant_preinvoke("_get_primaryKey",
						_WorkFlowServiceRemote_Stub.ejbObjectClass != null ? _WorkFlowServiceRemote_Stub.ejbObjectClass
								: (_WorkFlowServiceRemote_Stub.ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (servantObject == null)
					continue;
				try {
					final Object result = ((EJBObject) servantObject.servant).getPrimaryKey();
					// The key is copied so the caller cannot change the servant's own key object.
					return Util.copyObject(result, this._orb());
				} catch (Throwable systemException2) {
					systemException2 = (Throwable) Util.copyObject(systemException2, this._orb());
					throw Util.wrapException(systemException2);
				} finally {
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}

	/**
	 * Sends `obj` as a remote object reference under the operation name "isIdentical" and reads a
	 * single boolean back.
	 */
	public boolean isIdentical(final EJBObject obj) throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA.portable.InputStream inputStream1 = null;
				try {
					try {
						final org.omg.CORBA.portable.OutputStream outputStream1 = this._request(
								"isIdentical", true);
						// `writeRemoteObject` marshals `obj` by reference rather than by value.
						Util.writeRemoteObject(outputStream1, obj);
						inputStream1 = this._invoke(outputStream1);
						final boolean returnValue = inputStream1.read_boolean();
						return returnValue;
					} catch (ApplicationException clientException1) {
						inputStream1 = clientException1.getInputStream();
						final String repoId = inputStream1.read_string();
						throw new UnexpectedException(repoId);
					} catch (RemarshalException ex2) {
						continue;
					}
				} catch (SystemException systemException1) {
					throw Util.mapSystemException(systemException1);
				} finally {
					this._releaseReply(inputStream1);
				}
			} else {
				final ServantObject servantObject = this._servant_preinvoke("isIdentical",
						_WorkFlowServiceRemote_Stub.ejbObjectClass != null ? _WorkFlowServiceRemote_Stub.ejbObjectClass
								: (_WorkFlowServiceRemote_Stub.ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (servantObject == null)
					continue;
				try {
					// Only the argument needs copying; the boolean result is a primitive, so it is
					// returned directly.
					final EJBObject arg_copy_obj = (EJBObject) Util.copyObject(obj, this._orb());
					return ((EJBObject) servantObject.servant).isIdentical(arg_copy_obj);
				} catch (Throwable systemException2) {
					// Exceptions from the local `isIdentical` are copied and wrapped the same way
					// as in the other local paths.
					systemException2 = (Throwable) Util.copyObject(systemException2, this._orb());
					throw Util.wrapException(systemException2);
				} finally {
					this._servant_postinvoke(servantObject);
				}
			}
		}
	}
}
