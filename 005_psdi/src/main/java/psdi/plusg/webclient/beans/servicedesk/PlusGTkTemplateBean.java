/*
 * Ticket-template selection bean for a dialog. After the inherited selection runs, it saves the
 * dialog's source ticket and reloads that ticket's set so only that ticket remains current. Errors
 * from the save and reload are shown in a message box rather than thrown.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.TkTemplateBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class PlusGTkTemplateBean extends TkTemplateBean
{
	/**
	 * Class constructor
	 */
	public PlusGTkTemplateBean()
	{
		super();
	}
	
	@Override
	public int selectrecord() throws MXException, RemoteException
	{
		sessionContext.getCurrentEvent();
		
		//Initialize dialog source databean
		DataBean source = Utility.getDataSource(sessionContext, app.getAppHandler());

		if (null != source)
		{
			//Remember the current ticket
			TicketRemote ticket = (TicketRemote)source.getMbo();
			// The id is read before super.selectrecord() so the reload filter can find the same
			// ticket once the set has been cleaned up.
			long ticketUid = ticket.getLong("ticketuid");

			super.selectrecord();

			try
			{
				//Save this ticket and reload it into its set
				ticket.getThisMboSet().save();
				// Cleanup, the ticketuid filter and moveFirst follow the save in this order,
				// leaving the saved ticket as the first and current row of its set.
				ticket.getThisMboSet().cleanup();
				ticket.getThisMboSet().setWhere("ticketuid=" + ticketUid);
				ticket.getThisMboSet().moveFirst();
			}
			catch(MXException mxe)
			{
				Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			}
		}
		else
		{
			return 1;
		}
		return 1;
	}
}
