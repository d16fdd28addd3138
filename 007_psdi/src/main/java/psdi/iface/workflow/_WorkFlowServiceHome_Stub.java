/*
 * Acts as the client-side RMI-IIOP proxy for the WorkFlowServiceHome bean home, covering the
 * inherited EJBHome operations plus create. Every method runs the same retry loop: if the target
 * is remote, it marshals a CORBA request, sends it and decodes either the result or an exception
 * reply; if the target is in-process, it calls the servant directly between _servant_preinvoke and
 * _servant_postinvoke. The static Class fields form a lazily filled cache shared by all instances,
 * and _type_ids tells the ORB which interfaces the stub claims.
 */
package psdi.iface.workflow;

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

public class _WorkFlowServiceHome_Stub extends Stub implements WorkFlowServiceHome {

	/**
	 * The Class fields below start null and are filled by loadClass the first time a method needs
	 * them, then reused by every instance.
	 */
	static Class ejbMetaDataClass;

	/**
	 * Expected servant type for the four inherited EJBHome operations on the local path.
	 */
	static Class ejbHomeClass;

	/**
	 * Expected servant type only for create, which is declared on WorkFlowServiceHome rather than
	 * EJBHome.
	 */
	static Class workFlowServiceHomeClass;

	/**
	 * Used to deserialize a RemoveException from an exception reply in either remove overload.
	 */
	static Class removeExceptionClass;

	/**
	 * Passed to read_abstract_interface when decoding the getHomeHandle reply.
	 */
	static Class homeHandleClass;

	/**
	 * Used to deserialize a CreateException from an exception reply in create.
	 */
	static Class createExceptionClass;

