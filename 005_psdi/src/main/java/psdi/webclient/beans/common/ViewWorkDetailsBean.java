/*
 * Ties a work-details dialog to the record that opened it: the owner is captured at start-up, its
 * site can be copied into the dialog's row, and dependent lists are refreshed on demand.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that shows the work of a record (its owner): the owner is the parent bean's current
 * record, and dataattr names the owner's attribute that the work is looked up by.
 */
public class ViewWorkDetailsBean extends DataBean
{
	protected MboRemote owner;
	protected String dataattr;

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// The owner is read once, after the base initialization; later moves of the parent's row
		// do not change it.
		if (parent != null)
			owner = parent.getMbo();
	}

	/** The dialog looks at the work of the owner's site. */
	public void setSiteValue() throws MXException, RemoteException
	{
		// Without an owner, or without a current row in this bean, nothing is set.
		if (owner != null && getMbo() != null)
			setValue("siteid", owner.getString("siteid"));
	}

	/** The lists below the dialog are read again with the values now set. */
	public void doRefresh() throws MXException
	{
		try
		{
			fireStructureChangedEvent();
			fireDataChangedEvent();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
	}
}
