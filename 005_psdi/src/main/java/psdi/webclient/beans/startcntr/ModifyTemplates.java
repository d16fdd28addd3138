/*
 * Lists start-center templates in a dialog. Selecting a row builds a start center from that
 * template as a long-running operation, and deleting a row first asks for confirmation.
 * selectrecord is entered on several passes over the long operation's life: the first pass records
 * the row and its template id and refuses a template that the service reports as being modified,
 * the pass where the long operation runs loads the start center, and the completion pass closes
 * the dialog and switches to the new start center.
 */
package psdi.webclient.beans.startcntr;

import java.rmi.RemoteException;

import psdi.app.scconfig.SCConfigServiceRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class ModifyTemplates extends DataBean{

    /**
     * These fields carry state between passes of selectrecord: the chosen template id, its row
     * index, and the id returned by the load, which names the start center opened on completion.
     */
    long templateId = 0; 
    int selectedRow = 0;
    long uniqueId = 0;


    public int selectrecord() throws MXException, RemoteException
    {
        SCConfigServiceRemote scconfigServ = (SCConfigServiceRemote) getMXSession().lookup("SCCONFIG");
        WebClientEvent event = clientSession.getCurrentEvent();
        // Skipped once the long operation has started, so the row and template id are read only on
        // the first pass.
        if(!app.getWebClientSession().hasLongOpStarted())
        {
            super.selectrecord();
            selectedRow = event.getRow();
            templateId = getMbo(selectedRow).getLong("sctemplateid");
            if (scconfigServ.templateBeingModified(getMXSession().getUserInfo(), templateId))
    		{
    			throw new MXApplicationException("startcntr", "templatebeingmodified");
    		}
        }
        // The load runs only on a pass where runLongOp returns true, using the row saved on the
        // first pass.
        if(app.getWebClientSession().runLongOp(this, "selectrecord"))
        {
            try 
            {
                uniqueId = scconfigServ.loadStartCenterFromTemplate(getMbo(selectedRow).getString("sctemplateid"), "", getMXSession().getUserInfo(), true);
            } catch (NumberFormatException e) 
            {
                e.printStackTrace();
            } 
            catch (RemoteException e) 
            {
                e.printStackTrace();
            } 
            catch (MXException e) 
            {
                e.printStackTrace();
                // A business error is shown to the user; uniqueId then keeps its earlier value.
                clientSession.showMessageBox(event, e);
            }
        }
        if(app.getWebClientSession().hasLongOpCompleted())
        {
            clientSession.queueEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            // Clearing the start-center cache and setting forcereload make the start center
            // rebuild rather than come from the cache, before changeapp opens it by uniqueId.
            clientSession.resetStartCenterCache();
            clientSession.getCurrentApp().put("forcereload", "true");
            clientSession.queueEvent(new WebClientEvent("changeapp", clientSession.getCurrentAppId(), "startcntr", null, null, uniqueId, clientSession));
        }

        return 1;
    }

    public int deleterow() throws RemoteException, MXException
    {
        WebClientEvent event = clientSession.getCurrentEvent();

        int msgRet = event.getMessageReturn();

        // A negative message return means no answer yet, so this exception raises the delete
        // confirmation; the reply brings the event back here.
        if(msgRet < 0)
            throw new MXApplicationException("startcntr", "deletetemplate");
        if(msgRet == MXApplicationYesNoCancelException.YES)
        {
            int row = getRowIndexFromEvent(event);
            MboRemote sctemplate = this.getMbo(row);
            // On Yes the row is removed from the bean, the template record is marked deleted, and
            // save commits both; on No nothing changes.
            this.delete(row);
            if(sctemplate != null)
                sctemplate.delete();
            save();
        } else if (msgRet == MXApplicationYesNoCancelException.NO)
            return 1;

        return 1;
    }
}
