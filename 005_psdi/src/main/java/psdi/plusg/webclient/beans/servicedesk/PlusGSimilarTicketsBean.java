/*
 * Adds two dialog actions to the similar-tickets list that relate the selected tickets to the
 * parent record, as regional or as local related records. Each action loops over the selection. A
 * ticket already flagged regional or local gets a warning on the parent's set instead of a link.
 * An MXException shows a message box, deletes the related record created most recently, and
 * returns without saving. Otherwise the parent is saved and the dialog closed.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.plusg.app.ticket.PlusGRelatedRecordRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.SimilarTicketsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGSimilarTicketsBean extends SimilarTicketsBean
{
	public int relateregional() throws MXException, RemoteException
	{
		MboRemote mbo = this.parent.getMbo();
		Vector mbos = this.getMboSet().getSelection();
		int max = mbos.size();
		TicketRemote ticket;
		PlusGRelatedRecordRemote relatedRec = null;
		try
		{
			for (int i = 0; i < max; i++)
			{
				ticket = (TicketRemote)mbos.elementAt(i);
				// A regional ticket cannot be related regionally; the warning names its class and
				// ticket id.
				if(ticket.getBoolean("plusgisregional"))
				{
					Object [] params = {ticket.getString("class"), ticket.getString("ticketid")};
					// With bidirectional text enabled, both parameters are prepared for display in
					// the user's language.
					if(BidiUtils.isBidiEnabled()) {
        					params[0] = BidiUtils.buildAndPush(ticket.getName(),"class",(String)params[0], ticket.getUserInfo().getLangCode());
        					params[1] = BidiUtils.buildAndPush(ticket.getName(),"ticketid",(String)params[1], ticket.getUserInfo().getLangCode());
					}
					mbo.getThisMboSet().addWarning(new MXApplicationException("plusgtk","RegionalNoRelRegional", params));
				}
				else
				{
					// relatedRec is reset before each add so a failure in add deletes nothing.
					// Records added in earlier loop passes are not deleted on failure.
					relatedRec = null;
					relatedRec = (PlusGRelatedRecordRemote)ticket.getMboSet("PLUSGRELATEDREGIONALREC").add();
					relatedRec.relateRegional(mbo);
				}
			}
		}
		catch (MXException me)
		{
			// On failure the method returns 1 without saving the parent or closing the dialog.
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), me);
			if (relatedRec != null)
			{
				relatedRec.delete();
			}
			return 1;
		}
		// The parent is saved before the dialog closes, so the new related records are stored.
		this.parent.save();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), (Object)null, this.clientSession));
		return 1;
	}
	
	/**
	 * Mirrors relateregional using plusgislocal, PLUSGRELATEDLOCALREC and relateLocal.
	 */
	public int relatelocal() throws MXException, RemoteException
	{
		MboRemote mbo = this.parent.getMbo();
		Vector mbos = this.getMboSet().getSelection();
		int max = mbos.size();
		TicketRemote ticket;
		PlusGRelatedRecordRemote relatedRec = null;
		try
		{
			for (int i = 0; i < max; i++)
			{
				ticket = (TicketRemote)mbos.elementAt(i);
				if(ticket.getBoolean("plusgislocal"))
				{
					Object [] params = {ticket.getString("class"), ticket.getString("ticketid")};
					if(BidiUtils.isBidiEnabled()) {
        					params[0] = BidiUtils.buildAndPush(ticket.getName(),"class",(String)params[0], ticket.getUserInfo().getLangCode());
        					params[1] = BidiUtils.buildAndPush(ticket.getName(),"ticketid",(String)params[1], ticket.getUserInfo().getLangCode());
					}
					mbo.getThisMboSet().addWarning(new MXApplicationException("plusgtk","LocalNoRelLocal", params));
				}
				else
				{
					relatedRec = null;
					relatedRec = (PlusGRelatedRecordRemote)ticket.getMboSet("PLUSGRELATEDLOCALREC").add();
					relatedRec.relateLocal(mbo);
				}
			}
		}
		catch (MXException me)
		{
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), me);
			if (relatedRec != null)
			{
				relatedRec.delete();
			}
			return 1;
		}
		this.parent.save();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), (Object)null, this.clientSession));
		return 1;
	}
	
}
