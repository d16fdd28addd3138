/*
 * Labour table of the assignment manager. On initialize it registers itself with a WorkmanAppBean
 * so that bean can reach it. Its reset methods re-read the data and fire structure-changed events,
 * so the page draws the new rows.
 */
package psdi.webclient.beans.workman;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table of the assignment manager (the labour list). It tells the application bean that it is
 * its labour table, and re-reads itself and the work list after assignments.
 */
public class AMBaseBean extends DataBean
{
	private String currentQueryName;

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// Only a WorkmanAppBean receives the reference; under any other application bean the table
		// is not registered anywhere.
		if (app.getAppBean() instanceof WorkmanAppBean)
			((WorkmanAppBean) app.getAppBean()).setAMLaborTableBean(this);
	}

	public void resetLaborList() throws MXException, RemoteException
	{
		reset();
		// The reset re-reads the rows, and the event that follows makes the table draw them again.
		fireStructureChangedEvent();
	}

	/** After an assignment both the work list (the application's set) and the labour list are read again. */
	public void resetWorkAndLaborLists() throws MXException, RemoteException
	{
		// The work list is reset and redrawn before the labour list, so both show the state after
		// the assignment.
		app.getAppBean().reset();
		app.getAppBean().fireStructureChangedEvent();
		resetLaborList();
	}

	/**
	 * Public wrappers that let outside code move the current row and set table state flags through
	 * the inherited members.
	 */
	public void AMSetCurrentRow(int row) throws MXException, RemoteException
	{
		setCurrentRow(row);
	}

	public void AMSetTableFlag(long flag, boolean value)
	{
		getTableStateFlags().setFlag(flag, value);
	}

	/** The saved query the labour list now shows. */
	public void AMSetCurrentQueryName(String name)
	{
		currentQueryName = name;
	}
}
