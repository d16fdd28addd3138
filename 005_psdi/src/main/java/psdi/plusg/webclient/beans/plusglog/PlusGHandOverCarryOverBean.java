/*
 * Multiselect list of log entries offered for carry-over at handover. It first looks up the
 * PLUSGCARRYSTATUS domain value whose valueid is PLUSGCARRYSTATUS|YES. It then limits the entry
 * set to rows flagged carryover, rows with that status, or rows with a carry-over date after the
 * server date.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;

public class PlusGHandOverCarryOverBean extends MultiselectDataBean {

@Override
protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

        // The domain lookup runs through the application bean's current record, using a named
        // relationship to ALNDOMAIN.
        SqlFormat sqf = new SqlFormat("domainid = :1 and valueid =:2");
        sqf.setObject(1, "ALNDOMAIN", "domainid", "PLUSGCARRYSTATUS");
        sqf.setObject(2, "ALNDOMAIN", "valueid", "PLUSGCARRYSTATUS|YES");
        MboSetRemote alndomainSet = app.getAppBean().getMbo().getMboSet("$getDomain**PLUSGCARRYSTATUS", "ALNDOMAIN",sqf.format());
        String compare ="";
        // The status value is read from the first domain row when one exists. Otherwise compare
        // keeps its initial value.
        if (!alndomainSet.isEmpty()){ 
			MboRemote alndomainMboremote = alndomainSet.getMbo(0);
			compare = alndomainMboremote.getString("value");
	    }
	
        MboSetRemote logentrySet = super.getMboSetRemote();

        MXServer mxserver = MXServer.getMXServer();
        Date currentDate = mxserver.getDate();
        // The three conditions are OR-ed, so a row needs to meet only one of them. The :yes token
        // is left for SqlFormat to resolve, while :1 and :2 are bound here.
        SqlFormat whereClause = new SqlFormat("carryover=:yes or carryoverstatus=:2 or carryoverdate>:1 ");
        whereClause.setTimestamp(1, currentDate);
        whereClause.setObject(2, "PLUSGSHFTLOGENTRY", "carryoverstatus", compare);
        logentrySet.setWhere(whereClause.format());
        // reset makes the set query again with the new where clause before it is returned.
        logentrySet.reset();
        
        return logentrySet;
    }

@Override
protected void initialize() throws MXException, RemoteException {
	super.initialize();
}

}
