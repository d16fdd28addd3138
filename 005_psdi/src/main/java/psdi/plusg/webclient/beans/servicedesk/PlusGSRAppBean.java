/*
 * Handles service request screen actions that create a follow-up service request, an investigation
 * or an audit from the current record, used as a PlusGSRRemote. Each action saves first, calls the
 * matching create method and reports the new identifier in a message box, bidi-wrapped when that
 * support is on. MXExceptions from the try blocks are shown, not thrown. The investigation and
 * audit actions first check that a current record exists and throw actionNoMbo otherwise.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.ticket.PlusGSRRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGSRAppBean extends PlusGTicketAppBean {
	
	/**
	 * Save, create, save, reset, next, then the ticket "SRCreated" message. The bean moves to the
	 * new request only when the app or the originating app is PLUSGSR.
	 */
	@Override
	public int CREATESR() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			PlusGSRRemote p = (PlusGSRRemote) db.getMbo();
			MboRemote cimbo = p.createSR();
			String[] v = new String[1];
			v[0] = cimbo.getString("ticketid");	
			db.save();
			db.reset();
			db.next();
			
			if (BidiUtils.isBidiEnabled())
			{
				v[0] = BidiUtils.buildAndPush(cimbo.getName(), "ticketid", v[0], cimbo.getUserInfo().getLangCode());
			}
			
			clientSession.showMessageBox(evt, "ticket", "SRCreated", v);
			
			if (this.app.getId().equalsIgnoreCase("PLUSGSR") || ORIGINALAPP().equalsIgnoreCase("PLUSGSR"))
			{
				getMboForUniqueId(cimbo.getInt("ticketuid"));
			}
		}
		catch(MXException me)
		{
			clientSession.showMessageBox(evt, me);
		}
		
		return 1;
	
	}

	

	/**
	 * Unlike the incident version, it saves once and neither reloads the bean nor moves to the new
	 * investigation. The ticket id is read through getMboValueData rather than getString.
	 */
	public int PLUSGCRINV() throws MXException, RemoteException
	{
		WebClientEvent evt = clientSession.getCurrentEvent();
		
		DataBean db = app.getDataBean();
		MboRemote invmbo = null;
		
		if (db.getMbo() == null)
		{
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}
		else
		{
			try
			{
				db.save();
				PlusGSRRemote p = (PlusGSRRemote) db.getMbo();
				invmbo = p.createInvestigation();
				
				String ticketid[] = {invmbo.getMboValueData("ticketid").getData()};
				if (BidiUtils.isBidiEnabled())
				{
					ticketid[0]=BidiUtils.buildAndPush(invmbo.getName(),"ticketid", ticketid[0], invmbo.getUserInfo().getLangCode());
				}
				
				clientSession.showMessageBox(evt, "plusgtk", "InvestigationCreated", ticketid);
			}
			catch(MXException me)
			{
				clientSession.showMessageBox(evt, me);
			}
			
			return 1;
		}
		
		
		
	}
	
	/**
	 * createAudit may return null; then no message is shown and the method still returns 1.
	 */
	public int PLUSGCRAUD() throws MXException, RemoteException
	{
		WebClientEvent evt = clientSession.getCurrentEvent();
		
		DataBean db = app.getDataBean();
		MboRemote auditmbo = null;
		
		if (db.getMbo() == null)
		{
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}
		else
		{
			try
			{
				db.save();
				PlusGSRRemote p = (PlusGSRRemote) db.getMbo();
				auditmbo = p.createAudit();
				if (auditmbo != null)
				{
					// Arguments are the auditnum attribute's title and the new audit number.
					String auditnum[] = {auditmbo.getMboValueInfoStatic("auditnum").getTitle(), auditmbo.getMboValueData("auditnum").getData()};
					
					if (BidiUtils.isBidiEnabled())
					{
						// The title is wrapped with the session user's language, while the number
						// uses the audit record's own user info.
						auditnum[0]=BidiUtils.buildAndPush("", "", auditnum[0], getMXSession().getUserInfo().getLangCode());
						auditnum[1]=BidiUtils.buildAndPush(auditmbo.getName(),"auditnum", auditnum[1], auditmbo.getUserInfo().getLangCode());
					}
					
					
					clientSession.showMessageBox(evt, "plusgsystem", "recordCreated", auditnum);
				}
			}
			catch(MXException me)
			{
				clientSession.showMessageBox(evt, me);
			}
			
			return 1;
		}
		
		
		
	}
	
}
