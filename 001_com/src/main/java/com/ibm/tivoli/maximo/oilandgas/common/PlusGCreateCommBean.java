/*
 * Backs a dialog that creates a communication log entry and sends it. initialize adds a new record
 * to the bean's set, keeps its unique id, and fills its sendto field based on the control that
 * opened the dialog: an email field of the app's current record, one reviewer or team member, or
 * every reviewer or team member in a table. sendmessage and docancel later find that record again
 * by the stored id to send it and save it, or to delete it. addrecipients, the spellcheck pair and
 * the message-editing actions work on the bean's current record. Each action ends by queuing
 * dialogclose or dialogcancel, or by showing a message.
 */
package com.ibm.tivoli.maximo.oilandgas.common;

import java.rmi.RemoteException;

import psdi.common.commlog.CommLogRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class PlusGCreateCommBean
extends DataBean
{
  public PlusGCreateCommBean() {}
  
  /**
   * Unique id of the record added in initialize, or -1 before that. sendmessage and docancel look
   * the record up by this id rather than by current row, so they act on that record even if the
   * current row has moved.
   */
  long uniqueId = -1L;
  CommLogRemote commLog = null;
  



  /**
   * The new record is added before super.initialize runs, and it is made the current record so the
   * dialog's fields bind to it.
   */
  protected void initialize()
    throws MXException, RemoteException
  {
    try
    {
      MboRemote commloglocal = getMboSet().add();
      uniqueId = commloglocal.getUniqueIDValue();
      String sendto = "";
      // Data source record of the app handler; the three email-field branches read their address
      // from it.
      MboRemote loc = Utility.getDataSource(sessionContext, app.getAppHandler()).getMbo();
      // Branches are tried in order and the first match wins. Single-person branches match any
      // target id that contains the fragment. The bulk branches compare the source control id as a
      // whole, ignoring case.
      if (clientSession.getCurrentEvent().getTargetId().contains("plusginc_reportedemail"))
      {
        sendto = loc.getString("REPORTEDEMAIL");
      } else if (clientSession.getCurrentEvent().getTargetId().contains("plusginc_affectedemail"))
      {
        sendto = loc.getString("affectedemail");
      } else if (clientSession.getCurrentEvent().getTargetId().contains("plusginc_plusgreportedtoemail"))
      {
        sendto = loc.getString("plusgreportedtoemail");
      } else if (clientSession.getCurrentEvent().getTargetId().contains("revapp_s2_sr1_t_tb"))
      {

        // Only the current row of the reviewer table is used, and only the first linked
        // plusgperson record's primary email; a reviewer with no linked person leaves sendto
        // empty.
        MboRemote reviewer = app.getDataBean("revapp_s2_sr1_t").getMbo(app.getDataBean("revapp_s2_sr1_t").getCurrentRow());
        if (reviewer.getMboSet("plusgperson").count() > 0) {
          sendto = reviewer.getMboSet("plusgperson").getMbo(0).getString("primaryemail.emailaddress");
        }
      } else if (clientSession.getCurrentEvent().getTargetId().contains("revapp_s3_sr1_t_tb"))
      {
        MboRemote reviewer = app.getDataBean("revapp_s3_sr1_t").getMbo(app.getDataBean("revapp_s3_sr1_t").getCurrentRow());
        if (reviewer.getMboSet("plusgperson").count() > 0) {
          sendto = reviewer.getMboSet("plusgperson").getMbo(0).getString("primaryemail.emailaddress");
        }
      } else if (clientSession.getCurrentEvent().getSourceControl().getId().equalsIgnoreCase("revapp_s2_sr1_t_bg_3"))
      {
        // Bulk case: every row of the reviewer table is visited, skipping rows marked for deletion
        // or with no linked person. Each email is appended with a trailing comma, so reviewers
        // with a@x and b@x give "a@x,b@x,".
        int i = 0;
        MboSetRemote s2reviewerSet = app.getDataBean("revapp_s2_sr1_t").getMboSet();
        for (i = 0; i < s2reviewerSet.count(); i++) {
          MboRemote reviewer = s2reviewerSet.getMbo(i);
          if ((!reviewer.toBeDeleted()) && (reviewer.getMboSet("plusgperson").count() > 0)) {
            String email = reviewer.getMboSet("plusgperson").getMbo(0).getString("primaryemail.emailaddress");
            sendto = sendto + email + ",";
          }
        }
      } else if (clientSession.getCurrentEvent().getSourceControl().getId().equalsIgnoreCase("revapp_s3_sr1_t_bg_3"))
      {
        int i = 0;
        MboSetRemote s3ReviewerSet = app.getDataBean("revapp_s3_sr1_t").getMboSet();
        for (i = 0; i < s3ReviewerSet.count(); i++) {
          MboRemote reviewer = s3ReviewerSet.getMbo(i);
          if ((!reviewer.toBeDeleted()) && (reviewer.getMboSet("plusgperson").count() > 0)) {
            String email = reviewer.getMboSet("plusgperson").getMbo(0).getString("primaryemail.emailaddress");
            sendto = sendto + email + ",";
          }
        }
        
      } else if (clientSession.getCurrentEvent().getTargetId().contains("team_t_tb"))
      {

        // Same single-person lookup as the reviewer branches, applied to the current row of the
        // team table.
        MboRemote reviewer = app.getDataBean("team_t").getMbo(app.getDataBean("team_t").getCurrentRow());
        if (reviewer.getMboSet("plusgperson").count() > 0) {
          sendto = reviewer.getMboSet("plusgperson").getMbo(0).getString("primaryemail.emailaddress");
        }
      } else if (clientSession.getCurrentEvent().getSourceControl().getId().equalsIgnoreCase("team_bg_0"))
      {
        // Same bulk collection as the reviewer tables, applied to all rows of the team table.
        int i = 0;
        MboSetRemote teamReviewerSet = app.getDataBean("team_t").getMboSet();
        for (i = 0; i < teamReviewerSet.count(); i++) {
          MboRemote reviewer = teamReviewerSet.getMbo(i);
          if ((!reviewer.toBeDeleted()) && (reviewer.getMboSet("plusgperson").count() > 0)) {
            String email = reviewer.getMboSet("plusgperson").getMbo(0).getString("primaryemail.emailaddress");
            sendto = sendto + email + ",";
          }
        }
      }
      
      // sendto stays empty when no branch matches or no one has a linked person; in that case the
      // field is left untouched.
      if ((sendto != null) && (!"".equals(sendto))) {
        commloglocal.setValue("sendto", sendto, 11L);
      }
      setCurrentRecordData(commloglocal);
    }
    catch (MXException mxe)
    {
      // Any MXException during setup is shown wrapped as commlog/initfailed, and a dialogcancel is
      // queued so the dialog closes; super.initialize still runs afterwards.
      clientSession.showMessageBox(clientSession.getCurrentEvent(), new MXApplicationException("commlog", "initfailed", mxe));

      clientSession.queueEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), "", clientSession));
    }





    super.initialize();
  }
  

  public int sendmessage()
    throws MXException, RemoteException
  {
    // Gets the record created in initialize through the stored unique id.
    CommLogRemote commlocal = (CommLogRemote)getMboSet().getMboForUniqueId(uniqueId);
    WebClientEvent e = clientSession.getCurrentEvent();
    try
    {
      commlocal.sendMessage();
      // The set is saved only when the record's log flag is on; otherwise the message is sent but
      // this method does not save it.
      if (commlocal.getLogFlag())
      {
        getMboSet().save();
      }
    }
    catch (MXException mxe)
    {
      // A framework error is shown as it is, and any other failure is shown as commlog/sendfailed.
      // Both return before dialogclose is queued, so the dialog stays open.
      clientSession.showMessageBox(e, mxe);
      return 1;
    }
    catch (Throwable ee)
    {
      clientSession.showMessageBox(e, "commlog", "sendfailed", null);
      return 1;
    }


    // The success message comes first, and then dialogclose is queued to close the dialog.
    clientSession.showMessageBox(e, "commlog", "sendsucceed", null);


    clientSession.queueEvent(new WebClientEvent("dialogclose", clientSession.getCurrentPageId(), "", clientSession));

    return 1;
  }
  
  /**
   * Deletes and saves the record added in initialize if it can still be found. Any MXException
   * from delete or save is ignored, so dialogcancel is always queued.
   */
  public int docancel()
    throws MXException, RemoteException
  {
    try
    {
      MboSetRemote commlsetlocal = getMboSet();
      MboRemote del = commlsetlocal.getMboForUniqueId(uniqueId);
      if (del != null)
      {
        del.delete();
        commlsetlocal.save();
      }
    }
    catch (MXException e) {}
    
    clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), "", clientSession));

    return 1;
  }
  
  /**
   * Adds recipients to the current record, then fires a data-changed event on the parent bean so
   * its view picks up the change before the dialog closes.
   */
  public int addrecipients()
    throws MXException, RemoteException
  {
    CommLogRemote commlocal = (CommLogRemote)getMbo();
    commlocal.addRecipients();
    getParent().fireDataChangedEvent();
    clientSession.queueEvent(new WebClientEvent("dialogclose", clientSession.getCurrentPageId(), "", clientSession));
    return 1;
  }
  

  /**
   * When the bean is set up, any pending changes on the parent bean are saved first. Exceptions
   * from that save are printed and not rethrown, so setup still completes.
   */
  public void setupBean(WebClientSession webclientsession)
  {
    super.setupBean(webclientsession);
    try
    {
		if ((parent != null) && (parent.toBeSaved())) {
        parent.save();
      }
    }
    catch (Exception localException1) {
      localException1.printStackTrace();
    }
  }
  
  /**
   * Opens spellcheck_dialog only when the message is non-empty and the page has the control
   * createcommreportedby_grid1_8 to target; otherwise it does nothing.
   */
  public int spellcheck() throws MXException,
      RemoteException
  {
	  CommLogRemote commlocal = (CommLogRemote)getMbo();
	    String message = commlocal.getString("message");
	    if ((message != null) && (!message.equals(""))) {
	      ControlInstance ci = null;
	      ci = clientSession.getCurrentApp().getCurrentPage().getControlInstance("createcommreportedby_grid1_8");
	      if (ci != null) {
	        WebClientRuntime.sendEvent(clientSession, clientSession.getCurrentPageId(), "spellcheck_dialog", ci);
	      }
	    }
    
    return 1;
  }
  
  /**
   * Handles the text returned from the spellcheck dialog. The event's value string replaces the
   * message after each "\\n" sequence is turned into <br>, and fireChildChangedEvent redraws the
   * field.
   */
  public int spellcheckreturn() throws MXException, RemoteException
  {
    WebClientEvent event = clientSession.getCurrentEvent();
    


    String text = clientSession.getCurrentEvent().getValueString();
    text = WebClientRuntime.replaceString(text, "\\n", "<br>");
    CommLogRemote commlocal = (CommLogRemote)getMbo();
    commlocal.setValue("message", text);
    


    fireChildChangedEvent();
    return 1;
  }
  
  public int clearvalue() throws MXException, RemoteException
  {
    // Empties the message field and redraws the dependent controls.
    getMbo().setValue("message", "");
    fireChildChangedEvent();
    return 1;
  }
  
  public int resetvalue() throws MXException, RemoteException
  {
    // Restores the message to the previous value held by its field. The cast to Mbo is needed to
    // reach getMboValue.
    getMbo().setValue("message", ((Mbo)getMbo()).getMboValue("message").getPreviousValue().asString());
    fireChildChangedEvent();
    return 1;
  }
  


  /**
   * Runs the default execute, then fires a structure-changed event on the parent so its view
   * rebuilds. The status from super.execute is returned unchanged.
   */
  public synchronized int execute()
    throws MXException, RemoteException
  {
    int status = super.execute();
    parent.fireStructureChangedEvent();
    return status;
  }
}
