// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** The rows of one business object that match a where clause. */
public interface MboSetRemote extends Remote {

	String getName() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	int count() throws MXException, RemoteException;

	boolean isEmpty() throws MXException, RemoteException;

	MboRemote getMbo(int index) throws MXException, RemoteException;

	MboRemote add() throws MXException, RemoteException;

	void deleteAll() throws MXException, RemoteException;

	void save() throws MXException, RemoteException;

	void reset() throws MXException, RemoteException;

	void setWhere(String where) throws MXException, RemoteException;

	void setQbe(String attribute, String value) throws MXException, RemoteException;

	/** The where clause and the query by example together, as one SQL condition. */
	String getCompleteWhere() throws MXException, RemoteException;

	void setFlag(long flag, boolean value) throws RemoteException;

	boolean isFlagSet(long flag) throws RemoteException;

	void addWarning(MXException warning) throws RemoteException;

	/** The text of the error's message in the user's language. */
	String getMessage(MXException error) throws RemoteException;

	MXException[] getWarnings() throws RemoteException;

	boolean hasWarnings() throws RemoteException;

	// the current row

	/** The current row (the first one until the set is moved), or null when there is none. */
	MboRemote getMbo() throws RemoteException;

	int getCurrentPosition() throws RemoteException;

	MboRemote moveTo(int index) throws MXException, RemoteException;

	MboRemote moveFirst() throws MXException, RemoteException;

	MboRemote moveNext() throws MXException, RemoteException;

	MboRemote movePrev() throws MXException, RemoteException;

	MboRemote moveLast() throws MXException, RemoteException;

	String getString(String attribute) throws MXException, RemoteException;

	void setValue(String attribute, String value) throws MXException, RemoteException;

	void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException;

	// rows

	MboRemote add(long accessModifier) throws MXException, RemoteException;

	MboRemote addAtEnd() throws MXException, RemoteException;

	MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException;

	void deleteAll(long accessModifier) throws MXException, RemoteException;

	void undeleteAll() throws MXException, RemoteException;

	/** Deletes the row and takes it out of the set (an added row leaves no trace). */
	void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException;

	void deleteAndRemove(MboRemote mbo, long accessModifier) throws MXException, RemoteException;

	/** Deletes the current row and takes it out of the set. */
	void deleteAndRemove() throws MXException, RemoteException;

	/** Takes the row out of the set without writing anything. */
	void remove(MboRemote mbo) throws MXException, RemoteException;

	/** The row of this object with that unique id (read from the table when not yet in the set). */
	MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;

	/** Copies every row of this set into the target set. */
	void copy(MboSetRemote target) throws MXException, RemoteException;

	void save(long accessModifier) throws MXException, RemoteException;

	void rollback() throws MXException, RemoteException;

	boolean toBeSaved() throws RemoteException;

	/** The set saves in the given unit of work. */
	void setMXTransaction(psdi.txn.MXTransaction transaction) throws RemoteException;

	psdi.txn.MXTransaction getMXTransaction() throws RemoteException;

	/** Forgets the rows read; they are read again on next use. */
	void clear() throws MXException, RemoteException;

	void close() throws MXException, RemoteException;

	void cleanup() throws MXException, RemoteException;

	// selection

	Vector<MboRemote> getSelection() throws MXException, RemoteException;

	void selectAll() throws MXException, RemoteException;

	void unselectAll() throws MXException, RemoteException;

	void select(int index) throws MXException, RemoteException;

	void select(int index, int count) throws MXException, RemoteException;

	void select(Vector<Integer> indexes) throws MXException, RemoteException;

	// query

	String getWhere() throws RemoteException;

	void setUserWhere(String where) throws MXException, RemoteException;

	String getUserWhere() throws RemoteException;

	String getQbeWhere() throws MXException, RemoteException;

	String getUserAndQbeWhere() throws MXException, RemoteException;

	/** Condition naming the selected rows by their unique ids. */
	String getSelectionWhere() throws MXException, RemoteException;

	void resetQbe() throws MXException, RemoteException;

	void setQbeExactMatch(boolean exact) throws MXException, RemoteException;

	void setQbeExactMatch(String exact) throws MXException, RemoteException;

	void setOrderBy(String orderBy) throws MXException, RemoteException;

	String getOrderBy() throws RemoteException;

	/** The order the user chose in the list (as setOrderBy). */
	void setSetOrderByForUI(String orderBy) throws MXException, RemoteException;

	// context

	MboRemote getOwner() throws RemoteException;

	void setOwner(MboRemote owner) throws MXException, RemoteException;

	/** Name of the relationship the set was got by (empty for a set of its own). */
	String getRelationName() throws MXException, RemoteException;

	String getRelationship() throws MXException, RemoteException;

	/** Sets the set's relationship where clause (with :attr binds from its owner). */
	void setRelationship(String where) throws MXException, RemoteException;

	boolean isBasedOn(String objectName) throws RemoteException;

	String getApp() throws RemoteException;

	void setApp(String app) throws RemoteException;

	void setInsertOrg(String orgid) throws MXException, RemoteException;

	void setInsertSite(String siteid) throws MXException, RemoteException;

	/** The stand-in keeps no method rights: every method may be called. */
	void checkMethodAccess(String method) throws MXException, RemoteException;

	MboSetInfo getMboSetInfo() throws RemoteException;

	/** A condition of the application, joined to the set's where clause. */
	void setAppWhere(String where) throws MXException, RemoteException;

	String getAppWhere() throws RemoteException;

	psdi.security.ProfileRemote getProfile() throws MXException, RemoteException;

	/** The stand-in keeps no electronic signatures: no transaction id. */
	String getESigTransactionId() throws RemoteException;

	void setLastESigTransId(String id) throws RemoteException;

	void setTableDomainLookup(boolean lookup) throws RemoteException;

	/** A row of the object that belongs to no set's rows (to read defaults and field rules). */
	MboRemote getZombie() throws RemoteException;
}
