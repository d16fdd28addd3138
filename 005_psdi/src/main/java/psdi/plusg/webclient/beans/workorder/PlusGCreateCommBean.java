/*
 * Dialog bean for composing the communication started from the review table. On initialize it
 * finds the owning PlusGCPReviewDataBean, adds a new communication log record and fills its sendto
 * with the owner's recipients. Cancelling deletes that record, saves, and restores each review
 * row's sendto flag from the owner's snapshot. Sending sends, saves and closes the dialog.
 * addrecipients asks the log to add recipients and refreshes the parent. setupBean saves any
 * pending parent changes before the dialog is used.
 */
package psdi.plusg.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.common.commlog.CommLogRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusGCreateCommBean extends DataBean
{

    public PlusGCreateCommBean()
    {
        commLog = null;
    }

    protected void initialize()
        throws MXException, RemoteException
    {
        // The datasrc property of the control that opened the dialog names the review bean whose
        // recipients and snapshot this dialog uses.
        String ffid = creatingEvent.getSourceControlInstance().getProperty("datasrc");
        ownerBean = (PlusGCPReviewDataBean)clientSession.getDataBean(ffid);
        try
        {
            // If adding the log fails, the user is told and a dialogcancel is queued.
            // Initialization still continues, and commLog keeps the null set in the constructor.
            commLog = (CommLogRemote)((MboSetRemote)getMboSet()).add();
            setCurrentRecordData(commLog);
        }
        catch(MXException e)
        {
            clientSession.showMessageBox(clientSession.getCurrentEvent(), new MXApplicationException("commlog", "initfailed", e));
            clientSession.queueEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), "", clientSession));
        }
        super.initialize();
        setValue("sendto", ownerBean.getRecipients());
    }

    public int docancel()
        throws MXException, RemoteException
    {
        boolean rev[] = ownerBean.getSendToArray();
        MboSetRemote reviewset = app.getDataBean("review_table").getMboSet();
        int count = reviewset.count();
        WebClientEvent event = clientSession.getCurrentEvent();
        try
        {
            MboSetRemote commlogset = getMboSet();
            commLog.delete();
            commlogset.save();
            clientSession.queueEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), "", clientSession));
        }
        catch(MXException e)
        {
            clientSession.showMessageBox(event, e);
        }
        // The flags are restored even when the delete or save failed, using the snapshot taken
        // when the communication was prepared.
        for(int i = 0; i < count; i++)
            reviewset.getMbo(i).setValue("sendto", rev[i]);

        return 1;
    }

    public int sendmessage()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        try
        {
            commLog.sendMessage();
        }
        catch(MXException e)
        {
            clientSession.showMessageBox(event, e);
            return 1;
        }
        catch(Throwable e)
        {
            clientSession.showMessageBox(event, "commlog", "sendfailed", null);
            return 1;
        }
        getMboSet().save();
        clientSession.showMessageBox(event, "commlog", "sendsucceed", null);
        clientSession.queueEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), "", clientSession));
        return 1;
    }

    public int addrecipients()
        throws MXException, RemoteException
    {
        ((CommLogRemote)getMbo()).addRecipients();
        getParent().fireDataChangedEvent();
        clientSession.queueEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "", clientSession));
        return 1;
    }

    public void setupBean(WebClientSession cs)
    {
        super.setupBean(cs);
        try
        {
            // Errors here are printed and not rethrown, so bean setup still completes.
            if(parent != null && parent.toBeSaved())
                parent.save();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The log record created in initialize; docancel deletes it and sendmessage sends it.
     */
    CommLogRemote commLog;
    private PlusGCPReviewDataBean ownerBean;
}
