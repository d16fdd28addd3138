/*
 * Start-center portlet control. Its filter-row flags live in a serializable StateManager. Its user
 * settings are cached in the session under keys built from the portlet's cache id, so callers must
 * pass the id from getPortletCacheId to checkOrStoreCachedProperty for a setting to be found
 * again. openrecord queues a change of application to one record.
 */
package psdi.webclient.controls;

import psdi.server.MXServer;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * A portlet of a start center. What the user changes in it (paging, sort, filters) is kept in the
 * session's start-center cache under the portlet's cache id, so it outlives the page; the filter
 * row's state is kept by its state manager.
 */
public class PortletDataInstance extends ControlInstance
{
	private static final long serialVersionUID = 1L;

	/**
	 * There is one state manager per portlet, and it is final, so flags set through it and through
	 * the portlet's own accessors are the same fields.
	 */
	private final StateManager stateManager = new StateManager();

	/** Whether the filter row is open, whether a filter is set, and whether the user toggled the row. */
	public static class StateManager implements java.io.Serializable
	{
		private static final long serialVersionUID = 1L;

		private boolean filterOpen;
		private boolean filtered;
		private boolean filterToggled;

		public boolean isFilterOpen() { return filterOpen; }
		public void setFilterOpen(boolean filterOpen) { this.filterOpen = filterOpen; }
		public void setFiltered(boolean filtered) { this.filtered = filtered; }
		public void setFilterToggled(boolean filterToggled) { this.filterToggled = filterToggled; }
	}

	public StateManager getStateManager()
	{
		return stateManager;
	}

	public boolean isFilterToggled()
	{
		// The outer class reads the nested class's private fields directly, because the nested
		// class has getters only for filterOpen.
		return stateManager.filterToggled;
	}

	public boolean isFiltered()
	{
		return stateManager.filtered;
	}

	public void setFiltered(boolean filtered)
	{
		stateManager.filtered = filtered;
	}

	/** The portlet's key in the start-center cache: its layout id, else its control id. */
	public String getPortletCacheId()
	{
		String layoutId = getProperty("layoutid");
		// With an empty layout id the control id is the key, so two placements of one portlet
		// differ only through their layout ids.
		return layoutId.isEmpty() ? getId() : layoutId;
	}

	/**
	 * The value of a property as the user last left it: the cached cacheId_property value, else
	 * the property itself ("0" for an unset start row), which is then cached.
	 */
	public String checkOrStoreCachedProperty(String cacheId, String property)
	{
		// Example: cache id L1 and property start give the key L1_start.
		String key = cacheId + "_" + property;
		Object cached = getWebClientSession().getStartCenterCache(key);
		// Any cached value wins, so a later change to the property itself is not seen while the
		// session cache holds the key.
		if (cached != null)
			return cached.toString();
		String value = getProperty(property);
		// Only start gets a default; any other empty property is cached as empty.
		if (value.isEmpty() && property.equals("start"))
			value = "0";
		// The first read stores the value, so the next call with the same key returns it from the
		// cache.
		getWebClientSession().setStartCenterCache(key, value);
		return value;
	}

	/** The texts of message keys of a group (the key itself where there is no text). */
	public String[] getLabels(String group, String[] keys)
	{
		String[] labels = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			String text = MXServer.getMXServer().getMessageText(group, keys[i]);
			// A key with no message text is shown as the key itself.
			labels[i] = text == null ? keys[i] : text;
		}
		return labels;
	}

	/** Opens a record of the portlet's list in its application: a change of application to that record. */
	public void openrecord(String app, String uniqueid)
	{
		// The change of application is queued on the session rather than run now. uniqueid is
		// trimmed and parsed as a long, so a non-numeric id throws NumberFormatException.
		getWebClientSession().queueEvent(new WebClientEvent("changeapp", getWebClientSession().getCurrentApp().getId(),
				app.toLowerCase(), null, null, Long.parseLong(uniqueid.trim()), getWebClientSession()));
	}
}
