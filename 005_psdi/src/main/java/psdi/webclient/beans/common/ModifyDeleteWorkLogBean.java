package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.ticket.WorkLogSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Modify or delete work log bean
 * 
 */
public class ModifyDeleteWorkLogBean extends DataBean 
{
	public ModifyDeleteWorkLogBean() 
	{
	}
	
	
	public void initialize() throws MXException, RemoteException 
	{
		// After initialize, the work log set is marked as used for actions.
		super.initialize();
		// get inner workLogSet
		WorkLogSetRemote workLogSet = (WorkLogSetRemote) getMboSet();

		// indicate set is used for actions
		workLogSet.setActionModify(true);

	}

	
	/**
	 * controls the execution
	 */
	public int execute() throws MXException, RemoteException
	{
		// get inner workLogSet
		WorkLogSetRemote workLogSet = (WorkLogSetRemote) getMboSet();
		
		boolean inHistory = false;
		// Any failure while re-reading leaves inHistory false.
		try{
			inHistory = getCurrentHistoryFlag(workLogSet);
		}catch (Exception ex)
		{
						
		}
			
		
		// The history flag re-read from the database must match the loaded owner's. A mismatch
		// means the owner changed since it was loaded, and an error naming the work log is raised.
		if(inHistory == workLogSet.getOwner().getBoolean("historyflag"))
		{
			// indicate set is used for actions
			workLogSet.setActionModify(false);
			// delete a worklog or worklogs
			try {
				super.execute();
				
		    	return 1;
			} catch (MXException e) {
				// return to state of actionModify
				workLogSet.setActionModify(true);
				throw e;
			}
		}
		else
		{
			Object[] params = null;
			params = new Object[]{"WORKLOG : WorkLog ID="+workLogSet.getString("worklogid")};
			throw new MXApplicationException("system", "rowupdateexinfo", params);
		}
			
	}
	/** filters the rows */
	public int filterrows() throws MXException
	{
		// Each table operation marks the set for actions again. A RemoteException is only printed,
		// and 1 is returned regardless.
		super.filterrows();
		try {
			// get inner workLogSet
			WorkLogSetRemote workLogSet = (WorkLogSetRemote) getMboSet();
			// indicate set is used for actions
			workLogSet.setActionModify(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/** sorts the column */
	public int sortcolumn() throws MXException
	{
		super.sortcolumn();
		try {
			// get inner workLogSet
			WorkLogSetRemote workLogSet = (WorkLogSetRemote) getMboSet();
			// indicate set is used for actions
			workLogSet.setActionModify(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	/**
	 * call to gui that invalidate the current table data (on next resetTable the data
	 * is fetched from server)
	 */
	protected void invalidateTableData()
        {
                super.invalidateTableData();
                try {
			// get inner workLogSet
			WorkLogSetRemote workLogSet = (WorkLogSetRemote) getMboSet();
			// indicate set is used for actions
			workLogSet.setActionModify(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
        }
	
	/** clears the filter */
	public int clearfilter() throws MXException
	{
		super.clearfilter();
		try {
			// get inner workLogSet
			WorkLogSetRemote workLogSet = (WorkLogSetRemote) getMboSet();
			// indicate set is used for actions
			workLogSet.setActionModify(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	private boolean getCurrentHistoryFlag(WorkLogSetRemote workLogSet) throws MXException, RemoteException
	{
		MboRemote ownerMbo = workLogSet.getOwner();
		String[] keyString = ownerMbo.getKeyValue().getAsString();
		String table = ownerMbo.getName();
		String whereClause = "";
		int i = 0;
		for(;i<keyString.length;i++){
			if(i > 0){
				whereClause += " and ";
			}
			// The keys are joined into numbered binds. For example, keys a and b give "a=:1 and
			// b=:2".
			whereClause += keyString[i] + "=:" + (i+1);
		}
		SqlFormat sqf = new SqlFormat(ownerMbo.getUserInfo(), whereClause);
		for(i=0;i<keyString.length;i++)
			sqf.setObject(i+1, table, keyString[i], ownerMbo.getString(keyString[i]));
		// The owner is re-fetched through the first work log row. No matching owner counts as not
		// in history.
		MboSetRemote ownerSet = workLogSet.getMbo(0).getMboSet("$worklogowner", table, sqf.format());
		if(ownerSet.getMbo(0) != null)
		{
			if(ownerSet.getMbo(0).getBoolean("historyflag"))
			{
				ownerSet = null;
				return true;
			}
			else
			{
				ownerSet = null;
				return false;				
			}
		}
		else
		{
			ownerSet = null;
			return false;			
		}
	}
}
