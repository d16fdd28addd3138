/*
 * Applies the template row the user picks to the application's current ticket. The normal
 * selection then runs, and this dialog closes.
 */
package psdi.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/** Lookup of ticket templates: choosing a row applies that template to the application's ticket, and the lookup closes. */
public class TkTemplateBean extends DataBean
{
	public int selectrecord() throws MXException, RemoteException
	{
		MboRemote template = getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
		MboRemote ticket = app.getAppBean().getMbo();
		// With no picked row, or a current record that is not a ticket, nothing is applied, but
		// the selection and the close still run.
		if (template != null && ticket instanceof TicketRemote)
			((TicketRemote) ticket).applyTemplate(template);
		int result = super.selectrecord();
		app.closeDialog(getId());
		return result;
	}
}
