/*
 * Lists the shift log entries that can still be handed over, meaning entries not yet carried over
 * whose date is earlier than the server's current time. It does this by replacing the where clause
 * of the dialog's own set each time that set is fetched. The carry-over status to match is read at
 * run time from the PLUSGCARRYSTATUS domain row whose valueid is PLUSGCARRYSTATUS|NO. It is then
 * bound together with the time.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGHandOverLogEntryBean extends MultiselectDataBean
{

	@Override
	protected void initialize() throws MXException, RemoteException {
		
		super.initialize();
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		
		MboSetRemote entrys= super.getMboSetRemote();
		// Server time is used so that the cutoff does not depend on the user's client clock.
		Date curTime = MXServer.getMXServer().getDate();		
		
		SqlFormat yesSqlf = new SqlFormat("domainid = :1 and valueid =:2");
		yesSqlf.setObject(1, "ALNDOMAIN", "domainid","PLUSGCARRYSTATUS");
		yesSqlf.setObject(2, "ALNDOMAIN", "valueid","PLUSGCARRYSTATUS|NO");
		
		// The $-prefixed relationship name builds a set on the fly from the app bean's current
		// record, using the formatted where clause against ALNDOMAIN. If the set has no rows, the
		// initial value of yesCarryoverstatus is bound below.
		MboSetRemote defValSet = app.getAppBean().getMbo().getMboSet("$getDomain**PLUSGCARRYSTATUS","ALNDOMAIN",yesSqlf.format());
		String yesCarryoverstatus="";
		if (!defValSet.isEmpty()) 
			yesCarryoverstatus= defValSet.getMbo(0).getString("value"); //value of the carry-over status domain entry
		
		// An entry is kept when carryover is false, its status matches the domain value or is
		// null, and its carry-over date is before now or is null. SqlFormat resolves the :no token
		// itself.
		SqlFormat sqlf =new SqlFormat ("carryover=:no and (carryoverstatus=:2 or carryoverstatus is null) and (carryoverdate<:1 or carryoverdate is null)") ;
		sqlf.setTimestamp ( 1, curTime);
		sqlf.setObject ( 2, "PLUSGSHFTLOGENTRY", "carryoverstatus", yesCarryoverstatus);
		entrys.setWhere(sqlf.format());	
		// The reset re-runs the query so the new where clause applies to the rows returned.
		entrys.reset();
	
		return entrys;
	}

}
