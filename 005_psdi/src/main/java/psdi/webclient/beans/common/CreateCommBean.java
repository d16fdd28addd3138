/*
 * Runs the create-communication dialog. initialize checks that a send-from address can be found,
 * adds a new communication log record and keeps its unique id. sendmessage and docancel use that
 * id to find the record: sendmessage validates and sends it, saving only when the log flag is set,
 * and docancel deletes it. Spell checking is a round trip: spellcheck sends the message text to a
 * dialog, and spellcheckreturn writes the returned text back. setupBean saves the parent's pending
 * changes when the dialog is set up.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import javax.mail.internet.InternetAddress;

import psdi.common.commlog.CommLogRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class CreateCommBean extends DataBean {

   /**
    * Stays -1 until initialize adds the record; sendmessage and docancel find the record by this
    * id.
    */
   long uniqueId = -1;

   protected void initialize() throws MXException, RemoteException {
      try {
         MboSetRemote cl = getMboSet();
         // The check runs before the add, so a failure creates no record. The dialog is then
         // cancelled through a queued dialogcancel event, and super.initialize still runs.
         validEmailExistsForRequiredAttr("sendfrom");
         MboRemote mbo = cl.add(2L);
         uniqueId = mbo.getUniqueIDValue();
         setCurrentRecordData(mbo);
      } catch (MXException e) {
         clientSession.showMessageBox(
            clientSession.getCurrentEvent(),
            new MXApplicationException("commlog", "initfailed", e));
         clientSession.queueEvent(
            new WebClientEvent("dialogcancel", app.getCurrentPageId(), "", clientSession));
      }
      super.initialize();
   }

   /**
    * Checks that a send-from e-mail address can be determined: either the
    * send-from field is editable, or the user or the administrator has a
    * valid e-mail address.
    *
    * @exception MXException if no send-from address can be determined
    */
   public void validEmailExistsForRequiredAttr(String attributeName) 
                                                           throws MXException {
      // Only "sendfrom" is checked; any other name goes straight to the throw at the end.
      if (attributeName.equalsIgnoreCase("sendfrom")) 
      {
         String sendFromEditable = null;
         try {
            sendFromEditable = MXServer.getMXServer().getProperty(
               "mxe.commlog.SendFromEditable");
            boolean sendFromIsEditable = (sendFromEditable != null 
               && sendFromEditable.equals("1")) ? true : false;
            // Sources are tried in order: an editable send-from field (property "1"), the user's
            // e-mail, then the administrator e-mail; the first one that passes returns.
            if (sendFromIsEditable)
               return;
            UserInfo userInfo = clientSession.getUserInfo();
            String emailAddress = "";
            if (userInfo != null) 
               emailAddress = clientSession.getUserInfo().getEmail();
            if (isValidEmailAddress(emailAddress))
               return;
            emailAddress = MXServer.getMXServer().getProperty(
               "mxe.adminEmail");
            if (isValidEmailAddress(emailAddress))
               return;
         }
         catch (RemoteException e) {
            // A RemoteException is printed and then ends in the same exception as when no address
            // passes.
            e.printStackTrace();
         }
      }
      throw new MXApplicationException("commlog", "unableToSetSendFrom");  
   }
   /**
    * Any exception from parsing or validating the address gives false.
    */
   private static boolean isValidEmailAddress(String emailAddr) {
      boolean result = true;
      try {
         InternetAddress internetAddr = new InternetAddress(emailAddr);
         internetAddr.validate();
      } catch (Exception ex) {
         result = false;
      }
      return result;
   }

   public int sendmessage() throws MXException, RemoteException {
      checkForAppError();
      // The record is found by the unique id that initialize stored.
      CommLogRemote commLog = (CommLogRemote) getMboSet().getMboForUniqueId(uniqueId);
      WebClientEvent event = clientSession.getCurrentEvent();

      try {
         // validate the message.
         try {
            // A validation failure is shown, and the method returns with the dialog still open.
            commLog.validate();
         } catch (MXApplicationException mxe) {
            clientSession.showMessageBox(event, mxe);
            return 1;
         }

         commLog.sendMessage();
         // The set is saved only when the record's log flag is set.
         if (commLog.getLogFlag()) 
           getMboSet().save();
      } catch (MXException mxe) {
         clientSession.showMessageBox(event, mxe);
         return 1;
      } catch (Throwable t) {
         clientSession.showMessageBox(event, "commlog", "sendfailed", null);
         return 1;
      }

      // Only a successful send shows the success message and queues dialogclose.
      clientSession.showMessageBox(event, "commlog", "sendsucceed", null);
      clientSession.queueEvent(new WebClientEvent("dialogclose", clientSession.getCurrentPageId(), "", clientSession));
      return 1;
   }

   public int docancel() throws MXException, RemoteException {
      try {
         MboSetRemote cl = getMboSet();
         MboRemote cli = cl.getMboForUniqueId(uniqueId);
         // The new record is deleted and saved; an MXException here is ignored, so the dialog is
         // still cancelled.
         cli.delete();
         cl.save();
      } catch (MXException e) {
      }
      clientSession.queueEvent(
         new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), "", clientSession));
      return 1;
   }

   public int addrecipients() throws MXException, RemoteException {
      ((CommLogRemote) getMbo()).addRecipients();
      // The parent is refreshed so it shows the added recipients before the dialog closes.
      getParent().fireDataChangedEvent();
      clientSession.queueEvent(new WebClientEvent("dialogclose", clientSession.getCurrentPageId(), "", clientSession));
      return 1;
   }

   public void setupBean(
      WebClientSession sessionContext)
   {
      super.setupBean(sessionContext);
      try {
         // Pending parent changes are saved when the dialog is set up; any exception is printed,
         // not rethrown.
         if (parent != null && parent.toBeSaved()) parent.save();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }


public int spellcheck() throws MXException, RemoteException
{
    String message = ((CommLogRemote)getMbo()).getString("message");
    // The spell-check dialog only opens when the message is non-empty, and it gets the message
    // text as the event value.
    if (message != null && !message.equals(""))
    {
        WebClientRuntime.sendEvent(clientSession,
             clientSession.getCurrentPageId(),
             "spellcheck_dialog",
             message);
    }

    return 1;
}


public int spellcheckreturn() throws MXException, RemoteException
{
    WebClientEvent event = clientSession.getCurrentEvent();
    event = clientSession.getCurrentEvent();
    // The text from the spell-check dialog goes through replaceString with the backslash-n
    // sequence and "<br>" before it becomes the message.
    String spellCheckValue = event.getValueString();
    spellCheckValue = WebClientRuntime.replaceString(spellCheckValue, "\\n", "<br>");

    ((CommLogRemote)getMbo()).setValue("message", spellCheckValue);
    fireChildChangedEvent();
    return 1;
}


public int clearvalue() throws MXException, RemoteException
{
    // The message is emptied, and fireChildChangedEvent updates the display.
    getMbo().setValue("message", "");
    fireChildChangedEvent();
    return 1;
}


public int resetvalue() throws MXException, RemoteException
{
    // Puts back the message field's previous value as held by its MboValue.
    getMbo().setValue("message", ((Mbo)getMbo()).getMboValue("message").getPreviousValue().asString());
    fireChildChangedEvent();
    return 1;
}


    @Override
    public synchronized int execute() throws MXException, RemoteException {
        // After the normal execute, the parent gets a structure-changed event; the result of
        // super.execute is returned unchanged.
        int ret = super.execute();
        parent.fireStructureChangedEvent();
        return ret;
    }
}
