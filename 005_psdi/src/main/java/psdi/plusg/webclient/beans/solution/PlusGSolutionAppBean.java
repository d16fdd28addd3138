/*
 * Solution application bean. Its PLUSGOWSHP action saves pending changes, then calls takeOwnership
 * on solutions. On the list tab it walks the result rows and checks the PLUSGOWSHP signature
 * option on each row it handles; on other tabs it acts on the single current record.
 */
package psdi.plusg.webclient.beans.solution;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.solution.PlusGSolutionRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusGSolutionAppBean extends StatefulAppBean {

	public int PLUSGOWSHP() throws MXException, RemoteException
    {
		DataBean dataBean = app.getDataBean();
		dataBean.save();
		if(app.onListTab() )
		{
			resultsBean.hasRecordsForAction();
			
	        // With flag 32768 set, only rows marked selected are processed; otherwise every row
	        // the results bean returns is checked and handled. Both loops end at the first index
	        // where getMbo returns null.
	        if(resultsBean.getTableStateFlags().isFlagSet(32768L))
	        {
	        	int i = 0;
	            for(MboRemote solutionMbo = resultsBean.getMbo(i); solutionMbo != null; solutionMbo = resultsBean.getMbo(i))
	            {
	                if(solutionMbo.isSelected()) 
	                {
	                    solutionMbo.sigOptionAccessAuthorized("PLUSGOWSHP");
	                    ((PlusGSolutionRemote)solutionMbo).takeOwnership();
	                }
	                i++;
	            }
	        } else 
	        {
	        	int i = 0;
	            for(MboRemote problemMbo = resultsBean.getMbo(i); problemMbo != null; problemMbo = resultsBean.getMbo(i))
	            {
                        problemMbo.sigOptionAccessAuthorized("PLUSGOWSHP");
                        ((PlusGSolutionRemote)problemMbo).takeOwnership();
                    
	                i++;
	            }
	        }
	        // The list path saves the results bean once after the loop, while the single-record
	        // path saves the main data bean after takeOwnership.
	        resultsBean.save();
		} else 
		{
            ((PlusGSolutionRemote) dataBean.getMbo()).takeOwnership();
            dataBean.save();
		}
		return 1;
    }
	
}
