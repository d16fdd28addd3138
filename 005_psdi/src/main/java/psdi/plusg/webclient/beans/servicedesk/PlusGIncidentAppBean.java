/*
 * Handles the incident screen's actions that create records from the current incident. Most
 * actions save the data bean and ask the remote incident object to create the new record or
 * records. They then save again, reload the bean with reset and next, and report the new
 * identifier in a message box. When bidirectional text support is on, identifiers go through
 * BidiUtils.buildAndPush before display. MXExceptions raised inside each action's try block are
 * shown to the user instead of being thrown, and every action returns 1.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.plusg.app.ticket.PlusGIncidentRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGIncidentAppBean extends PlusGTicketAppBean {
	
	/**
	 * Duplicates the current record in the data bean, then shows the system "duprecord" message
	 * with no arguments; no save happens here, and the copy stays unsaved until the user saves it.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public int DUPLICATE() throws MXException, RemoteException {
		DataBean db = app.getDataBean();
		db.duplicateMbo();
		WebClientEvent evt = clientSession.getCurrentEvent();
		clientSession.showMessageBox(evt, "system", "duprecord", null);
		int ret = 1;
		return ret;
	}

	/**
	 * Works in a fixed order: save, create the investigation, save again, then reset and next to
	 * reload the set. Skipping the second save would leave the new investigation uncommitted when
	 * reset discards the loaded records.
	 */
	public int PLUSGCRINV() throws MXException, RemoteException {
			
			WebClientEvent evt = clientSession.getCurrentEvent();
			DataBean db = app.getDataBean();
			try
			{
				db.save();
				PlusGIncidentRemote p = (PlusGIncidentRemote) db.getMbo();
				MboRemote invmbo = p.createInvestigation();
				// The single message argument is read from invmbo before the saves and the reload,
				// while it is still the object returned by the create call.
				String[] v = new String[1];
				v[0] = invmbo.getString("ticketid");
				db.save();
				db.reset();
				db.next();
				
				// With bidi support on, the id is wrapped using the new record's object name, the
				// ticketid attribute and the user's language code, so it shows in the right text
				// direction.
				if (BidiUtils.isBidiEnabled())
				{
					v[0] = BidiUtils.buildAndPush(invmbo.getName(), "ticketid", v[0], invmbo.getUserInfo().getLangCode());
				}
				
				clientSession.showMessageBox(evt, "plusgtk", "InvestigationCreated", v);
				
				// The bean moves to the new investigation by its ticketuid only when the running
				// app, or the app this one was opened from, is PLUSGINV (compared ignoring case);
				// otherwise the user stays on the incident.
				if (this.app.getId().equalsIgnoreCase("PLUSGINV") || ORIGINALAPP().equalsIgnoreCase("PLUSGINV"))
				{
					getMboForUniqueId(invmbo.getInt("ticketuid"));
				}
				
			}
			catch(MXException me)
			{
				// Errors from either save or the create call land here and appear in a message
				// box; only MXException is caught, so a RemoteException still propagates to the
				// caller.
				clientSession.showMessageBox(evt, me);
			}
			
			return 1;
		
	}

	/**
	 * createMOC returns a Vector whose first element is a String array of message arguments and
	 * whose last element is a created record. Its array length picks between the plural and the
	 * singular message.
	 */
	public int PLUSGCRMCR() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			PlusGIncidentRemote p = (PlusGIncidentRemote) db.getMbo();
			Vector vec = p.createMOC("PLUSGMCR", "PLUSGMOCREQUEST");
			// first element holds the message parameters, last element the created record
			String[] v = (String[])vec.firstElement();
			MboRemote mocmbo = (MboRemote)vec.lastElement();
			db.save();
			db.reset();
			db.next();
			
			// Example: an array of length 3 goes to MOCRequestsCreated as it is, with only its
			// first entry bidi-wrapped; an array of length 1 has its single slot overwritten with
			// the record's wonum.
			if (v.length > 1)
			{
				if (BidiUtils.isBidiEnabled())
				{
					v[0] = BidiUtils.buildAndPush("", "", v[0], getMXSession().getUserInfo().getLangCode());
				}
				clientSession.showMessageBox(evt, "plusgcommon", "MOCRequestsCreated", v);
			}
			else
			{
				v[0] = mocmbo.getString("wonum");;
				if (BidiUtils.isBidiEnabled())
				{
					v[0] = BidiUtils.buildAndPush(mocmbo.getName(), "wonum", v[0], mocmbo.getUserInfo().getLangCode());
				}
				clientSession.showMessageBox(evt, "plusgcommon", "MOCRequestCreated", v);
			}
			
		}
		catch(MXException me)
		{
			clientSession.showMessageBox(evt, me);
		}
		
		return 1;
	
}
	
	/**
	 * Same flow as PLUSGCRMCR, but it passes the PLUSGMOC codes to createMOC and reports with
	 * MOCsCreated or MOCCreated.
	 */
	public int PLUSGCRMOC() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			PlusGIncidentRemote p = (PlusGIncidentRemote) db.getMbo();
			Vector vec = p.createMOC("PLUSGMOC", "PLUSGMOC");
			String[] v = (String[])vec.firstElement();
			MboRemote mocmbo = (MboRemote)vec.lastElement();
			db.save();
			db.reset();
			db.next();
			
			if (v.length > 1)
			{
				if (BidiUtils.isBidiEnabled())
				{
					v[0] = BidiUtils.buildAndPush("", "", v[0], getMXSession().getUserInfo().getLangCode());
				}
				clientSession.showMessageBox(evt, "plusgcommon", "MOCsCreated", v);
			}
			else
			{
				v[0] = mocmbo.getString("wonum");;
				if (BidiUtils.isBidiEnabled())
				{
					v[0] = BidiUtils.buildAndPush(mocmbo.getName(), "wonum", v[0], mocmbo.getUserInfo().getLangCode());
				}
				clientSession.showMessageBox(evt, "plusgcommon", "MOCCreated", v);
			}
				
		}
		catch(MXException me)
		{
			clientSession.showMessageBox(evt, me);
		}
		
		return 1;
	
}

	/**
	 * createImprovement may return null. In that case there is no second save, no reload and no
	 * message, and the method still returns 1.
	 */
	public int PLUSGCRIMP() throws MXException, RemoteException {
		
			WebClientEvent evt = clientSession.getCurrentEvent();
			DataBean db = app.getDataBean();
			try
			{
				db.save();
				PlusGIncidentRemote p = (PlusGIncidentRemote) db.getMbo();
				Vector vec = null;
				vec = p.createImprovement();
				// The empty array and null record are defaults that are replaced only when the
				// vector is present.
				String[] v = new String[0];
				MboRemote impmbo = null;
				
				if (vec != null)
				{
					v = (String[])vec.firstElement();
					impmbo = (MboRemote)vec.lastElement();
					db.save();
					db.reset();
					db.next();
					if (v.length > 1)
					{
						if (BidiUtils.isBidiEnabled())
						{
							v[0] = BidiUtils.buildAndPush("", "", v[0], getMXSession().getUserInfo().getLangCode());
						}
						clientSession.showMessageBox(evt, "plusgtk", "ImprovementsCreated", v);
					}
					else
					{
						v[0] = impmbo.getString("wonum");
						if (BidiUtils.isBidiEnabled())
						{
							v[0] = BidiUtils.buildAndPush(impmbo.getName(), "wonum", v[0], impmbo.getUserInfo().getLangCode());
						}
						clientSession.showMessageBox(evt, "plusgtk", "ImprovementCreated", v);
					}
					
				}
			}
			catch(MXException me)
			{
				clientSession.showMessageBox(evt, me);
			}
			
			return 1;
		
	}


	/**
	 * When there is no current record, it throws actionNoMbo before the try block, so this error
	 * reaches the caller instead of a message box. Unlike the other actions, it saves only once
	 * and does not reload the bean.
	 */
	public int PLUSGCRRSK() throws RemoteException, MXException
	{
		WebClientEvent evt = clientSession.getCurrentEvent();
		
		DataBean db = app.getDataBean();
		MboRemote riskmbo = null;
		
		if (db.getMbo() == null)
		{
			throw new MXApplicationException("plusgsystem", "actionNoMbo");
		}
		else
		{
			try
			{
				db.save();
				// The incident is taken from the app bean (app.getAppBean()), not from the db
				// reference used for the null check and the save.
				PlusGIncidentRemote i = (PlusGIncidentRemote) this.app.getAppBean().getMbo();
			    riskmbo = i.createRiskAssessment();
				
				// Two message arguments: the display title of the riskassessnum attribute and the
				// new record's number, for example {title, number}.
				String riskassessnum[] = {riskmbo.getMboValueInfoStatic("riskassessnum").getTitle(), riskmbo.getMboValueData("riskassessnum").getData()};
				
				if (BidiUtils.isBidiEnabled())
				{
					riskassessnum[0]=BidiUtils.buildAndPush("", "", riskassessnum[0], riskmbo.getUserInfo().getLangCode());
					riskassessnum[1]=BidiUtils.buildAndPush(riskmbo.getName(),"riskassessnum", riskassessnum[1], riskmbo.getUserInfo().getLangCode());
				}

				
				clientSession.showMessageBox(evt, "plusgsystem", "recordCreated", riskassessnum);
			}
			catch(MXException me)
			{
				clientSession.showMessageBox(evt, me);
			}
			
			return 1;
		}
		
		
		
	}
	
	/**
	 * Creates a follow-up incident with the same save, create, save, reset, next order as
	 * PLUSGCRINV. It reports with the ticket "IncidentCreated" message and moves to the new
	 * incident only when the app or the originating app is PLUSGINC.
	 */
	@Override
	public int CREATEINC() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			PlusGIncidentRemote p = (PlusGIncidentRemote) db.getMbo();
			MboRemote incmbo = p.createIncident();
			String[] v = new String[1];	
			v[0] = incmbo.getString("ticketid");
			db.save();
			db.reset();
			db.next();
			
			if (BidiUtils.isBidiEnabled())
			{
				v[0] = BidiUtils.buildAndPush(incmbo.getName(), "ticketid", v[0], incmbo.getUserInfo().getLangCode());
			}
			
			clientSession.showMessageBox(evt, "ticket", "IncidentCreated", v);

			if (this.app.getId().equalsIgnoreCase("PLUSGINC") || ORIGINALAPP().equalsIgnoreCase("PLUSGINC"))
			{
				getMboForUniqueId(incmbo.getInt("ticketuid"));
			}
		}
		catch(MXException me)
		{
			clientSession.showMessageBox(evt, me);
		}
		
		return 1;
	
	}	
	
}
