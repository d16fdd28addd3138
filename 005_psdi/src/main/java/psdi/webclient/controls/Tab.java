/*
 * A tab adds itself to the TabGroup named by its parent property when it is initialized. The
 * contains check stops a repeated initialize from adding it twice.
 */
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

/**
 * A tab of a tab group. Placed on a page, it joins the tab group that its "parent" property
 * names.
 */
public class Tab extends ControlInstance
{
	private static final long serialVersionUID = 1L;

	public void initialize()
	{
		super.initialize();
		ControlInstance group = getPage() == null ? null : getPage().getControlInstance(getProperty("parent"));
		if (group instanceof TabGroup && !group.getChildren().contains(this))
			group.addChild(this);
	}
}
