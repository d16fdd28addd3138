// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.WorkflowDirector;

/**
 * A bean bound to a set: the set of its own object, the set a relationship names from the
 * current row of its parent bean, or the application's main set when it names neither. It has a
 * current row, a selection (the set's selected rows) and a query by example. Nothing is drawn, so
 * refreshing does nothing; listeners are told of changes.
 */
public class DataBean implements DataBeanListener {

	public static final int EVENT_HANDLED = 1;
	public static final int EVENT_CONTINUE = 2;
	public static final int EVENT_STOP_ALL = 0;
	/** The category of the bean's lines in the web client's log. */
	public static final String LOG_CATEGORY = "webclient";

	protected AppInstance app;
	protected WebClientSession clientSession;
	protected SessionContext sessionContext;
	protected DataBean parent;
	protected ControlInstance creator;
	protected WebClientEvent creatingEvent;
	protected String mboName;
	protected String parentRelationship;
	protected MboSetRemote mboSetRemote;
	protected Hashtable<String, String> qbeAttributes = new Hashtable<String, String>();
	protected TableStateFlags tableStateFlags = new TableStateFlags();
	protected Vector<DataBeanListener> listeners = new Vector<DataBeanListener>();
	protected String returnAttribute;
	protected String returnComponentId;
	protected int startrow;
	protected boolean hasTableData;
	protected boolean esigvalidated;
	protected boolean alwaysSelected;
	protected boolean screenDesignMode;
	protected boolean mbosetfromzombie;
	protected int dialogReferences;
	protected String appWhere;
	/** The id of the application the bean belongs to. */
	protected String appName;
	protected int currentRow;
	/** What the current row held when the dialog was opened (the attributes the bean shows). */
	protected MboData currentRecordData;
	protected boolean recChanged;
	protected Hashtable<Object, Object> boundInputs = new Hashtable<Object, Object>();
	protected ComponentInstance returnComponent;
	/** The rows the table shows, from startrow on. */
	protected List<MboRemote> tableData = new AbstractList<MboRemote>() {
		public MboRemote get(int index) {
			return getMbo(startrow + index);
		}

		public int size() {
			try {
				return Math.max(0, count() - startrow);
			} catch (MXException | RemoteException e) {
				return 0;
			}
		}
	};
	private Map<String, String> savedQbe;
	/** A query by example was set since the set was last read. */
	private boolean qbeChanged;
	/** The parent's row the set of a relationship was read from. */
	private MboRemote parentRow;
	/** The rows the sets had added (and values set) before the event that set the bean up: a cancel of its dialog keeps them. */
	private long rowsAddedBefore;
	/** Each set the bean has shown (a bean on a relationship shows that of each parent row it was on). */
	private final List<MboSetRemote> setsShown = new java.util.ArrayList<MboSetRemote>();
	private String id;
	private String pageMadeOn; // the page current (or dialog being opened) when the bean was set up

	/** Binds the bean to its application and object, then sets it up and initializes it as the web client does. */
	public void setupBean(AppInstance app, String id, String mboName) throws MXException, RemoteException {
		setupBean(app, id, mboName, null, null);
	}

	/**
	 * Binds the bean as a dialog or data source that the parent bean loads during an event. A name
	 * ":RELATIONSHIP" binds it to that relationship of the parent's current row.
	 */
	public void setupBean(AppInstance app, String id, String mboName, DataBean parent, WebClientEvent creatingEvent)
			throws MXException, RemoteException {
		this.app = app;
		this.clientSession = app.getClientSession();
		this.appName = app.getId();
		this.id = id;
		this.pageMadeOn = app.getCurrentPageId();
		this.parent = parent == this ? null : parent;
		this.creatingEvent = creatingEvent;
		if (creatingEvent != null)
			this.creator = creatingEvent.getSourceControlInstance();
		if (app.getOpeningControl(id) != null)
			// a dialog's bean is created by the dialog's own control
			this.creator = app.getOpeningControl(id);
		if (mboName != null && mboName.startsWith(":"))
			this.parentRelationship = mboName.substring(1);
		else
			this.mboName = mboName;
		if (this.parent != null)
			this.parent.addListener(this);
		setupBean(clientSession);
		rowsAddedBefore = clientSession == null ? psdi.mbo.MboSet.rowsAdded() : clientSession.getRowsAddedBeforeEvent();
		getMboSet();
		initialize();
		addDialogRow();
	}

	/**
	 * A dialog on an object without a table holds the record the user fills: when it opens, its
	 * set gets one new row (at the base initialize, else after the bean's own) unless it holds one
	 * to be saved; on a relationship it is added through the parent row's set, so that row owns it.
	 */
	private void addDialogRow() throws MXException, RemoteException {
		if (app != null && app.isOpening(id)
				&& !hasTable(parentRelationship != null && getMboSet() != null ? getMboSet().getName() : this.mboName)
				&& (isEmpty() || !getMboSet().toBeSaved()))
			insert();
	}

