/*
 * Adds two actions to the location application. One reads the PLUSGHISTORYPERIOD setting for the
 * current location's org or site and passes it, with the PLUSGMOC key, to a shared history
 * calculation on that record. The other queues a changeapp event from this application toward
 * plusgopact.
 */
package psdi.plusg.webclient.beans.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.webclient.beans.location.LocationAppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusGLocationAppBean extends LocationAppBean
{

    public int PLUSGVFDH() throws MXException, RemoteException
    {
        MboRemote locRemote = getMbo();

        //get the plusghistoryperiod/orgid of the location
        int plusghistoperiod = ((Mbo) locRemote).getMboServer().getMaxVar().getInt("PLUSGHISTORYPERIOD", locRemote.getOrgSiteForMaxvar("PLUSGHISTORYPERIOD"));

        PlusGCommon.calculateHistoryValues(plusghistoperiod,"PLUSGMOC", locRemote);

        return 2;
    }

    public int goToEvent() throws MXException, RemoteException
    {
        WebClientEvent event = new WebClientEvent("changeapp", app.getId(), "plusgopact", null, clientSession);
        event.setSourceControl(this.app);
        clientSession.queueEvent(event);
        return 1;
    }

}
