/*
 * Dialog bean for modifying or deleting shift log entries. It keeps the entry set's modify-action
 * flag switched on while the dialog is open. It sets the flag again after each filter, sort or
 * clear-filter call, and switches it off on OK and on cancel. Row deletion is refused when the
 * parent shift log is in a read-only status, and the error names that status.
 */
package psdi.plusg.webclient.beans.plusglog;

import java.rmi.RemoteException;

import psdi.plusg.app.plusglog.PlusGShiftLogEntrySetRemote;
import psdi.plusg.app.plusglog.PlusGShiftLogRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGModifyDeleteLogEntryBean extends DataBean
{
	public void initialize() throws MXException, RemoteException
	  {
	    super.initialize();

	    PlusGShiftLogEntrySetRemote shiftlogentrySetRemote = (PlusGShiftLogEntrySetRemote)getMboSet();
	    // The flag is set after super.initialize, so it applies to the set the dialog has just
	    // built.
	    shiftlogentrySetRemote.setActionModify(true);
	  }

	  public int execute()
	    throws MXException, RemoteException
	  {
	    PlusGShiftLogEntrySetRemote shiftlogentrySetRemote = (PlusGShiftLogEntrySetRemote)getMboSet();
	    // The flag is switched off before the superclass execute runs, so the commit does not take
	    // place in modify mode.
	    shiftlogentrySetRemote.setActionModify(false);
	    super.execute();
	    return 1;
	  }

	  public int filterrows()
	    throws MXException
	  {
	    // The superclass call comes first. The flag is then set again on the set that getMboSet
	    // returns afterwards.
	    super.filterrows();
	    try
	    {
	      PlusGShiftLogEntrySetRemote shiftlogentrySetRemote = (PlusGShiftLogEntrySetRemote)getMboSet();

	      shiftlogentrySetRemote.setActionModify(true);
	    } catch (RemoteException re) {
	      // The RemoteException becomes a system message because filterrows declares only
	      // MXException.
	      throw new MXApplicationException("system", "remoteexception");
	    }
	    return 1;
	  }

	  public synchronized void sort(String column) throws MXException
	  {
	    // After the superclass sort the flag is turned back on, so sorting does not end modify
	    // mode.
	    super.sort(column);
	    try
	    {
	      PlusGShiftLogEntrySetRemote shiftlogentrySetRemote = (PlusGShiftLogEntrySetRemote)getMboSet();

	      shiftlogentrySetRemote.setActionModify(true);
	    }
	    catch (RemoteException re) {
	      throw new MXApplicationException("system", "remoteexception");
	    }
	  }

	  public int clearfilter()
	    throws MXException
	  {
	    // Clearing the filter is followed by setting the flag again, as filtering and sorting are.
	    super.clearfilter();
	    try
	    {
	      PlusGShiftLogEntrySetRemote shiftlogentrySetRemote = (PlusGShiftLogEntrySetRemote)getMboSet();

	      shiftlogentrySetRemote.setActionModify(true);
	    } catch (RemoteException re) {
	      throw new MXApplicationException("system", "remoteexception");
	    }
	    return 1;
	  }

	  public int toggledeleterow()
	    throws MXException
	  {
	    // Despite its name, this variable holds the app's shift log record, not the entry set. The
	    // cast requires that record to be a shift log.
	    PlusGShiftLogRemote shiftlogentrySetRemote = null;
	    try {
	      shiftlogentrySetRemote = (PlusGShiftLogRemote)app.getAppBean().getMbo();
	      // When the log is read-only, the delete is refused before any row is marked. The current
	      // status is passed as the message parameter.
	      if (shiftlogentrySetRemote.isMboInReadOnlyStatus()) {
	        String[] values = new String[1];
	        values[0] = shiftlogentrySetRemote.getString("status");
	       if (BidiUtils.isBidiEnabled()){
			   // The status text is wrapped for bidirectional display when that feature is on.
			   values[0] = BidiUtils.buildAndPush(shiftlogentrySetRemote.getName(), "status", values[0], shiftlogentrySetRemote.getUserInfo().getLangCode());   
		   }
	        throw new MXApplicationException("plusglog", "shiftLogEntryNoDelete", values);
	      }
	    }
	    catch (RemoteException re) {
	      throw new MXApplicationException("system", "remoteexception");
	    }
	    // super.toggledeleterow is reached only when the log is not read-only.
	    return super.toggledeleterow();
	  }

	  public int cancelDialog()
	    throws MXException, RemoteException
	  {
	    PlusGShiftLogEntrySetRemote shiftlogentrySetRemote = (PlusGShiftLogEntrySetRemote)getMboSet();
	    // Cancelling clears the flag too, so it is switched off on both ways out of the dialog.
	    shiftlogentrySetRemote.setActionModify(false);
	    return super.cancelDialog();
	  }

  
}