	/** Whether an object keeps its rows in a table (a bean on a relationship or on the application's set does). */
	private static boolean hasTable(String object) {
		if (object == null || object.isEmpty())
			return true;
		try (java.sql.Connection c = MXServer.getMXServer().getDBConnection();
				java.sql.ResultSet rs = c.getMetaData().getTables(null, null, object.toUpperCase(), null)) {
			return rs.next();
		} catch (java.sql.SQLException | MXException e) {
			return true;
		}
	}

	/** The web client hands the bean its session first; beans add their own setup here. */
	public void setupBean(WebClientSession clientSession) {
		setup(clientSession);
	}

	/** Sets the bean up in a session: a bean made by the code itself takes the session's application. */
	public void setupBean(SessionContext sessionContext) {
		setup(sessionContext);
	}

	private void setup(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
		if (clientSession == null)
			clientSession = (WebClientSession) sessionContext;
		if (app == null)
			app = sessionContext.getCurrentApp();
		if (appName == null && app != null)
			appName = app.getId();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreator(ControlInstance creator) {
		this.creator = creator;
	}

	/** Binds the bean to a relationship of another bean's current row. */
	public void setParent(DataBean parent, String relationship) {
		this.parent = parent;
		this.parentRelationship = relationship;
		resetDataBean();
		if (parent != null)
			parent.addListener(this);
	}

	public MXSession getMXSession() {
		return clientSession.getMXSession();
	}

	protected void initialize() throws MXException, RemoteException {
		addDialogRow();
	}

	public String getId() {
		return id;
	}

	public AppInstance getApp() {
		return app;
	}

	public DataBean getParent() {
		return parent;
	}

	public ControlInstance getCreator() {
		return creator;
	}

	public WebClientSession getWebClientSession() {
		return clientSession;
	}

	public String getMboName() throws MXException, RemoteException {
		return mboName != null ? mboName : getMboSet() == null ? null : getMboSet().getName();
	}

	public void setReturnAttribute(String attribute) {
		returnAttribute = attribute;
	}

	public String getReturnAttribute() {
		return returnAttribute;
	}

	public void setReturnComponentId(String id) {
		returnComponentId = id;
	}

	/** A lookup's pick comes back: the return attribute of the current row takes the same attribute of the row picked. */
	public int returnLookupValue(MboRemote picked) throws MXException {
		String attribute = getReturnAttribute();
		if (picked != null && attribute != null)
			setValue(attribute, picked);
		return EVENT_HANDLED;
	}

	public void setReturnComponent(ComponentInstance component) {
		returnComponent = component;
	}

	/** The component a lookup returns its value to: the one set, else the source of the event that opened the bean. */
	public ComponentInstance getReturnComponent() {
		if (returnComponent != null)
			return returnComponent;
		WebClientEvent event = creatingEvent != null ? creatingEvent : clientSession.getCurrentEvent();
		return event == null ? null : event.getSourceComponentInstance();
	}

	/** A component bound to an attribute of the bean is made known to it. */
	public void bindComponent(BoundComponentInstance component) {
	}

	/** A value typed into a component: it is set on the current row. */
	public void setValueFromComponent(BoundComponentInstance component, WebClientEvent event, String value)
			throws MXException {
		setValue(component.getProperty("dataattribute"), value);
	}

	/** After a value was set on the current row: nothing is drawn. */
	protected void afterSetValue(String attribute) throws RemoteException, MXException {
	}

	// ---- the set

	/** The set the bean is bound to: its relationship of the parent's row, its own object, or the application's. */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		if (mboSetRemote != null)
			return mboSetRemote;
		if (parentRelationship != null && parent != null)
			return parent.getMbo() == null ? null : parent.getMbo().getMboSet(parentRelationship);
		if (mboName == null || mboName.isEmpty())
			return app.getAppBean() == this || app.getAppBean() == null ? null : app.getAppBean().getMboSet();
		MboSetRemote set = MXServer.getMXServer().getMboSet(mboName, clientSession.getUserInfo());
		// a plain in-memory set (no set class of its own to fill it) comes to a dialog with its row
		if (app != null && app.isOpening(id) && set.getClass() == psdi.mbo.NonPersistentMboSet.class && set.isEmpty())
			set.add();
		return set;
	}

	/** The bean's set, read when first asked for and again when the parent moved to another row (a
	 * bean bound to a relationship of the parent's current row); the bean starts at the set's current row (a row the bean added). */
	public MboSetRemote getMboSet() throws MXException, RemoteException {
		if (parentRelationship != null && parent != null && mboSetRemote != null && parent.getMbo() != parentRow)
			resetDataBean();
		if (mboSetRemote == null) {
			if (parentRelationship != null && parent != null)
				parentRow = parent.getMbo();
			mboSetRemote = getMboSetRemote();
			if (mboSetRemote != null && mboSetRemote.getApp() == null && app != null)
				mboSetRemote.setApp(app.getId());
			if (mboSetRemote != null && mboSetRemote.getCurrentPosition() > 0 && mboSetRemote.getMbo(mboSetRemote.getCurrentPosition()) != null)
				currentRow = mboSetRemote.getCurrentPosition(); // not past the end, where a loop of the code left it
		}
		if (mboSetRemote != null && !setsShown.contains(mboSetRemote)) // also a set the bean's own code gave it
			setsShown.add(mboSetRemote);
		return mboSetRemote;
	}

