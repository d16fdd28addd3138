/*
 * Service-desk ticket application bean. It sends the similar-ticket action to a regional or local
 * dialog, chosen by flags on the application record. It reads this application's original
 * application name from MAXAPPS. When the inherited setValue rejects a ticket as invalid or
 * nonexistent, it blanks the global ticket reference before rethrowing.
 */
package psdi.plusg.webclient.beans.servicedesk;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.TicketAppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusGTicketAppBean extends TicketAppBean
{	
	public PlusGTicketAppBean()
	{
	}
	
	/**
	 * Regional wins when both flags are true because it is tested first; with neither flag set,
	 * the inherited handler runs and its result is returned.
	 */
	public int SIMILARTKT() throws MXException, RemoteException
    {
    	DataBean db = app.getAppBean();
    	if (db.getBoolean("plusgisregional")) {
    		clientSession.loadDialog("plusg-similartkt-regional");
    	} else if (db.getBoolean("plusgislocal")) {
    		clientSession.loadDialog("plusg-similartkt-local");
    	} else {
    		return super.SIMILARTKT();
    	}
        return 1;
    }
	
	public String ORIGINALAPP() throws MXException, RemoteException
    {
    	SqlFormat sqf = new SqlFormat(getMbo().getUserInfo(), "app = :1"); 	
    	sqf.setObject(1, "MAXAPPS", "APP", app.getId());
    	// The where clause is bound to this application's id, and the first MAXAPPS row of that ad
    	// hoc $MAXAPP set supplies originalapp.
    	return getMbo().getMboSet("$MAXAPP", "MAXAPPS", sqf.format()).getMbo(0).getString("originalapp");
    }
	
	public synchronized void setValue(String attr, MboRemote mb) throws MXException 
	{ 
		try {
			super.setValue(attr, mb);
		} catch (MXException e) {
			// an invalid or unknown ticket clears the global ticket reference
			if (("ticket".equals(e.getErrorGroup()) && ("NotvalidTicket".equals(e.getErrorKey())))
					|| ("ticket".equals(e.getErrorGroup()) && ("NotExists".equals(e.getErrorKey())))) {
				try {
					((TicketRemote) getMbo()).setValueNull("globalticketid");
				} catch (RemoteException e1) {
					throw new MXApplicationException("system", "remoteexception");
				}
			}
			// The original exception is rethrown in every case, so clearing globalticketid is a
			// side effect, not a recovery.
			throw e;
		}
	} //setValue
}
