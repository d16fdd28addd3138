/*
 * Button handlers of the ticket application: each of the five methods asks the application to load
 * one dialog by its id and returns 1. Any change to the ticket happens later in the bean of the
 * opened dialog, never in these methods.
 */
package psdi.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;

/**
 * Application bean of tickets. Its buttons open dialogs: similar tickets, apply a ticket
 * template, create an incident or a service request from the ticket, duplicate it.
 */
public class TicketAppBean extends StatefulAppBean
{
	public int SIMILARTKT() throws MXException, RemoteException
	{
		app.loadDialog("similartickets");
		return 1;
	}

	public int TEMPLATE() throws MXException, RemoteException
	{
		app.loadDialog("tktemplate");
		return 1;
	}

	public int CREATEINC() throws MXException, RemoteException
	{
		app.loadDialog("createinc");
		return 1;
	}

	public int CREATESR() throws MXException, RemoteException
	{
		app.loadDialog("createsr");
		return 1;
	}

	public int DUPLICATE() throws MXException, RemoteException
	{
		app.loadDialog("duplicate");
		return 1;
	}
}
