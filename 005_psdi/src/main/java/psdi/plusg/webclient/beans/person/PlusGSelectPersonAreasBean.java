/*
 * Supplies a multi-select list of permit-area domain values and copies the chosen ones onto the
 * current person. getMboSetRemote builds the list from the application's current record.
 * copyAreaToPersonArea turns each selected row into a person-area entry, saves the area set and
 * then the main record, and closes the dialog.
 */
package psdi.plusg.webclient.beans.person;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.person.PlusGPersonAreaSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusGSelectPersonAreasBean extends MultiselectDataBean
{
    public PlusGSelectPersonAreasBean()
    {
    }

    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        // The list is built only when the application bean has a current record. It holds ALNDOMAIN
        // values of PLUSGPERMITAREA, read with that record's user info.
        MboRemote currentmbo = app.getAppBean().getMbo();
        if (currentmbo != null)
        {
            MboSetRemote mbsetrem = MXServer.getMXServer().getMboSet("ALNDOMAIN", currentmbo.getUserInfo());
            mbsetrem.setWhere("domainid='PLUSGPERMITAREA'");
            return mbsetrem;
        }
        else
        {
            MboSetRemote mbsetrem = super.getMboSetRemote();
            // The 1=2 filter matches no row, so with no current record the dialog shows an empty
            // list instead of the bean's default set.
            mbsetrem.setWhere("1=2");
            mbsetrem.reset();
            return mbsetrem;
        }
    }

    public void copyAreaToPersonArea() throws MXException, RemoteException
    {
        PlusGPersonAreaSetRemote parset = (PlusGPersonAreaSetRemote) app.getDataBean().getMbo().getMboSet("PLUSGPERSONAREAS");
        // With an empty selection no area is created, but both saves and the dialog close still
        // run.
        Vector selvec = getMboSet().getSelection();
        for (int i = 0; i < selvec.size(); i++)
        {
            parset.createArea((MboRemote) selvec.get(i));
        }

        parset.save();
        app.getDataBean().save();
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null,
                clientSession));
    }
}