	/**
	 * Passed to read_Object so the returned reference is narrowed to the remote interface.
	 */
	static Class workFlowServiceRemoteClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline
	 * ternaries that call it need no try/catch.
	 */
	static Class loadClass(final String theClassName) {
		try {
			return Class.forName(theClassName);
		} catch (final ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Repository ids, most-derived interface first then EJBHome; the ORB consults these when
	 * checking what type this reference supports.
	 */
	private static final String[] _type_ids = {
			"RMI:psdi.iface.workflow.WorkFlowServiceHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000" };

	/**
	 * Returns a clone so callers cannot alter the shared static array.
	 */
	public String[] _ids() {
		return (String[]) _type_ids.clone();
	}

	/**
	 * The loop leaves only by return or throw; continue repeats the call after a
	 * RemarshalException or when local dispatch is refused.
	 */
	@Override
	public EJBMetaData getEJBMetaData() throws RemoteException {
		do {
			// A false result from Util.isLocal means the object lives outside this ORB's process,
			// so the request must travel over the wire.
			if (!Util.isLocal(this)) {
				InputStream inStream = null;
				try {
					try {
						// The true flag marks the request as expecting a reply, which _invoke then
						// returns.
						final OutputStream outStream = _request("_get_EJBMetaData", true);
						inStream = (InputStream) this._invoke(outStream);
						return (EJBMetaData) inStream.read_value(
								(psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbMetaDataClass == null)
										? (psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbMetaDataClass = loadClass(
												"javax.ejb.EJBMetaData"))
										: psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbMetaDataClass);
					} catch (final ApplicationException ex) {
						// The exception reply begins with a repository id string; this method
						// declares no application exception, so any id becomes
						// UnexpectedException.
						inStream = (InputStream) ex.getInputStream();
						final String id = inStream.read_string();
						throw new UnexpectedException(id);
					} catch (final RemarshalException remarshalEx) {
						// the request has to be sent again
						continue;
					} finally {
						// Runs on every exit from the inner try, including the continue, so the
						// reply is released before any retry.
						this._releaseReply(inStream);
					}
				} catch (final SystemException sysEx) {
					// Util.mapSystemException converts the CORBA system exception into a
					// RemoteException for the caller.
					throw Util.mapSystemException(sysEx);
				}
			}

			// A null return means the servant cannot be used locally at this moment; the loop then
			// retries, checking isLocal again.
			final ServantObject so = this._servant_preinvoke("_get_EJBMetaData",
					(psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass == null)
							? (psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass = loadClass("javax.ejb.EJBHome"))
							: psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass);
			if (so == null) {
				continue;
			}

			try {
				// The result passes through Util.copyObject with this stub's ORB, giving the
				// caller the same by-value semantics as a remote return.
				final EJBMetaData r = (EJBMetaData) Util.copyObject(((EJBHome) so.servant).getEJBMetaData(),
						this._orb());
				return r;
			} catch (final Throwable thrown) {
				// The thrown exception is copied too, then Util.wrapException turns it into what
				// this method's signature allows.
				final Throwable exCopy = (Throwable) Util.copyObject(thrown, this._orb());
				throw Util.wrapException(exCopy);
			} finally {
				// Always pairs with the successful _servant_preinvoke, whether the call returned
				// or threw.
				this._servant_postinvoke(so);
			}
		} while (true);
	}

	@Override
	public HomeHandle getHomeHandle() throws RemoteException {
		do {
			if (!Util.isLocal(this)) {
				InputStream inStream = null;
				try {
					try {
						final OutputStream outStream = _request("_get_homeHandle", true);
						inStream = (InputStream) this._invoke(outStream);
						// read_abstract_interface is used because a HomeHandle may arrive either
						// as an object reference or as a value.
						return (HomeHandle) inStream
								.read_abstract_interface((psdi.iface.workflow._WorkFlowServiceHome_Stub.homeHandleClass == null)
										? (psdi.iface.workflow._WorkFlowServiceHome_Stub.homeHandleClass = loadClass(
												"javax.ejb.HomeHandle"))
										: psdi.iface.workflow._WorkFlowServiceHome_Stub.homeHandleClass);
					} catch (final ApplicationException ex) {
						inStream = (InputStream) ex.getInputStream();
						final String id = inStream.read_string();
						throw new UnexpectedException(id);
					} catch (final RemarshalException remarshalEx) {
						continue;
					} finally {
						this._releaseReply(inStream);
					}
				} catch (final SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				}
			}

			final ServantObject so = this._servant_preinvoke("_get_homeHandle",
					(psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass == null)
							? (psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass = loadClass("javax.ejb.EJBHome"))
							: psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass);
			if (so == null) {
				continue;
			}

			try {
				final HomeHandle r = (HomeHandle) Util.copyObject(((EJBHome) so.servant).getHomeHandle(), this._orb());
				return r;
			} catch (final Throwable thrown) {
				final Throwable exCopy = (Throwable) Util.copyObject(thrown, this._orb());
				throw Util.wrapException(exCopy);
			} finally {
				this._servant_postinvoke(so);
			}
		} while (true);
	}

	@Override
	public void remove(final Object primaryKey) throws RemoteException, RemoveException {
		do {
			if (!Util.isLocal(this)) {
				InputStream inStream = null;
				try {
					try {
						// The parameter type is part of the operation name so the server can tell
						// the two remove overloads apart.
						final OutputStream outStream = _request("remove__java_lang_Object", true);
						// The key's static type is Object, so it is written as a CORBA any
						// carrying its own type.
						Util.writeAny(outStream, primaryKey);
						this._invoke(outStream);
						return;
					} catch (final ApplicationException ex) {
						inStream = (InputStream) ex.getInputStream();
						final String id = inStream.read_string();
						// Only the RemoveException id is declared; a reply with that id yields the
						// deserialized RemoveException, while any other id becomes
						// UnexpectedException.
						if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
							throw (RemoveException) inStream.read_value(
									(psdi.iface.workflow._WorkFlowServiceHome_Stub.removeExceptionClass == null)
											? (psdi.iface.workflow._WorkFlowServiceHome_Stub.removeExceptionClass = loadClass(
													"javax.ejb.RemoveException"))
											: psdi.iface.workflow._WorkFlowServiceHome_Stub.removeExceptionClass);
						}
						throw new UnexpectedException(id);
					} catch (final RemarshalException remarshalEx) {
						continue;
					} finally {
						this._releaseReply(inStream);
					}
				} catch (final SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				}
			}

			final ServantObject so = this._servant_preinvoke("remove__java_lang_Object",
					(psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass == null)
							? (psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass = loadClass("javax.ejb.EJBHome"))
							: psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass);
			if (so == null) {
				continue;
			}

			try {
				// The key is copied before the servant sees it, matching what a remote call would
				// deliver.
				final Object primaryKeyCopy = Util.copyObject(primaryKey, this._orb());
				((EJBHome) so.servant).remove(primaryKeyCopy);
				return;
			} catch (final Throwable thrown) {
				final Throwable exCopy = (Throwable) Util.copyObject(thrown, this._orb());
				// RemoveException is declared by this method and is rethrown unchanged; every
				// other throwable is wrapped.
				if (exCopy instanceof RemoveException) {
					throw (RemoveException) exCopy;
				}
				throw Util.wrapException(exCopy);
			} finally {
				this._servant_postinvoke(so);
			}
		} while (true);
	}

	@Override
	public void remove(final Handle handle) throws RemoteException, RemoveException {
		do {
			if (!Util.isLocal(this)) {
				InputStream inStream = null;
				try {
					try {
						final OutputStream outStream = _request("remove__javax_ejb_Handle", true);
						// The handle is written as an abstract interface, which lets it travel as
						// a reference or as a value.
						Util.writeAbstractObject(outStream, handle);
						this._invoke(outStream);
						return;
					} catch (final ApplicationException ex) {
						inStream = (InputStream) ex.getInputStream();
						final String id = inStream.read_string();
						// As in the Object overload, only the RemoveException id is decoded as a
						// typed exception.
						if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
							throw (RemoveException) inStream.read_value(
									(psdi.iface.workflow._WorkFlowServiceHome_Stub.removeExceptionClass == null)
											? (psdi.iface.workflow._WorkFlowServiceHome_Stub.removeExceptionClass = loadClass(
													"javax.ejb.RemoveException"))
											: psdi.iface.workflow._WorkFlowServiceHome_Stub.removeExceptionClass);
						}
						throw new UnexpectedException(id);
					} catch (final RemarshalException remarshalEx) {
						continue;
					} finally {
						this._releaseReply(inStream);
					}
				} catch (final SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				}
			}

			final ServantObject so = this._servant_preinvoke("remove__javax_ejb_Handle",
					(psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass == null)
							? (psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass = loadClass("javax.ejb.EJBHome"))
							: psdi.iface.workflow._WorkFlowServiceHome_Stub.ejbHomeClass);
			if (so == null) {
				continue;
			}

			try {
				final Handle handleCopy = (Handle) Util.copyObject(handle, this._orb());
				((EJBHome) so.servant).remove(handleCopy);
				return;
			} catch (final Throwable thrown) {
				final Throwable exCopy = (Throwable) Util.copyObject(thrown, this._orb());
				if (exCopy instanceof RemoveException) {
					throw (RemoveException) exCopy;
				}
				throw Util.wrapException(exCopy);
			} finally {
				this._servant_postinvoke(so);
			}
		} while (true);
	}

