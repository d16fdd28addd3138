/*
 * Tracks which control of the design-mode application is selected, by id, and resolves it on
 * demand, alongside flags for canvas redraw and unsaved changes.
 */
package psdi.webclient.beans.designer;

import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 * Application bean of the application designer. The application being designed runs in the
 * design-mode session; the control selected on its canvas is the current control, named by the
 * event that selects it.
 */
public class DesignerAppBean extends AppBean
{
	private String currentControlId;
	private boolean modified;
	private boolean refreshCanvas;

	/** Selecting a control on the canvas: the event's value is the control id. */
	public int selectcontrol()
	{
		// Only the id is kept; the control itself is looked up again on each getCurrentControl
		// call, in the design-mode session rather than the designer's own.
		currentControlId = clientSession.getCurrentEvent().getValueString();
		return 1;
	}

	public ControlInstance getCurrentControl()
	{
		// Before any selection this gives null without touching the design-mode session.
		return currentControlId == null ? null : getDesignControl(currentControlId);
	}

	/** The control of that id in the application being designed. */
	public ControlInstance getDesignControl(String id)
	{
		return clientSession.getDesignModeWebClientSession().getControlInstance(id);
	}

	/** The canvas is drawn again on the next answer to the browser. */
	public void setRefreshCanvas()
	{
		refreshCanvas = true;
	}

	public void setModifiedFlag(boolean modified)
	{
		this.modified = modified;
	}
}
