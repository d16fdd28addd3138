/*
 * Lists permits to work for selection, leaving out templates. It sends the dialog's event to a
 * data source found by trying, in order, the parent bean, then the bean behind the creating
 * control or the creator's parent, then the application's own bean. After the method runs, it
 * clears the user input and shows the warnings held by the MboSet.
 */
package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Select bean for referencing a Permit to Work.
 *
 */
public class PlusGSelectPTWBean extends MultiselectDataBean
{
    /**
     * Exclude templates from the list.
     */
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        MboSetRemote mboset = getMboSet();
        // The where clause is set after the parent initialization, and reset reruns the query so
        // that the template filter takes effect before the list is shown.
        mboset.setWhere("template = :no");
        mboset.reset();
    }

    /**
     * Calls the event's method on the parent data source and then handles
     * the warnings of the MboSet.
     * 
     * @throws MXException
     * @throws RemoteException
     * @see psdi.webclient.system.beans.DataBean#callMethod(psdi.webclient.system.controller.WebClientEvent,
     *      java.lang.Class[], java.lang.Object[])
     */
    public int callMethod(WebClientEvent event, Class[] aclass, Object[] aobj) throws MXException, RemoteException
    {
        String method = event.getValueString();
        int retval = 1;
        DataBean datasrc = getParent();
        if (datasrc == null)
        {
            ControlHandler ctrlHndlr = creatingEvent.getSourceControl();
            if (ctrlHndlr == null)
            {
                ctrlHndlr = creator.getParent();
            }
            datasrc = Utility.getDataSource(sessionContext, ctrlHndlr);
        }
        if (datasrc == null)
        {
            datasrc = Utility.getDataSource(sessionContext, app.getAppHandler());
        }
        // findAndCallMethod invokes the method named by the event's value on the chosen data
        // source, and its return code is passed back unchanged.
        retval = findAndCallMethod(event, datasrc, method, aclass, aobj);
        Utility.clearUserInput(event.getSessionContext());

        Utility.addMXWarnings(sessionContext, mboSetRemote.getWarnings());
        Utility.handleMXWarnings(sessionContext);

        return retval;
    }
}
