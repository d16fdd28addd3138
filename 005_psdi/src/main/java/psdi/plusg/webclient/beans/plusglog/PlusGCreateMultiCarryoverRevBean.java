/*
 * Dialog bean that creates one revision record for each carry-over entry the user selected.
 * initialize throws before the dialog opens if no row in the logentrycarryover table is selected,
 * if the PLUSGHNDOV header lacks a shift number, start date or finish date, or if a selected entry
 * already has REVCREATED set. Once all checks pass, it inserts a single revision row.
 * createMultiRev4Carryover fills that row for the first selected entry and a copy of it for each
 * further entry. It then flags the entries, saves, and refreshes both entry tables.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogEntryRev;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCreateMultiCarryoverRevBean extends DataBean {

	@Override
	protected void initialize() throws MXException, RemoteException {
		MboSetRemote headerMboSet = app.getDataBean("PLUSGHNDOV").getMboSet();
		MboRemote headerMboRemote = headerMboSet.getMbo(0);
        MboSetRemote entryMboset = app.getDataBean("logentrycarryover")
				.getMboSet();
		// One selected row is enough, but the loop does not stop early and always walks the whole
		// set.
		boolean selected = false;
		for (int i = 0; i < entryMboset.count(); i++) {
			if (entryMboset.getMbo(i).isSelected())
			{
				selected = true;
			}
		}
		if (!selected) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
		try {
			// params[0] receives the title of the first empty header field, and params[1] is the
			// fixed label passed with the system/null message.
			Object params[] = { "", "Shift Log" };
			if( headerMboRemote.getMboValueData("shiftnum").isNull()) {
				params[0] = headerMboRemote.getMboValueInfoStatic("shiftnum").getTitle();
				throw new MXApplicationException("system", "null", params);		
			}
			if( headerMboRemote.getMboValueData("startdate").isNull()) {
				params[0] = headerMboRemote.getMboValueInfoStatic("startdate").getTitle();
				throw new MXApplicationException("system", "null", params);		
			}
			if( headerMboRemote.getMboValueData("finishdate").isNull()) {
				params[0] = headerMboRemote.getMboValueInfoStatic("finishdate").getTitle();
				throw new MXApplicationException("system", "null", params);		
			}
		} catch(MXException x) {
			// Before a header error is rethrown, the carry-over table is reloaded.
			app.getDataBean("logentrycarryover").reloadTable();
			throw x;
		}
        for (int i=0;i<entryMboset.count();i++){
        	// An entry blocks the dialog only when it is selected, REVCREATED has a string value,
        	// and that value reads as true.
        	if (entryMboset.getMbo(i).isSelected() && entryMboset.getMbo(i).getString("REVCREATED") != null && entryMboset.getMbo(i).getBoolean("REVCREATED")){
        		throw new MXApplicationException("plusglog", "revAlreadyCreated"); 
        	}
        }
        // The bean is initialized and the revision row inserted only after every check has passed.
        super.initialize();
        this.insert();       
    }

	
	public int createMultiRev4Carryover() throws RemoteException, MXException
	{
		app.getDataBean("logentrycarryover").refreshTable();
		PlusGShiftLogEntryRev plusgshifentryrev = (PlusGShiftLogEntryRev) this.getMbo();
		MboRemote shiftlogentry = plusgshifentryrev.getOwner();
		MboSetRemote entryMboset = app.getDataBean("logentrycarryover")
				.getMboSet();
		// The shift log id comes from two owner levels up: revision, then log entry, then shift
		// log.
		String plusgshiftlogid = ((PlusGShiftLogRemote) shiftlogentry.getOwner()).getString("plusgshiftlogid");
		int j = 0;
		for (int i = 0; i < entryMboset.count(); i++) {
				if (entryMboset.getMbo(i).isSelected()) {
				MboRemote targetMboremote = entryMboset.getMbo(i);
				// j counts the selected entries handled so far. When j is 0, the inserted revision
				// itself is filled. Each later entry gets a copy of it, so three selected entries
				// give the original plus two copies.
				if (j==0) {
					plusgshifentryrev.createRev4Carryover(targetMboremote.getString("plusgshftlogentryid"),plusgshiftlogid,targetMboremote.getBoolean("carryoverflag"));
				}else {
					PlusGShiftLogEntryRev multiPlusgshftlogentryrev = (PlusGShiftLogEntryRev)plusgshifentryrev.copy();
					multiPlusgshftlogentryrev.createRev4Carryover(targetMboremote.getString("plusgshftlogentryid"),plusgshiftlogid,targetMboremote.getBoolean("carryoverflag"));
				}
				// Setting REVCREATED on the source entry makes initialize reject it the next time
				// it is selected.
				targetMboremote.setValue("revcreated", true,2L);
				j++;
			}

		}
		// The revisions are saved through the set of the inserted revision, and then the
		// carry-over table is refreshed and the review table reloaded.
		plusgshifentryrev.getThisMboSet().save();
		app.getDataBean("logentrycarryover").refreshTable();
		app.getDataBean("logentryreview").reloadTable();
		return 2;
	}

	
}
