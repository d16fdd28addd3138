// Stand-in for the platform's class of the same name (the platform is not in the repository).
package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * A control on a page: an id, its properties (as the presentation would give them), its page,
 * parent and children, and the data bean of its "datasrc" property (else the application bean).
 * Its public methods without arguments that return int are events, fired as a bean's are.
 */
public class ControlInstance implements ControlHandler, Cloneable, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private final ControlProperties properties = new ControlProperties();
	private final List<ControlInstance> children = new ArrayList<ControlInstance>();
	private ControlInstance parent;
	private PageInstance page;
	private WebClientSession clientSession;
	private boolean changed;
	private final java.util.Set<String> designerEdited = new java.util.HashSet<String>();

	/** Places the control on a page with its id and properties, then initializes it as the web client does. */
	public void setup(PageInstance page, String id, Map<String, String> properties) {
		this.page = page;
		this.id = id;
		this.properties.putAll(properties);
		setWebClientSession(page.getWebClientSession());
		page.addControl(this);
		ControlInstance parent = properties.containsKey("parent") ? page.getAppInstance().findControl(properties.get("parent")) : null;
		if (parent != null)
			parent.addChild(this);
		instantiatedatasrc();
		initialize();
	}

	public void setWebClientSession(WebClientSession clientSession) {
		this.clientSession = clientSession;
	}

	public WebClientSession getWebClientSession() {
		return clientSession;
	}

	public void initialize() {
	}

	/** The data source of the control: nothing to build beyond what getDataBean finds. */
	public void instantiatedatasrc() {
	}

	/** The control's id (for a control not placed on a page, its "id" property). */
	public String getId() {
		return id != null ? id : properties.get("id");
	}

	/** The id of the control's data source (its "datasrc" property). */
	public String getDataSource() {
		return getProperty("datasrc");
	}

	/** The kind of control: its "type" property, else its class's name in lower case. */
	public String getType() {
		String type = properties.get("type");
		return type != null ? type : getClass().getSimpleName().toLowerCase();
	}

	public String getRenderId() {
		return id;
	}

	public String getProperty(String name) {
		String value = properties.get(name);
		return value == null ? "" : value;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public ControlProperties getProperties() {
		return properties;
	}

	/** The property as set, null when it is not. */
	public String getPropertyIgnoreFlags(String name) {
		return properties.get(name);
	}

	public ControlDescriptor getDescriptor() {
		return new ControlDescriptor(properties.keySet());
	}

	/** A control of a presentation included from another one. */
	public boolean isIncluded() {
		return "true".equalsIgnoreCase(properties.get("included"));
	}

	/** A control the web client made itself, not one of the presentation. */
	public boolean isGenerated() {
		return "true".equalsIgnoreCase(properties.get("generated"));
	}

	/** A property the application designer changed. */
	public void registerDesignerEditedProperty(String name) {
		designerEdited.add(name);
	}

	/** The control is to be drawn again. */
	public void setReRenderFlags() {
		setChangedFlag();
	}

	/** Runs an event on the control: its public method of the event's name (1 when it has none). */
	public int handleEvent(WebClientEvent event) {
		try {
			Object result = getClass().getMethod(event.getType()).invoke(this);
			return result instanceof Integer ? (Integer) result : 1;
		} catch (NoSuchMethodException e) {
			return 1;
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(event.getType(), e.getCause() != null ? e.getCause() : e);
		}
	}

	/** Runs an event on the control and all its children. */
	public void broadcastEvent(WebClientEvent event) {
		handleEvent(event);
		for (ControlInstance child : children)
			child.broadcastEvent(event);
	}

	/** The bean of the control's "datasrc" property, else the current application's bean. */
	public DataBean getDataBean() {
		AppInstance app = getAppInstance();
		if (app == null)
			return null;
		try {
			DataBean bean = properties.containsKey("datasrc") ? app.getDataBean(properties.get("datasrc")) : null;
			return bean != null ? bean : app.getAppBean();
		} catch (RuntimeException e) {
			return app.getAppBean();
		}
	}

	public AppInstance getAppInstance() {
		return page != null ? page.getAppInstance() : clientSession == null ? null : clientSession.getCurrentApp();
	}

	public PageInstance getPage() {
		return page;
	}

	public ControlHandler getParent() {
		return parent;
	}

	public ControlInstance getParentInstance() {
		return parent;
	}

	public void addChild(ControlInstance child) {
		child.parent = this;
		children.add(child);
	}

	/** A component of the control by id (components placed on its page). */
	public ComponentInstance getComponent(String id) {
		return page == null ? null : page.getComponentInstance(id);
	}

	public List<ControlInstance> getChildren() {
		return children;
	}

	/** Marks the control to be drawn again. */
	public void setChangedFlag() {
		changed = true;
	}

	public void setChangedFlag(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	/** Nothing is drawn: rendering only clears the changed mark. */
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		changed = false;
		return 1;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + id;
	}
}
