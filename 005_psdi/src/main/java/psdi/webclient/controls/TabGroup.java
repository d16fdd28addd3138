/*
 * Tracks which child tab is shown. changetab records the requested id and marks the group changed.
 * render then makes that pending id the current one and remembers the former tab, so a switch
 * takes effect only when the group is next drawn.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;

import psdi.webclient.system.controller.ControlInstance;

/**
 * A group of tabs, one of them current (first the tab its "default" property names, else the
 * first tab). A tab change (event changetab, value the tab id) is pending until the group is
 * drawn again; then that tab becomes the current one.
 */
public class TabGroup extends ControlInstance
{
	private static final long serialVersionUID = 1L;

	private String currentTabId;
	private String changeToTabId;
	private String lastTabId;

	private Tab getTab(String id)
	{
		// A null id matches the first Tab child, and children that are not tabs are skipped.
		for (ControlInstance child : getChildren())
			if (child instanceof Tab && (id == null || child.getId().equals(id)))
				return (Tab) child;
		return null;
	}

	public Tab getCurrentTab()
	{
		String id = currentTabId != null ? currentTabId : getProperty("default");
		Tab tab = id.isEmpty() ? null : getTab(id);
		// An unknown current or default id falls back to the first tab; the result is null only
		// when the group has no tabs.
		return tab != null ? tab : getTab(null);
	}

	/** The tab a tab change asked for that is not drawn yet, else null. */
	public Tab getChangeToTab()
	{
		return changeToTabId == null ? null : getTab(changeToTabId);
	}

	/** The tab that was current before the last tab change. */
	public String getLastId()
	{
		return lastTabId;
	}

	public int changetab()
	{
		String id = getWebClientSession().getCurrentEvent().getValueString();
		// An id that names no child tab is ignored, and the event still returns 1.
		if (getTab(id) != null)
		{
			changeToTabId = id;
			setChangedFlag();
		}
		return 1;
	}

	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		if (changeToTabId != null)
		{
			Tab current = getCurrentTab();
			// The old tab is read before currentTabId changes: switching from t1 to t2 leaves
			// lastTabId as t1.
			lastTabId = current == null ? null : current.getId();
			currentTabId = changeToTabId;
			changeToTabId = null;
		}
		return super.render();
	}
}
