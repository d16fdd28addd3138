/*
 * Lets a user change the status of one area row under a person record, but only once the person
 * has no unsaved changes. areachangestatus first calls needssave. If the parent person still needs
 * saving, needssave shows the UnsavedNoUsage message with the person id and yields 1. Otherwise it
 * yields 2, and the row picked by the current event changes status before the main record is
 * saved.
 */
package psdi.plusg.webclient.beans.person;

import java.rmi.RemoteException;

import psdi.plusg.app.person.PlusGPersonAreaRemote;
import psdi.plusg.app.person.PlusGPersonRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.Utility;

public class PlusGPersonAreasBean extends DataBean
{
    public PlusGPersonAreasBean()
    {
    }

    public int areachangestatus() throws MXException, RemoteException
    {
        if (needssave() == 1)
        {
            return 1;
        }
        else
        {
            PlusGPersonAreaRemote aremb = (PlusGPersonAreaRemote) getMbo(sessionContext.getCurrentEvent().getRow());
            aremb.changeStatus();
            app.getDataBean().save();
            return 2;
        }
    }

    public int needssave() throws MXException, RemoteException
    {
        SessionContext sc = sessionContext;
        PlusGPersonRemote mbo = (PlusGPersonRemote) parent.getMbo();
        int rc;
        if (!mbo.toBeSaved())
        {
            rc = 2;
        }
        else
        {
            String messkeyparam[] = { getString("personid") };
            Utility.showMessageBox(sc.getCurrentEvent(), "person", "UnsavedNoUsage", messkeyparam);
            rc = 1;
        }
        return rc;
    }
}
