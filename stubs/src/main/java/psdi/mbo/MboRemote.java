// Stand-in for the platform's interface of the same name (the platform is not in the repository).
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** One row of a business object. */
public interface MboRemote extends Remote {

	String getName() throws RemoteException;

	UserInfo getUserInfo() throws RemoteException;

	String getString(String attribute) throws MXException, RemoteException;

	void setValue(String attribute, String value) throws MXException, RemoteException;

	/** The set named by a relationship of this object (MAXRELATIONSHIP), bound to this row. */
	MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

	void delete() throws MXException, RemoteException;

	void select() throws MXException, RemoteException;

	boolean isSelected() throws RemoteException;

	// values

	int getInt(String attribute) throws MXException, RemoteException;

	long getLong(String attribute) throws MXException, RemoteException;

	double getDouble(String attribute) throws MXException, RemoteException;

	float getFloat(String attribute) throws MXException, RemoteException;

	boolean getBoolean(String attribute) throws MXException, RemoteException;

	Date getDate(String attribute) throws MXException, RemoteException;

	byte[] getBytes(String attribute) throws MXException, RemoteException;

	boolean isNull(String attribute) throws MXException, RemoteException;

	void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, boolean value) throws MXException, RemoteException;

	void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, int value) throws MXException, RemoteException;

	void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, long value) throws MXException, RemoteException;

	void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, double value) throws MXException, RemoteException;

	void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, float value) throws MXException, RemoteException;

	void setValue(String attribute, float value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, Date value) throws MXException, RemoteException;

	void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException;

	void setValue(String attribute, byte[] value, long accessModifier) throws MXException, RemoteException;

	void setValueNull(String attribute) throws MXException, RemoteException;

	void setValueNull(String attribute, long accessModifier) throws MXException, RemoteException;

	MboValueData getMboValueData(String attribute) throws MXException, RemoteException;

	MaxType getMboInitialValue(String attribute) throws MXException, RemoteException;

	/** The value as read from the table (as first set, on a new row). */
	MaxType getInitialValue(String attribute) throws MXException, RemoteException;

	MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException;

	MboData getMboData(String[] attributes) throws MXException, RemoteException;

	/** The values of the attribute's domain. */
	MboSetRemote getList(String attribute) throws MXException, RemoteException;

	String[] getDomainIDs(String attribute) throws MXException, RemoteException;

	/** Copies the source row's attributes into this row's attributes of the same position. */
	void copyValue(MboRemote source, String[] sourceAttributes, String[] attributes, long accessModifier)
			throws MXException, RemoteException;

	// the row in its set

	MboSetRemote getThisMboSet() throws RemoteException;

	/** The row whose relationship holds this row's set, or null. */
	MboRemote getOwner() throws RemoteException;

	/** An ad-hoc related set of objectName rows matching where (:attr binds from this row), kept under name. */
	MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;

	/** An ad-hoc set of all objectName rows, kept under name. */
	MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException;

	long getUniqueIDValue() throws MXException, RemoteException;

	/** The values of the table's primary key columns (the unique id when it has none). */
	KeyValue getKeyValue() throws MXException, RemoteException;

	boolean isBasedOn(String objectName) throws RemoteException;

	String getInsertOrganization() throws MXException, RemoteException;

	String getInsertSite() throws MXException, RemoteException;

	String getUserName() throws RemoteException;

	/** The site of the row, else its organization, to read an organization or site setting with. */
	String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException;

	// state

	boolean toBeAdded() throws RemoteException;

	boolean toBeDeleted() throws RemoteException;

	boolean toBeUpdated() throws RemoteException;

	boolean thisToBeUpdated() throws RemoteException;

	boolean toBeSaved() throws RemoteException;

	boolean toBeValidated() throws RemoteException;

	boolean isNew() throws RemoteException;

	boolean isModified() throws RemoteException;

	boolean isModified(String attribute) throws MXException, RemoteException;

	void setModified(boolean modified) throws RemoteException;

	boolean isZombie() throws RemoteException;

	/** The unit of work the row's set saves in. */
	psdi.txn.MXTransaction getMXTransaction() throws RemoteException;

	void validate() throws MXException, RemoteException;

	void delete(long accessModifier) throws MXException, RemoteException;

	void undelete() throws MXException, RemoteException;

	void unselect() throws MXException, RemoteException;

	/** A copy of this row (its changed and read values) added to its set. */
	MboRemote duplicate() throws MXException, RemoteException;

	/** A copy of this row added to its own set. */
	MboRemote copy() throws MXException, RemoteException;

	/** A copy of this row added to the given set. */
	MboRemote copy(MboSetRemote target) throws MXException, RemoteException;

	// flags and access

	void setFlag(long flag, boolean value) throws RemoteException;

	boolean isFlagSet(long flag) throws RemoteException;

	void setFieldFlag(String attribute, long flag, boolean value) throws MXException, RemoteException;

	void setFieldFlag(String[] attributes, long flag, boolean value) throws MXException, RemoteException;

	void setPropagateKeyFlag(boolean value) throws MXException, RemoteException;

	/** The stand-in keeps no signature-option rights: every option is granted. */
	boolean sigOptionAccessAuthorized(String option) throws MXException, RemoteException;

	boolean sigopGranted(String option) throws MXException, RemoteException;
}