	/** The set the bean holds now, none when it has not read one. */
	public MboSetRemote getHeldMboSet() {
		return mboSetRemote;
	}

	/** The set a download of the bean's rows reads: the bean's set. */
	public MboSetRemote getRemoteForDownload() throws MXException, RemoteException {
		return getMboSet();
	}

	/** Drops the bean's set so that it is read again when next asked for. */
	public void resetDataBean() {
		mboSetRemote = null;
		currentRow = 0;
	}

	public void clearBean() {
		resetDataBean();
	}

	public int count() throws MXException, RemoteException {
		return getMboSet() == null ? 0 : getMboSet().count();
	}

	public boolean isEmpty() throws MXException, RemoteException {
		return getMboSet() == null || getMboSet().isEmpty();
	}

	/** Queries the set again (with the bean's query by example) and moves to its first row. */
	public void reset() throws MXException {
		qbeChanged = false;
		try {
			if (getMboSet() != null)
				getMboSet().reset();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
		currentRow = 0;
		fireStructureChangedEvent();
	}

	/**
	 * Shows the table's rows again: read again (a relationship's as its owner reads it), unless its
	 * own rows hold something to save, or the table is a set of its own whose rows or the sets read
	 * below them do.
	 */
	public void reloadTable() throws MXException {
		if (toBeSaved() || mboSetRemote instanceof psdi.mbo.MboSet && ((psdi.mbo.MboSet) mboSetRemote).getOwner() == null && ((psdi.mbo.MboSet) mboSetRemote).holdsChanges())
			fireStructureChangedEvent();
		else
			reset();
	}

	/** Redraws the table: the related sets of its rows that hold nothing to save are read again when next asked for. */
	public void refreshTable() {
		if (mboSetRemote instanceof psdi.mbo.MboSet)
			((psdi.mbo.MboSet) mboSetRemote).resetRelated();
	}

	protected void invalidateTableData() {
	}

	public void setUserWhere(String where) throws MXException, RemoteException {
		getMboSet().setUserWhere(where);
	}

	public void setAppWhere(String where) throws MXException, RemoteException {
		appWhere = where;
		getMboSet().setWhere(where);
	}

	public String getCompleteWhere() throws MXException, RemoteException {
		return getMboSet().getCompleteWhere();
	}

	public void save() throws MXException {
		try {
			getMboSet().save();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
	}

	/** Saves the set of a row. */
	public void save(MboRemote mbo) throws MXException, RemoteException {
		mbo.getThisMboSet().save();
	}

	public void setOrderBy(String orderBy) throws MXException, RemoteException {
		getMboSet().setOrderBy(orderBy);
	}

	/** The values an attribute of the row may take (its value list). */
	public synchronized MboSetRemote getList(int row, String attribute) throws MXException, RemoteException {
		MboRemote mbo = getMbo(row);
		return mbo == null ? null : mbo.getList(attribute);
	}

	public MboSetRemote getList(String attribute) throws MXException, RemoteException {
		return getList(currentRow, attribute);
	}

	/** The bean's set works for the bean's application. */
	protected void setApp() throws RemoteException {
		setApp(app == null ? null : app.getId());
	}

	/** The application the bean's set works for (its security and defaults). */
	public void setApp(String appName) throws RemoteException {
		if (mboSetRemote != null)
			mboSetRemote.setApp(appName);
	}

	/** Queries all rows: the query by example is cleared. */
	public void queryAllRecs() throws MXException, RemoteException {
		clearfilter();
	}

	/** Reads the rows of the table: their count. */
	public int fetchTableData() throws MXException, RemoteException {
		return count();
	}

	/** The query by example a list starts with: none. */
	public synchronized void setQbeDefaults() {
	}

	/** Nothing is drawn: refreshing reads nothing. */
	public void doRefresh() throws MXException, RemoteException {
	}

	/** Reads the current row for the page: true when there is one. */
	public synchronized boolean fetchRecordData() throws MXException, RemoteException {
		return getMbo() != null;
	}

	public void close() {
		cleanup();
	}

	public boolean toBeSaved() throws MXException {
		try {
			return getMboSet() != null && getMboSet().toBeSaved();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
	}

	// ---- rows

	/** The current row, or null when there is none or the set cannot be read. */
	public MboRemote getMbo() {
		MboRemote mbo = getMbo(currentRow);
		try { // the bean's row is past the set that code read again and moved in: the set's current row
			if (mbo == null && currentRow > 0 && mboSetRemote != null && mboSetRemote.getCurrentPosition() >= 0
					&& mboSetRemote.getCurrentPosition() < currentRow && getMbo(mboSetRemote.getCurrentPosition()) != null)
				mbo = getMbo(currentRow = mboSetRemote.getCurrentPosition());
		} catch (RemoteException e) {
			// a set out of reach has no current row
		}
		return mbo;
	}

	public MboRemote getMbo(int row) {
		try {
			return row < 0 || getMboSet() == null ? null : getMboSet().getMbo(row);
		} catch (MXException | RemoteException e) {
			return null;
		}
	}

	/** The current row, also when it has been deleted. */
	public MboRemote getMboOrZombie() {
		// Without a current row this gives null, unlike the platform, which gives the set's
		// zombie, an empty row of the object kept for when the set has none.
		return getMbo();
	}

	public int getCurrentRow() {
		return currentRow;
	}

	/** Makes that row current, once the set is read (again when the parent moved to another row). */
	public boolean setCurrentRow(int row) throws MXException, RemoteException {
		getMboSet();
		currentRow = row;
		return getMbo(row) != null;
	}

	public int getRowIndexFromEvent(WebClientEvent event) {
		return event == null || event.getRow() < 0 ? currentRow : event.getRow();
	}

	public boolean isNewRow() throws MXException, RemoteException {
		return getMbo() != null && getMbo().toBeAdded();
	}

	public long getUniqueIdValue() throws MXException, RemoteException {
		return getMbo() == null ? -1 : getMbo().getUniqueIDValue();
	}

	/** The name of the unique id attribute of the bean's object: OBJECTID. */
	public String getUniqueIdName() throws MXException, RemoteException {
		return getMboName() + "ID";
	}

	public boolean recHasChanged() {
		return recChanged;
	}

	/** The current record changed by an operation (insert, delete...): the list is marked changed. */
	public void recHasChanged(int oper) {
		recChanged = true;
	}

	/**
	 * Makes the row current, also in the bound set; a query by example set since the set was read
	 * is applied first (a set of its own object is read again with it; the set of a relationship
	 * belongs to the parent's row and keeps the rows added to it).
	 */
	public void moveTo(int row) {
		currentRow = row;
		try {
			if (qbeChanged && parentRelationship == null && getMboSet() != null)
				getMboSet().reset();
			qbeChanged = false;
			if (getMboSet() != null)
				setCurrentRecordData(getMboSet().moveTo(row)); // the row's data, as the page shows it
		} catch (MXException | RemoteException e) {
			// a set out of reach keeps its row
		}
	}

	/** Moves to the next row; false when there is none. */
	public boolean next() throws MXException, RemoteException {
		if (getMbo(currentRow + 1) == null)
			return false;
		currentRow++;
		return true;
	}

	public MboRemote getMboForUniqueId(long uniqueId) throws MXException, RemoteException {
		return getMboSet().getMboForUniqueId(uniqueId);
	}

	public MboRemote getMboForUniqueId(String uniqueId) throws MXException, RemoteException {
		return getMboForUniqueId(Long.parseLong(uniqueId));
	}

	/** Makes the row of that unique id the current one; -1 when the set does not hold it. */
	public int moveToUniqueId(long uniqueId) throws MXException, RemoteException {
		MboRemote mbo;
		for (int i = 0; (mbo = getMbo(i)) != null; i++)
			if (mbo.getUniqueIDValue() == uniqueId) {
				currentRow = i;
				return i;
			}
		return -1;
	}

	/** Adds a row to the set and makes it the current row. */
	public void insert() throws MXException, RemoteException {
		getMboSet().add();
		currentRow = getMboSet().getCurrentPosition();
		fireStructureChangedEvent();
	}

	/** The event of a table's new-row button. */
	public int addrow() throws MXException {
		try {
			insert();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
		return EVENT_HANDLED;
	}

	/** Marks the current row for deletion (it goes at the next save). */
	public void delete() throws MXException, RemoteException {
		delete(currentRow);
	}

	public void delete(int row) throws MXException, RemoteException {
		if (getMbo(row) != null)
			getMbo(row).delete();
	}

	public int undelete(int row) throws MXException, RemoteException {
		if (getMbo(row) != null)
			getMbo(row).undelete();
		return EVENT_HANDLED;
	}

	/** Deletes the row of the event (else the current row) at once: the set is saved. */
	public int instantdelete() throws MXException {
		try {
			delete(getRowIndexFromEvent(clientSession.getCurrentEvent()));
			getMboSet().save();
		} catch (RemoteException e) {
			throw remote(e);
		}
		reset();
		return EVENT_HANDLED;
	}

	public void deleteAndRemove() throws MXException, RemoteException {
		deleteAndRemove(currentRow);
	}

	public void deleteAndRemove(int row) throws MXException, RemoteException {
		if (getMbo(row) != null)
			getMboSet().deleteAndRemove(getMbo(row));
		fireStructureChangedEvent();
	}

	/** Whether the row is a new one, which the cancel of its dialog takes out of the set. */
	public boolean removeRowOnCancel(int row) throws MXException, RemoteException {
		MboRemote mbo = getMbo(row);
		return mbo != null && mbo.toBeAdded();
	}

	/** A copy of the current row becomes the current row; false when there is none. */
	public synchronized boolean duplicateMbo() throws MXException, RemoteException {
		if (getMbo() == null)
			return false;
		getMbo().duplicate();
		currentRow = getMboSet().getCurrentPosition();
		fireStructureChangedEvent();
		return true;
	}

	public void validate() throws MXException, RemoteException {
		if (getMbo() != null)
			getMbo().validate();
	}

	public void validateMbo() throws MXException, RemoteException {
		validate();
	}

	/** Errors of the application are thrown where they happen, so none waits here. */
	public void checkForAppError() throws MXException {
	}

	// ---- values of the current row

	/** The value shown for an attribute of the current row ("" without a row, or when it cannot be read). */
	public String getString(String attribute) {
		MboRemote mbo = getMbo();
		try {
			return mbo == null ? "" : mbo.getString(attribute);
		} catch (MXException | RemoteException e) {
			return "";
		}
	}

	public String getString(int row, String attribute) {
		MboRemote mbo = getMbo(row);
		try {
			return mbo == null ? "" : mbo.getString(attribute);
		} catch (MXException | RemoteException e) {
			return "";
		}
	}

	public Date getDate(String attribute) throws MXException, RemoteException {
		return getMbo() == null ? null : getMbo().getDate(attribute);
	}

	public int getInt(String attribute) throws MXException, RemoteException {
		return getMbo() == null ? 0 : getMbo().getInt(attribute);
	}

	public boolean getBoolean(String attribute) throws MXException, RemoteException {
		return getMbo() != null && getMbo().getBoolean(attribute);
	}

	public MboValueData getMboValueData(String attribute) throws MXException, RemoteException {
		return getMbo() == null ? null : getMbo().getMboValueData(attribute);
	}

	public void setValue(String attribute, String value) throws MXException {
		if (getMbo() == null)
			throw new MXApplicationException("system", "norow", new Object[] { attribute });
		try {
			getMbo().setValue(attribute, value);
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
		fireDataChangedEvent();
	}

	public void setValue(String attribute, String value, long accessModifier) throws MXException {
		setValue(currentRow, attribute, value, accessModifier);
	}

	/** Sets the attribute of the current row to the same attribute of another row. */
	public void setValue(String attribute, MboRemote from) throws MXException {
		try {
			setValue(attribute, from.getString(attribute));
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	/** The event of a field: the value the browser sent goes to the attribute of the source component, through the bean's setValueFromComponent (to the query by example for a field of a query form). */
	public int setvalue() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		ComponentInstance source = event == null ? null : event.getSourceComponentInstance();
		if (source instanceof BoundComponentInstance && ((BoundComponentInstance) source).isQuery())
			setQbe(source.getProperty("dataattribute"), event.getValueString());
		else if (source instanceof BoundComponentInstance)
			setValueFromComponent((BoundComponentInstance) source, event, event.getValueString());
		else if (source != null)
			setValue(source.getProperty("dataattribute"), event.getValueString());
		return EVENT_HANDLED;
	}

	/** Sets an attribute of a row of the set. */
	public void setValue(int row, String attribute, String value, long accessModifier) throws MXException {
		MboRemote mbo = getMbo(row);
		if (mbo == null)
			throw new MXApplicationException("system", "norow", new Object[] { attribute });
		try {
			mbo.setValue(attribute, value, accessModifier);
		} catch (RemoteException e) {
			throw remote(e);
		}
		fireDataChangedEvent();
	}

	/** Sets an attribute of a row to the same attribute of another row (a lookup's pick). */
	public void setValue(int row, String attribute, MboRemote from) throws MXException {
		try {
			setValue(row, attribute, from.getString(attribute), 0L);
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	public void setValue(int row, String attribute, String value) throws MXException {
		setValue(row, attribute, value, 0L);
	}

	private static MXException remote(RemoteException e) {
		return new MXSystemException("system", "remote", e);
	}

	public String getTitle(String attribute) throws MXException, RemoteException {
		return getMbo() == null ? attribute : getMbo().getMboValueInfoStatic(attribute).getTitle();
	}

	/** The attributes the bean shows: no page lays them out, so all those of its object (its table's columns). */
	public String[] getAttributes() {
		List<String> attributes = new java.util.ArrayList<String>();
		try (java.sql.Connection c = MXServer.getMXServer().getDBConnection();
				java.sql.ResultSet columns = c.getMetaData().getColumns(null, null, getMboName().toUpperCase(), null)) {
			while (columns.next())
				attributes.add(columns.getString("COLUMN_NAME"));
		} catch (java.sql.SQLException | MXException | RemoteException | RuntimeException e) {
			// an object without a table shows no attributes
		}
		return attributes.toArray(new String[0]);
	}

	/** Keeps what the row holds now, to show it or to go back to it. */
	protected void setCurrentRecordData(MboRemote mbo) throws MXException, RemoteException {
		currentRecordData = mbo == null ? null : mbo.getMboData(getAttributes());
	}

	/** Whether the bean is shown as a table: a bean bound to a relationship of its parent's row is. */
	public boolean boundToTable() {
		return parentRelationship != null;
	}

	/** Whether the bean shows the attribute: one of its attributes. */
	public boolean isTableAttribute(String attribute) {
		for (String a : getAttributes())
			if (a.equalsIgnoreCase(attribute))
				return true;
		return false;
	}

	public int getCacheRowIndex(int row) {
		return row - startrow;
	}

	// ---- query by example

	public void setQbe(String attribute, String value) throws MXException {
		if (value == null || value.isEmpty())
			qbeAttributes.remove(attribute.toUpperCase());
		else
			qbeAttributes.put(attribute.toUpperCase(), value);
		try {
			qbeChanged |= setRead();
			getMboSet().setQbe(attribute, value);
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
	}

	/** A query by example on the rows of another set: the values of that attribute in its selected rows, else in all. */
	public void setQbe(String attribute, MboSetRemote values) throws MXException, RemoteException {
		StringBuilder list = new StringBuilder();
		java.util.List<MboRemote> rows = values.getSelection();
		MboRemote mbo;
		for (int i = 0; (mbo = rows.isEmpty() ? values.getMbo(i) : i < rows.size() ? rows.get(i) : null) != null; i++)
			list.append(list.length() == 0 ? "=" : ",=").append(mbo.getString(attribute));
		setQbe(attribute, list.toString());
	}

	public String getQbe(String attribute) {
		String value = qbeAttributes.get(attribute.toUpperCase());
		return value == null ? "" : value;
	}

	public Hashtable<String, String> getQbeAttributes() {
		return qbeAttributes;
	}

	public void resetQbe() throws MXException, RemoteException {
		qbeAttributes.clear();
		getMboSet().resetQbe();
	}

	public void clearQbeAttributes() throws MXException, RemoteException {
		resetQbe();
	}

	public void setQbeExactMatch(boolean exact) throws MXException, RemoteException {
		qbeChanged |= setRead();
		getMboSet().setQbeExactMatch(exact);
	}

	/** Whether the bean's set has read its rows (a set that has not yet reads them with the query given). */
	private boolean setRead() throws MXException, RemoteException {
		return !(getMboSet() instanceof psdi.mbo.MboSet) || ((psdi.mbo.MboSet) getMboSet()).hasRead();
	}

	/**
	 * The argument is ignored and the set keeps its setting, unlike the platform's bean, which
	 * passes case sensitivity on to its set's query by example.
	 */
	public void setQbeCaseSensitive(boolean caseSensitive) throws MXException, RemoteException {
	}

	/** Keeps a copy of the query by example to restore later; the query stays in force. */
	public void saveCurrentQbeSettings(boolean keep) throws MXException, RemoteException {
		savedQbe = new HashMap<String, String>(qbeAttributes);
	}

	public void restoreSavedQbeSettings() throws MXException, RemoteException {
		if (savedQbe == null)
			return;
		resetQbe();
		for (Map.Entry<String, String> e : savedQbe.entrySet())
			setQbe(e.getKey(), e.getValue());
	}

	public void clearSavedQbeSettings() {
		savedQbe = null;
	}

	/** Runs a saved query: its where clause from the QUERY table, by its name and the application. */
	public void useQuery(String queryName) throws MXException, RemoteException {
		MboSetRemote queries = MXServer.getMXServer().getMboSet("QUERY", clientSession.getUserInfo());
		SqlFormat sql = new SqlFormat("clausename = :1");
		sql.setObject(1, "QUERY", "CLAUSENAME", queryName);
		queries.setWhere(sql.format());
		queries.reset();
		if (queries.getMbo(0) != null)
			setUserWhere(queries.getMbo(0).getString("clause"));
		reset();
	}

	// ---- selection

	public Vector<MboRemote> getSelection() throws MXException {
		Vector<MboRemote> selection = new Vector<MboRemote>();
		MboRemote mbo;
		try {
			for (int i = 0; (mbo = getMbo(i)) != null; i++)
				if (mbo.isSelected())
					selection.add(mbo);
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remote", e);
		}
		return selection;
	}

	public void select(int row) throws MXException {
		try {
			if (getMbo(row) != null)
				getMbo(row).select();
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	public void unselectAll() throws MXException {
		try {
			getMboSet().unselectAll();
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	public void unselect(int row) throws MXException {
		try {
			if (getMbo(row) != null)
				getMbo(row).unselect();
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	/** Selects or unselects the row of the event. */
	public int toggleselectrow() throws MXException, RemoteException {
		MboRemote mbo = getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
		if (mbo != null) {
			if (mbo.isSelected())
				mbo.unselect();
			else
				mbo.select();
		}
		return EVENT_HANDLED;
	}

	/** Selects all rows, or none when all are selected. */
	public int toggleselectallrows() throws MXException {
		try {
			if (getSelection().size() == count())
				unselectAll();
			else
				getMboSet().selectAll();
			return EVENT_HANDLED;
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	/** Marks the row of the event for deletion, or takes the mark off. */
	public int toggledeleterow() throws MXException {
		try {
			int row = getRowIndexFromEvent(clientSession.getCurrentEvent());
			MboRemote mbo = getMbo(row);
			if (mbo != null) {
				if (mbo.toBeDeleted())
					undelete(row);
				else
					delete(row);
			}
			return EVENT_HANDLED;
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	/** Runs the filter of the table: the query by example set. */
	public int filterrows() throws MXException {
		requery();
		return EVENT_HANDLED;
	}

	public int clearfilter() throws MXException {
		try {
			resetQbe();
			requery();
			return EVENT_HANDLED;
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	/** The table's rows are read again by its filter: flag 2048 tells the listeners of the change so. */
	private void requery() throws MXException {
		tableStateFlags.setFlag(2048L, true);
		try {
			reset();
		} finally {
			tableStateFlags.setFlag(2048L, false);
		}
	}

	/** Sorts the table by the column the event names. */
	public int sortcolumn() throws MXException {
		WebClientEvent event = clientSession.getCurrentEvent();
		if (event != null && event.getValueString() != null)
			sort(event.getValueString());
		return EVENT_HANDLED;
	}

	public synchronized void sort(String column) throws MXException {
		try {
			getMboSet().setOrderBy(column);
			reset();
		} catch (RemoteException e) {
			throw remote(e);
		}
	}

	/** The stand-in gives every user every signature option: the row's own answer decides. */
	public boolean hasSigOptionAccess(int row, String option) throws MXException, RemoteException {
		MboRemote mbo = getMbo(row);
		if (mbo == null)
			return app == null || getMXSession().getProfile().getAppOptionAuth(app.getId(), option, null);
		return mbo.sigopGranted(option);
	}

	public boolean hasSigOptionAccess(int row, String option, boolean appLevel) throws MXException, RemoteException {
		return hasSigOptionAccess(row, option);
	}

	public boolean hasSigOptionAccess(String option) throws MXException, RemoteException {
		return hasSigOptionAccess(currentRow, option);
	}

	public void setTableFlag(long flag, boolean on) {
		tableStateFlags.setFlag(flag, on);
	}

	/** The rows an action of the list applies to: the selected rows, else there are none. */
	public boolean hasRecordsForAction() throws MXException, RemoteException {
		return !getSelection().isEmpty() || (!app.onListTab() && getMbo() != null);
	}

	public TableStateFlags getTableStateFlags() {
		return tableStateFlags;
	}

	public boolean isTableStateFlagSet(long flag) {
		return tableStateFlags.isFlagSet(flag);
	}

	// ---- listeners

	public void addListener(DataBeanListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(DataBeanListener listener) {
		listeners.remove(listener);
	}

	public void fireDataChangedEvent() {
		fireDataChangedEvent(this);
	}

	public void fireDataChangedEvent(DataBean speaker) {
		for (DataBeanListener listener : new Vector<DataBeanListener>(listeners))
			listener.dataChangedEvent(speaker);
	}

	public void fireStructureChangedEvent() {
		fireStructureChangedEvent(this);
	}

	public void fireStructureChangedEvent(DataBean speaker) {
		for (DataBeanListener listener : new Vector<DataBeanListener>(listeners))
			listener.structureChangedEvent(speaker);
	}

	/** Tells the parent bean that this one, its child, changed. */
	public void fireChildChangedEvent() {
		if (parent != null)
			parent.dataChangedEvent(this);
	}

	/** Nothing is drawn, so a change of data needs nothing here. */
	public void dataChangedEvent(DataBean speaker) {
	}

	/**
	 * When the parent's rows change, a bean bound to its relationship reads its set again; so does a
	 * bean that let go of its object (no object name) and tells of its own change.
	 */
	public void structureChangedEvent(DataBean speaker) {
		if ((speaker == parent && parentRelationship != null) || (speaker == this && mboName == null))
			resetDataBean();
	}

	// ---- events and messages

	/**
	 * An option of the application that asks for an electronic signature (SIGOPTION: APP,
	 * OPTIONNAME, ESIGENABLED = 1) stops the event until the user signed: an ESigLoginException
	 * with this bean and the event, which the web client answers with the signature dialog. Once
	 * signed, the event runs again and passes (the signature counts once).
	 */
	public synchronized void checkESigAuthenticated(String option) throws MXException, RemoteException {
		if (esigvalidated) {
			esigvalidated = false;
			return;
		}
		if (option == null || app == null)
			return;
		String enabled = MXServer.getMXServer().lookupValue(
				"SELECT ESIGENABLED FROM SIGOPTION WHERE APP = ? AND OPTIONNAME = ?", app.getId().toUpperCase(),
				option.toUpperCase());
		if ("1".equals(enabled))
			throw new psdi.webclient.system.controller.ESigLoginException(this, clientSession.getCurrentEvent());
	}

	public void setEsigValidated(boolean validated) {
		esigvalidated = validated;
	}

	/** The user may take the action when the current row grants its signature option; else an access error. */
	public void checkActionAccess(String action) throws MXException, RemoteException {
		if (getMbo() != null && !getMbo().sigopGranted(action))
			throw new MXAccessException("access", "notauthorized", new Object[] { action });
	}

	/** The workflow director's questions to the user: the stand-in's director asks none. */
	protected void getWorkflowDirections(WorkflowDirector director) throws MXException {
	}

	public void handleRemoteException(RemoteException e) {
		clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
	}

	/** The default event: an action of a dialog without a handler of its own; it saves the dialog's sets. */
	public int execute() throws MXException, RemoteException {
		app.saveDialog(this);
		return EVENT_HANDLED;
	}

	/** Selecting a row of a table: it becomes the current row, also of the set. */
	public int selectrecord() throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		if (event != null && event.getRow() >= 0)
			moveTo(event.getRow());
		return EVENT_HANDLED;
	}

	/** Cancel of a dialog: what was done since it opened is taken back (takeBack), and it closes. */
	public int cancelDialog() throws MXException, RemoteException {
		if (app.findDialog(getId()) != null)
			takeBack(getDialogSets());
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}

	/**
	 * The sets the dialog's bean, the beans it loaded and the beans made while it opened or was open
	 * have shown, each with whether the page holds it: the bean shows a set of the page (not of a
	 * relationship or object of its own).
	 */
	public Map<MboSetRemote, Boolean> getDialogSets() {
		Map<MboSetRemote, Boolean> sets = new java.util.LinkedHashMap<MboSetRemote, Boolean>();
		List<DataBean> beans = app.getDialogBeans(this);
		for (DataBean bean : app.getPageBeans(this))
			if (bean.rowsAddedBefore > rowsAddedBefore // made while the dialog was open (a table on a relationship of the page's record)
					|| getId().equals(bean.pageMadeOn)) // or while it opened, this time or before
				beans.add(bean);
		for (DataBean bean : beans)
			for (MboSetRemote set : bean.setsShown) {
				boolean page = false;
				if (bean.parentRelationship == null && (bean.mboName == null || bean.mboName.isEmpty()))
					for (DataBean other : app.getPageBeans(this))
						page = page || other.mboSetRemote == set;
				sets.putIfAbsent(set, page);
			}
		return sets;
	}

	/**
	 * What was done from the event that opened the dialog to the one that cancels it is taken back
	 * in those sets and in the sets of their rows' relationships (MboSet.takeBack); the rows added
	 * in a set the page holds stay.
	 */
	public void takeBack(Map<MboSetRemote, Boolean> sets) {
		long upTo = clientSession == null ? psdi.mbo.MboSet.rowsAdded() : clientSession.getRowsAddedBeforeEvent();
		java.util.Set<MboSetRemote> done = new java.util.HashSet<MboSetRemote>();
		for (Map.Entry<MboSetRemote, Boolean> set : sets.entrySet())
			if (set.getKey() instanceof psdi.mbo.MboSet)
				((psdi.mbo.MboSet) set.getKey()).takeBack(rowsAddedBefore, upTo, set.getValue(), done);
	}

	/** Calls a public method of the bean by name with the event's arguments (its int result, else 1). */
	public int callBeanMethod(String method, WebClientEvent event, Class<?>[] types, Object[] args)
			throws MXException, NoSuchMethodException, RemoteException {
		Method m = getClass().getMethod(method, types == null ? new Class<?>[0] : types);
		try {
			Object result = m.invoke(this, args);
			return result instanceof Integer ? (Integer) result : EVENT_HANDLED;
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof MXException)
				throw (MXException) e.getCause();
			if (e.getCause() instanceof RemoteException)
				throw (RemoteException) e.getCause();
			throw new MXSystemException("system", "event", e.getCause());
		} catch (IllegalAccessException e) {
			throw new MXSystemException("system", "event", e);
		}
	}

	public int callBeanMethod(String method, WebClientEvent event) throws MXException, NoSuchMethodException, RemoteException {
		return callBeanMethod(method, event, null, null);
	}

	/** A "callmethod" event of a button of the bean's dialog: the bean hands it on to the method its value names. */
	public int callMethod(WebClientEvent event) throws MXException, RemoteException {
		return callMethod(event, null, null);
	}

	/** Calls the method the event names (the value of a "callmethod" event) on this bean, else on its parents. */
	public int callMethod(WebClientEvent event, Class<?>[] types, Object[] args) throws MXException, RemoteException {
		return findAndCallMethod(event, this, event.getType().equals("callmethod") ? event.getValueString() : event.getType(),
				types, args);
	}

	/** Calls the method on the bean given, else on its parents, as the web client hands an event up. */
	public int findAndCallMethod(WebClientEvent event, DataBean bean, String method, Class<?>[] types, Object[] args)
			throws MXException {
		for (DataBean b = bean; b != null; b = b.getParent()) {
			Method m;
			try {
				m = b.getClass().getMethod(method, types == null ? new Class<?>[0] : types);
			} catch (NoSuchMethodException e) {
				if (types != null && types.length > 0)
					continue;
				// a method that takes a set is called with this bean's set (the rows picked in the dialog)
				try {
					m = b.getClass().getMethod(method, MboSetRemote.class);
					args = new Object[] { getMboSet() };
				} catch (NoSuchMethodException | RemoteException e2) {
					continue;
				}
			}
			try {
				Object result = m.invoke(b, args);
				return result instanceof Integer ? (Integer) result : EVENT_HANDLED;
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof MXException)
					throw (MXException) e.getCause();
				throw new MXSystemException("system", "event", e.getCause());
			} catch (IllegalAccessException e) {
				throw new MXSystemException("system", "event", e);
			}
		}
		return EVENT_CONTINUE;
	}

	public int dialogok() throws MXException, RemoteException {
		execute();
		// on a list in selection mode with nothing ticked, the dialog acts on no record
		DataBean results = app.onListTab() ? app.getResultsBean() : null;
		if (results == null || results == this || !results.getTableStateFlags().isFlagSet(32768L) || results.hasRecordsForAction())
			app.save(this);
		app.closeDialog(getId());
		return EVENT_HANDLED;
	}


	public void cleanup() {
		if (parent != null)
			parent.removeListener(this);
	}
}
