/*
 * Lists the user's saved labor queries in a dialog. Picking one rewrites the labor list's where
 * clause: the query clause is wrapped with the labor table bean's active-labor and active-vendor
 * restrictions, the list is reset, and the dialog is closed. The labor table bean is reached
 * through the workman application bean, and its set is changed in place.
 */
package psdi.webclient.beans.workman;

import java.rmi.RemoteException;

import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.app.signature.QuerySetRemote;
import psdi.app.signature.SignatureServiceRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Bean class for the Query selection list.
 */
public class AMManageQueriesBean extends DataBean
{
	/**
	 * Return an mbo set.
	 */
	public MboSetRemote getMboSetRemote()
	throws MXException,RemoteException
	{
		// getQueriesForUser("labor") loads the labor queries into this set. Its return value is
		// not used.
		MboSetRemote queries = super.getMboSetRemote();
		((QuerySetRemote)queries).getQueriesForUser("labor");
		return queries;
	}
	
	/**
	 * Applies the selected query to the labor list and closes the dialog.
	 */
	public int selectrecord()
	throws MXException,RemoteException
	{
		
		WorkmanAppBean workListBean = (WorkmanAppBean)Utility.getDataSource(sessionContext,
				app.getAppHandler());
		AMLaborTableBean laborListBean = (AMLaborTableBean)workListBean.getAMLaborTableBean();
		LaborCraftRateSetRemote laborCraftRateSet = (LaborCraftRateSetRemote)laborListBean.getMboSet();
		
		WebClientEvent event = sessionContext.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		
		// When the selected row has no clause name, nothing is applied, but the dialog still
		// closes.
		String clauseName = getMbo(row).getString("clausename");
		if (!Utility.isNull(clauseName)) {
			// QBE is cleared, and defaultcraft=1 is restored to match the labor table's starting
			// filter.
			laborListBean.resetQbe();
			laborListBean.clearSavedQbeSettings();
			laborListBean.setQbe("defaultcraft", "1");
 
			// Get the appropriate query from the signature service.
			String querySql = "";	  
	    SignatureServiceRemote sigService = 
	    	(SignatureServiceRemote) MXServer.getMXServer().lookup("SIGNATURE");
					
	    // Without a signature service, querySql stays empty.
	    if (sigService != null)
	    {
		    querySql 	= sigService.getQuerySql(clauseName, "labor", laborCraftRateSet.getUserInfo());	
							}
			
			// now process query		
			String saveorderby = laborCraftRateSet.getOrderBy();
						
			laborCraftRateSet.setUserWhereAfterParse(querySql);	

			// The parsed clause is read back from the set and then wrapped. For example, craft='X'
			// becomes "(laborcode in (select laborcode from labor where craft='X' and <active
			// labor>)) and <active vendor>".
			querySql = laborCraftRateSet.getUserWhere();	

			String AMQuerySql = "(laborcode in (select laborcode from labor where "
								+ querySql + " and " + laborListBean.getActiveLaborRestriction() + ")) and "
								+ laborListBean.getActiveVendorRestriction();

			laborCraftRateSet.setUserWhere(AMQuerySql);

			laborCraftRateSet.setOrderBy(saveorderby);
			
			// reset requeries the list, and -1 leaves no row current. The chosen query name is
			// then recorded on the labor bean.
			laborListBean.reset();
  		laborListBean.AMSetCurrentRow(-1);

			laborListBean.AMSetTableFlag(256L , false);
			laborListBean.AMSetTableFlag(2048L , true);		
   
			laborListBean.AMSetCurrentQueryName(clauseName);

		}
		Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
		
		return EVENT_HANDLED;
	}
	
}
