/*
 * Adds a PM action that reads the PLUSGHISTORYPERIOD setting for the record's org or site. It
 * passes that period and "PLUSGMOC" to the shared history calculation for the current PM record.
 */
package psdi.plusg.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;
import psdi.webclient.beans.pm.PMAppBean;

public class PlusGPMAppBean extends PMAppBean 
{
	public PlusGPMAppBean() {  
	}

	public int PLUSGVFDH() throws MXException, RemoteException 
	{
		MboRemote mbo = getMbo();
        // getOrgSiteForMaxvar picks the org or site this PM belongs to, so each site can have its
        // own period.
        int iHistPeriod = ((Mbo)mbo).getMboServer().getMaxVar().getInt("PLUSGHISTORYPERIOD", mbo.getOrgSiteForMaxvar("PLUSGHISTORYPERIOD"));
        
        PlusGCommon.calculateHistoryValues(iHistPeriod, "PLUSGMOC", mbo);
		
		return 2;
	}
	
}