	@Override
	public WorkFlowServiceRemote create() throws CreateException, RemoteException {
		do {
			if (!Util.isLocal(this)) {
				InputStream inStream = null;
				try {
					try {
						final OutputStream outStream = _request("create", true);
						inStream = (InputStream) this._invoke(outStream);
						// read_Object with the interface class returns a reference already
						// narrowed to WorkFlowServiceRemote.
						return (WorkFlowServiceRemote) inStream
								.read_Object((psdi.iface.workflow._WorkFlowServiceHome_Stub.workFlowServiceRemoteClass == null)
										? (psdi.iface.workflow._WorkFlowServiceHome_Stub.workFlowServiceRemoteClass = loadClass("psdi.iface.workflow.WorkFlowServiceRemote"))
										: psdi.iface.workflow._WorkFlowServiceHome_Stub.workFlowServiceRemoteClass);
					} catch (final ApplicationException ex) {
						inStream = (InputStream) ex.getInputStream();
						final String id = inStream.read_string();
						// CreateException is the only declared application exception here; for
						// example, a CreateEx reply is rethrown as CreateException, while a
						// RemoveEx id would become UnexpectedException.
						if (id.equals("IDL:javax/ejb/CreateEx:1.0")) {
							throw (CreateException) inStream.read_value(
									(psdi.iface.workflow._WorkFlowServiceHome_Stub.createExceptionClass == null)
											? (psdi.iface.workflow._WorkFlowServiceHome_Stub.createExceptionClass = loadClass(
													"javax.ejb.CreateException"))
											: psdi.iface.workflow._WorkFlowServiceHome_Stub.createExceptionClass);
						}
						throw new UnexpectedException(id);
					} catch (final RemarshalException remarshalEx) {
						continue;
					} finally {
						this._releaseReply(inStream);
					}
				} catch (final SystemException sysEx) {
					throw Util.mapSystemException(sysEx);
				}
			}

			// The expected type is WorkFlowServiceHome, because the servant must implement create.
			final ServantObject so = this._servant_preinvoke("create",
					(psdi.iface.workflow._WorkFlowServiceHome_Stub.workFlowServiceHomeClass == null)
							? (psdi.iface.workflow._WorkFlowServiceHome_Stub.workFlowServiceHomeClass = loadClass("psdi.iface.workflow.WorkFlowServiceHome"))
							: psdi.iface.workflow._WorkFlowServiceHome_Stub.workFlowServiceHomeClass);
			if (so == null) {
				continue;
			}

			try {
				// create takes no arguments, so only the returned reference needs copying
				// afterwards.
				final WorkFlowServiceRemote r = ((WorkFlowServiceHome) so.servant).create();
				final WorkFlowServiceRemote rCopy = (WorkFlowServiceRemote) Util.copyObject(r, this._orb());
				return rCopy;
			} catch (final Throwable thrown) {
				final Throwable exCopy = (Throwable) Util.copyObject(thrown, this._orb());
				// A CreateException from the servant keeps its type; any other throwable goes
				// through wrapException.
				if (exCopy instanceof CreateException) {
					throw (CreateException) exCopy;
				}
				throw Util.wrapException(exCopy);
			} finally {
				this._servant_postinvoke(so);
			}
		} while (true);
	}
}
