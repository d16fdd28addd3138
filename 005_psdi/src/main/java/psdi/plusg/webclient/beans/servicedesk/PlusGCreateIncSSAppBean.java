/*
 * Drives a self-service incident form. On entry it inserts a fresh ticket prefilled with the
 * current user as reporter. It also fills in the affected person's location when that person asks
 * for it, and a template named in the event's value. The exception is an SRMEVENT, which opens the
 * record with the event's unique id instead. saverecord saves, starts workflow and shows the
 * incsubmit dialog. newrecord resets the form for another entry with focus on the description
 * field. viewdetails hands the ticket to a viewing app only if the user reported it or is the
 * affected person.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;

import psdi.app.person.PersonRemote;
import psdi.app.person.PersonSetRemote;
import psdi.app.ticket.TKTemplateSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.ServReqsAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundControl;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGCreateIncSSAppBean extends ServReqsAppBean
{
  /**
   * Empty override, so no app-level setup runs here; the form is built in initialize.
   */
  public void initializeApp()
    throws MXException, RemoteException
  {
  }

  protected void initialize() throws MXException, RemoteException
  {
    // The inherited initialization runs with hasTableData set to true, and the flag is cleared
    // again before a new row is inserted.
    hasTableData = true;
    super.initialize();

    hasTableData = false;

    if ((this.clientSession.getCurrentEvent().getAdditionalEvent() == null) || (!this.clientSession.getCurrentEvent().getAdditionalEvent().equals("SRMEVENT")))
    {
      insert();
      setValue("reportedby", getMbo().getUserInfo().getPersonId());
      String affectedperson = getString("affectedperson");
      String location = null;
      if ((affectedperson != null) && (!affectedperson.equals("")))
      {
        PersonSetRemote pset = (PersonSetRemote)getMbo().getMboSet("AFFECTEDPERSON");
        if (!pset.isEmpty())
        {
          PersonRemote p = (PersonRemote)pset.getMbo(0);
          // The location is copied only when the first affected person has LOCTOSERVREQ set.
          if (p.getBoolean("LOCTOSERVREQ"))
          {
            location = p.getString("LOCATION");
            setValue("location", location);
          }
        }
      }

      String additionalEventValue = this.clientSession.getCurrentEvent().getAdditionalEventValue();
      String templateid = null;
      TicketRemote mbo = (TicketRemote)getMbo();
      // A template from the event is looked for only when the ticket has none yet.
      if (("".equals(mbo.getString("templateid"))) || (mbo.getString("templateid") == null))
      {
        if (additionalEventValue != null)
        {
          // The value holds pipe-separated key=value pairs, with %3D accepted in place of = when a
          // part does not split into two on =. For example, templateid=T1|x=y gives T1, and a
          // later templateid pair overrides an earlier one.
          String[] arrayOfString = additionalEventValue.split("\\|");
          for (String str : arrayOfString) {
            String[] keyValuePair = str.split("=");
            if ((keyValuePair != null) && (keyValuePair.length == 2)) {
              if ("templateid".equals(keyValuePair[0]))
                templateid = keyValuePair[1];
            }
            else {
              keyValuePair = str.split("%3D");
              if ((keyValuePair != null) && (keyValuePair.length == 2) && ("templateid".equals(keyValuePair[0])))
                templateid = keyValuePair[1];
            }
          }
        }
        if (templateid != null)
          try {
            // The id is bound as a TKTEMPLATE.templateid parameter rather than pasted into the
            // where clause.
            SqlFormat sqlformat = new SqlFormat("templateid = :1");
            sqlformat.setObject(1, "TKTEMPLATE", "templateid", templateid);
            TKTemplateSetRemote ticketTemplates = (TKTemplateSetRemote)mbo.getMboSet("QITKTEMPLATE2", "TKTEMPLATE", sqlformat.format());
            // Exactly one match is applied and the screen told of the change; no match and several
            // matches each show their own message and queue a refresh.
            if (ticketTemplates.count() == 1)
            {
              MboRemote ticketTemplate = ticketTemplates.getMbo(0);
              mbo.applyTemplate(ticketTemplate);
              fireDataChangedEvent();
            }
            else if (ticketTemplates.count() == 0) {
              Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "ticket", "qiticketnotemplatematchfound", null);
              this.sessionContext.queueRefreshEvent();
            } else {
              Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "ticket", "qiticketmutltipletemplate", null);
              this.sessionContext.queueRefreshEvent();
            }
          } catch (MXException ex) {
            Utility.showMessageBox(this.sessionContext.getCurrentEvent(), ex);
          }
      }
    }
    else
    {
      moveToUniqueId(this.clientSession.getCurrentEvent().getUniqueId());
    }
  }

  public int newrecord()
    throws MXException, RemoteException
  {
    WebClientEvent newevent = new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext);
    Utility.sendEvent(newevent);

    PageInstance pi = this.sessionContext.getCurrentApp().getCurrentPage();
    String strCurrFocus = null;
    Set keyset = null;
    // Finds the first bound input control tied to the description attribute; its key plus _textbox
    // names the control given focus on the new form.
    if ((this.boundInputs == null) || (this.boundInputs.isEmpty()))
    {
      strCurrFocus = null;
    } else {
      keyset = this.boundInputs.keySet();
      Object[] ob = keyset.toArray();
      for (int ii = 0; ii < ob.length; ii++) {
        BoundControl bc = (BoundControl)this.boundInputs.get(ob[ii]);
        Iterator iter = bc.getBoundAttributes();
        while (iter.hasNext()) {
          BoundControl.BoundAttribute bat = (BoundControl.BoundAttribute)iter.next();
          if (bat.getDataAttribute().equalsIgnoreCase("description")) {
            strCurrFocus = ob[ii].toString();
            break;
          }

        }

        if (strCurrFocus != null) {
          break;
        }
      }

    }

    pi.put("currentfocus", strCurrFocus + "_textbox");
    WebClientEvent wce = new WebClientEvent("setfieldfocus", pi.getPageId(), null, this.sessionContext);
    this.sessionContext.queueEvent(wce);
    // The dialog is closed and the focus event queued before initialize inserts the next blank
    // ticket.
    initialize();
    return 1;
  }

  public int viewdetails() throws MXException, RemoteException {
    String appname = "plusgvwinc";
    String userid = this.sessionContext.getMXSession().getUserInfo().getPersonId();
    String affectedperson = getMbo().getString("affectedperson");
    String reportedby = getMbo().getString("reportedby");
    // The target app defaults to plusgvwinc and is replaced by any non-empty value from the event.
    String additionalEventValue = this.sessionContext.getCurrentEvent().getValueString();
    if ((additionalEventValue != null) && (!additionalEventValue.equals(""))) {
      appname = additionalEventValue;
    }
    // Only the affected person or the reporter may go on; anyone else gets a notauthorized
    // message, and 1 is returned either way.
    if ((affectedperson.equals(userid)) || (reportedby.equals(userid)))
    {
      WebClientEvent event = new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext);
      Utility.sendEvent(event);
      DataBean appBean = Utility.getDataSource(this.sessionContext, this.app.getAppHandler());
      MboRemote mbo = appBean.getMbo();
      long ticketuid = mbo.getLong("ticketuid");
      // The changeapp event carries the ticketuid of the main data source's current record.
      WebClientEvent wevent = new WebClientEvent("changeapp", this.app.getId(), appname, null, null, ticketuid, this.sessionContext);
      this.sessionContext.queueEvent(wevent);
      return 1;
    }
    Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "access", "notauthorized", null);
    return 1;
  }

  public synchronized void saverecord()
    throws MXException
  {
    checkForAppError();
    if (this.mboSetRemote == null)
      return;
    try
    {
      MboRemote zmbo = null;
      // For an existing record no save call is made here; workflow is started and the incsubmit
      // dialog shown.
      if (!isNewRow())
      {
        autoInitiateWorkflow();
        fireStructureChangedEvent();
        RequestHandler.showDialog(this.sessionContext, "incsubmit");
      }
      else {
        try
        {
          // The unique id is read before the save so the saved record can be found again by it
          // afterwards; the e-signature check for INSERT also runs before saving.
          long zmboid = getUniqueIdValue();
          checkESigAuthenticated("INSERT");
          this.mboSetRemote.save();
          zmbo = getMboForUniqueId(zmboid);
        }
        catch (NullPointerException ex) {
        }
        // When the saved record cannot be found, the bean's current record and row are cleared;
        // otherwise its data is cached and workflow started.
        if (zmbo == null)
        {
          this.currentRecordData = null;
          this.currentRow = -1;
        }
        else {
          this.currentRecordData = zmbo.getMboData(getAttributes());
          autoInitiateWorkflow();
        }
        fireStructureChangedEvent();
        RequestHandler.showDialog(this.sessionContext, "incsubmit");
      }
    }
    catch (RemoteException ex)
    {
      handleRemoteException(ex);
    }
  }
}
