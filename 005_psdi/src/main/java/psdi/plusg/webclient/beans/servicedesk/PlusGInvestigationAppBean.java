/*
 * Handles actions on the investigation screen, where the current record is used as a
 * PlusGProblemRemote. The create actions use the same save, create, save, reset, next sequence as
 * the incident screen and report new identifiers in message boxes, bidi-wrapped when that support
 * is on. TEMPLATE stops template handling when the record has no related templates. setValue turns
 * a "solution" value into a new solution list row. goToEvent queues an application change instead
 * of switching at once.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.ticket.PlusGProblemRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusGInvestigationAppBean extends PlusGTicketAppBean {
	
	/**
	 * Save, create, save, reset, next, then message. The bean moves to the new investigation only
	 * when this app or the originating app is PLUSGINV.
	 */
	public int PLUSGCRINV() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			// The cast throws ClassCastException when the bean's current object does not implement
			// PlusGProblemRemote.
			PlusGProblemRemote p = (PlusGProblemRemote) db.getMbo();
			MboRemote invmbo = p.createInvestigation();
			String[] v = new String[1];
			v[0] = invmbo.getString("ticketid");	
			db.save();
			db.reset();
			db.next();
			
			if (BidiUtils.isBidiEnabled())
			{
				v[0] = BidiUtils.buildAndPush(invmbo.getName(), "ticketid", v[0], invmbo.getUserInfo().getLangCode());
			}
			
			clientSession.showMessageBox(evt, "plusgtk", "InvestigationCreated", v);
			
			if (this.app.getId().equalsIgnoreCase("PLUSGINV") || ORIGINALAPP().equalsIgnoreCase("PLUSGINV"))
			{
				getMboForUniqueId(invmbo.getInt("ticketuid"));
			}
		}
		catch(MXException me)
		{
			clientSession.showMessageBox(evt, me);
		}
		
		return 1;
	
	}

	/**
	 * The first vector element supplies the message arguments and the last the created record.
	 * More than one argument selects MOCRequestsCreated; otherwise the single slot is replaced by
	 * the record's wonum for MOCRequestCreated.
	 */
	public int PLUSGCRMCR() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			PlusGProblemRemote p = (PlusGProblemRemote) db.getMbo();
			Vector vec = p.createMOC("PLUSGMCR", "PLUSGMOCREQUEST");
			// first element holds the message parameters, last element the created record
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
	 * Same as PLUSGCRMCR with the PLUSGMOC codes and the MOCsCreated or MOCCreated messages.
	 */
	public int PLUSGCRMOC() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			PlusGProblemRemote p = (PlusGProblemRemote) db.getMbo();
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
	 * A null vector from createImprovement skips the second save, the reload and any message; the
	 * method still returns 1.
	 */
	public int PLUSGCRIMP() throws MXException, RemoteException {
		
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		try
		{
			db.save();
			PlusGProblemRemote p = (PlusGProblemRemote) db.getMbo();
			Vector vec = p.createImprovement();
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
 * A missing current record raises actionNoMbo outside the try block, so that error is thrown, not
 * shown. The record is then read from the app bean, saved once and not reloaded.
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
			PlusGProblemRemote i = (PlusGProblemRemote) this.app.getAppBean().getMbo();
		    riskmbo = i.createRiskAssessment();
			
			// Arguments are the riskassessnum attribute's title and the new number; with bidi on,
			// the title is wrapped without an object or attribute name.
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
	 * When the current record has no rows in its TKTEMPLATE set, it returns 1 without calling
	 * super.TEMPLATE. In that case it shows NoInvestigationTemplate only when the record's class
	 * matches the investigation class value. Otherwise it returns whatever super.TEMPLATE returns.
	 */
	@Override
	public int TEMPLATE() throws MXException, RemoteException {
		int rc = 1;
		WebClientEvent evt = clientSession.getCurrentEvent();
		DataBean db = app.getDataBean();
		// inc comes from this bean's getMbo(), while inv below comes from the data bean; both are
		// used as TicketRemote.
		TicketRemote inc = (TicketRemote) getMbo();
		
		if (inc.getMboSet("TKTEMPLATE").count() == 0 )
		{
			String pgClass = "INVESTIGATION";
			
			WebClientSession wcs = app.getWebClientSession();
			TicketRemote inv = (TicketRemote) db.getMbo();
			
			// PlusGUtil.getExternalValue is given TKCLASS, the INVESTIGATION value and the record,
			// and its result is compared exactly (case-sensitive) with the record's CLASS.
			String mxclassinv = PlusGUtil.getExternalValue("TKCLASS", pgClass, inv);
			if (inv.getString("CLASS").equals(mxclassinv))
			{
				wcs.showMessageBox(evt, "plusgtk", "NoInvestigationTemplate", null);
			}
			
			// Returns 1 whether or not the message was shown, so an empty template set never
			// reaches super.TEMPLATE.
			return 1;
			
		}
		
		rc = super.TEMPLATE();
		
		return rc;
	}
	
	/**
	 * Synchronized on this bean. A field named "solution" (any case) goes to the app bean's
	 * solution list; every other field goes to the inherited setValue.
	 */
	@Override
	public synchronized void setValue(final String fieldandattrib, final String pValue) throws MXException 
	{
		if (fieldandattrib.equalsIgnoreCase("solution"))
		{
			DataBean db = this.app.getAppBean();
			try 
			{
				// Each call adds a new row to PLUSGSOLUTIONLST of the current record of the
				// application bean, so repeated values create repeated rows.
				MboSetRemote solMboSet = db.getMbo().getMboSet("PLUSGSOLUTIONLST");
				solMboSet.add().setValue("solution", pValue);
			} catch (RemoteException rme)
			{
				// The RemoteException is turned into the system "remoteexception"
				// MXApplicationException, because this method declares only MXException.
				throw new MXApplicationException("system", "remoteexception");
			}
		}
		else
		{
			super.setValue(fieldandattrib, pValue);
		}
		
	}
	
	/**
	 * Builds a "changeapp" event addressed to this app's id with the value "plusgopact", marks the
	 * app as its source, and queues it on the client session. The change happens when the session
	 * processes its queue, not inside this call. Always returns 1.
	 */
	public int goToEvent() throws MXException, RemoteException
	{
		WebClientEvent event = new WebClientEvent("changeapp", this.app.getId(), "plusgopact", null,
																this.clientSession);	
		event.setSourceControl(this.app);
		this.clientSession.queueEvent(event);
		return 1;
	}
	
	
}
