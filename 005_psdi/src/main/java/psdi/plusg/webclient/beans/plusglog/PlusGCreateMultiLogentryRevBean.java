/*
 * Dialog bean that creates one revision record for each log entry selected in the logentryreview
 * table. initialize throws if no row is selected, if a selected row already has REVCREATED set, or
 * if the PLUSGHNDOV header lacks a shift number, start date or finish date. Once all checks pass,
 * it inserts one revision row. createMultiRev4Logentry fills that row for the first selected entry
 * and a copy for each further one, using the same createRev4Carryover call as the carry-over
 * dialog. It then flags the entries, saves, and refreshes the review table and the carry-over
 * table.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogEntryRev;
import psdi.plusg.app.plusglog.PlusGShiftLogEntryRevRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGCreateMultiLogentryRevBean extends DataBean {

	@Override
	protected void initialize() throws MXException, RemoteException {
        // entryMboset and targetMboSet both read the same logentryreview set, so the selection and
        // REVCREATED checks see the same rows.
        MboSetRemote entryMboset = app.getDataBean("logentryreview")
				.getMboSet();
		MboRemote headerMboRemote = app.getDataBean("PLUSGHNDOV").getMboSet().getMbo(0);
		MboSetRemote targetMboSet = app.getDataBean("logentryreview")
				.getMboSet();
		boolean selected = false;
		for (int i = 0; i < targetMboSet.count(); i++) {
			if (targetMboSet.getMbo(i).isSelected())
			{
				selected = true;
			}
		}
		if (!selected) {
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		}
        // Unlike the carry-over dialog, this one checks REVCREATED before the header fields, so an
        // already-revised selection is reported first.
        for (int i=0;i<entryMboset.count();i++){
        	if (entryMboset.getMbo(i).isSelected() && entryMboset.getMbo(i).getString("REVCREATED") != null && entryMboset.getMbo(i).getBoolean("REVCREATED")){
        		throw new MXApplicationException("plusglog", "revAlreadyCreated"); 
        	}
        }
        try {
			// params[0] receives the title of the empty header field, and params[1] is the fixed
			// label used in the system/null message.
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
			// On a missing header value, the review table is reloaded and the same exception is
			// rethrown.
			app.getDataBean("logentryreview").reloadTable();
			throw x;
		}
        // The bean is initialized and the single revision row inserted only after all checks have
        // passed.
        super.initialize();
        this.insert();       
    }

	
	public int createMultiRev4Logentry() throws RemoteException, MXException
	{
		app.getDataBean("logentryreview").refreshTable();
		PlusGShiftLogEntryRevRemote plusgshifentryrev = (PlusGShiftLogEntryRevRemote) this.getMbo();
		MboRemote shiftlogentry = plusgshifentryrev.getOwner();
		MboSetRemote targetMboSet = app.getDataBean("logentryreview")
				.getMboSet();
		// The shift log id is read from the shift log that owns the log entry owning this
		// revision.
		String plusgshiftlogid = ((PlusGShiftLogRemote) shiftlogentry.getOwner()).getString("plusgshiftlogid");
		int j = 0;
		for (int i = 0; i < targetMboSet.count(); i++) {
			if (targetMboSet.getMbo(i).isSelected()) {
				MboRemote targetMboremote = targetMboSet.getMbo(i);
				// The first selected entry (j == 0) fills the inserted revision, and every later
				// one gets a copy of it. For example, two selected entries yield the original and
				// one copy.
				if (j==0) {
					plusgshifentryrev.createRev4Carryover(targetMboremote.getString("plusgshftlogentryid"),plusgshiftlogid,targetMboremote.getBoolean("carryoverflag"));
				}else {
					PlusGShiftLogEntryRev multiPlusgshftlogentryrev = (PlusGShiftLogEntryRev)plusgshifentryrev.copy();
					multiPlusgshftlogentryrev.createRev4Carryover(targetMboremote.getString("plusgshftlogentryid"),plusgshiftlogid,targetMboremote.getBoolean("carryoverflag"));
				}
				// Marking the entry as REVCREATED keeps initialize from accepting it again.
				targetMboremote.setValue("revcreated", true,2L);
				j++;
			}

		}
		// One save through the inserted revision's set persists the revisions before the tables
		// are refreshed.
		plusgshifentryrev.getThisMboSet().save();
		app.getDataBean("logentryreview").refreshTable();
		app.getDataBean("logentrycarryover").reloadTable();
		return 2;
	}

	
}
