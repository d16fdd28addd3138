/*
 * Adds defect handling to the incident app bean. PLUSGCRDEF saves the current incident, has it
 * create a defect, saves and reloads, and reports the new defect's ticket id. In the defect app,
 * or when the original app was the defect app, it then moves to the new defect. TEMPLATE stops
 * early when the ticket has no templates, showing a message if the ticket is a defect.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.ticket.PlusGIncidentRemote;
import psdi.plusg.util.PlusGUtil;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusGDefectAppBean extends PlusGIncidentAppBean
{
	  public int PLUSGCRDEF() throws MXException, RemoteException
	  {
	    WebClientEvent event = this.clientSession.getCurrentEvent();
	    DataBean dataBean = this.app.getDataBean();
	    try {
	      // The incident is saved before createDefect and again after, then the bean is reset and
	      // advanced with next.
	      dataBean.save();
	      PlusGIncidentRemote mbo = (PlusGIncidentRemote)dataBean.getMbo();
	      MboRemote defect = mbo.createDefect();
	    
	      Object paramArr[] = new Object[1];
	      paramArr[0] = defect.getString("ticketid");
	      dataBean.save();
	      dataBean.reset();
	      dataBean.next();
	      // With bidirectional text enabled, the ticket id shown in the message is rebuilt for the
	      // user's language.
	      if (BidiUtils.isBidiEnabled()) {
	        paramArr[0] = BidiUtils.buildAndPush(defect.getName(), "ticketid", (String)paramArr[0], defect.getUserInfo().getLangCode());
	      }
	      this.clientSession.showMessageBox(event, "plusgtk", "DefectCreated", paramArr);
	    
	      //If current app is PLUSGDEF or is changed from PLUSGDEF, switch the workspace to defect.
	      if (this.app.getId().equalsIgnoreCase("PLUSGDEF") || (ORIGINALAPP().equalsIgnoreCase("PLUSGDEF")))
	      {
	        long recUid = defect.getInt("ticketuid");
	        getMboForUniqueId(recUid);
	      }
	     
	    } catch (MXException e) {
	      this.clientSession.showMessageBox(event, e);
	    }
	    return 1;
	  }

	  public int TEMPLATE() throws MXException, RemoteException
	  {
	    WebClientEvent event = this.clientSession.getCurrentEvent();
	    DataBean dataBean = this.app.getDataBean();
	    MboSetRemote mboSet = ((TicketRemote)getMbo()).getMboSet("TKTEMPLATE");
	    // With no TKTEMPLATE rows the inherited action is skipped and 1 is returned. The message
	    // appears only when the ticket's class equals the external value of DEFECT in TKCLASS.
	    if (mboSet.count() == 0) {
	      WebClientSession ws = this.app.getWebClientSession();
	      TicketRemote mbo = (TicketRemote)dataBean.getMbo();
	      String defectType = PlusGUtil.getExternalValue("TKCLASS", "DEFECT", mbo);
	      if (mbo.getString("CLASS").equals(defectType)) {
	    	  ws.showMessageBox(event, "plusgtk", "NoDefectTemplate", null);
	      }
	      return 1;
	    }
	    return super.TEMPLATE();
	 
	  }
}
