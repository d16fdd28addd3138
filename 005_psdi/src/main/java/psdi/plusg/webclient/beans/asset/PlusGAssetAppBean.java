/*
 * Adds two asset actions: recalculating history values for the current asset and switching the
 * session to another application.
 */
package psdi.plusg.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.webclient.beans.asset.AssetAppBean;
import psdi.webclient.system.controller.WebClientEvent;

 public class PlusGAssetAppBean extends AssetAppBean
 {
 	public PlusGAssetAppBean()
    {
    }
 	
 	public int PLUSGVFDH() throws MXException, RemoteException
    {
    	MboRemote asset = getMbo();        
        // The period comes from the PLUSGHISTORYPERIOD setting, read at the asset's own org and
        // site, so each site can use its own value.
        int historyPeriod = ((Mbo)asset).getMboServer().getMaxVar().getInt("PLUSGHISTORYPERIOD", asset.getOrgSiteForMaxvar("PLUSGHISTORYPERIOD"));
        
        PlusGCommon.calculateHistoryValues(historyPeriod, "PLUSGMOC", asset);        
        return 2;
    }
 	
 	public int goToEvent() throws MXException, RemoteException
    {    
        // The event is queued on the session with this application as its source, and it asks to
        // change to plusgopact.
        WebClientEvent event = new WebClientEvent("changeapp", app.getId(), "plusgopact", null, clientSession);
        event.setSourceControl(app);    		
        clientSession.queueEvent(event);  
    	return 1;
    }
 }
