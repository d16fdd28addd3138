/*
 * Budget lines table whose toggledeleteselectedrows action flips the delete mark on each selected
 * row.
 */
package psdi.webclient.beans.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class BudgetLinesTableBean extends DataBean {

	public int toggledeleteselectedrows() throws RemoteException, MXException
	{
		// Each row is toggled on its own, so a mixed selection comes out inverted;
		// invalidateTableData then redraws the rows.
		MboRemote[] selectedMbos = this.getSelection().toArray(new MboRemote[0]);
        for (MboRemote mbo : selectedMbos) {
        	if (mbo.toBeDeleted()) {
        		mbo.undelete();
        	} else {
        		mbo.delete();
        	}
        }

        this.invalidateTableData();

        return 1;
		
	}
	
}
