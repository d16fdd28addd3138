package psdi.plusg.webclient.beans.plusgptw;

import java.rmi.RemoteException;

import psdi.plusg.app.plusgptw.PlusGPermitWorkRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
* Copy the content of the review action group to the permit work record
*/
public class PlusGPerWorkSelectRevActGroupDataBean extends DataBean
{
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		
		//If no parent record throw exception
		if (app.getAppBean().getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
   }
	
	/**
	* Copy the children action records into actions. Then refresh the dialog table.
	*/
	public int copyStandardActionGroup() throws RemoteException, MXException
	{
		//If no parent record throw exception
		if (app.getAppBean().getMbo() == null)
			throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
		
		// If no group has been chosen, nothing is copied and no table is redrawn, but the method
		// still returns 1.
		if (!getMbo().getMboValueData("stdactgrpnum").isNull())
		{
			int revActGrpId = (getMbo()).getInt("plusgstdactgrpid");		
			// The main record is cast without a type check, so it must be a permit work record
			// here.
			PlusGPermitWorkRemote permit = (PlusGPermitWorkRemote) app.getDataBean().getMbo();
			// The group is copied by its numeric id; the number field is only used to decide
			// whether a group was chosen.
			permit.copyReviewActionGroup(revActGrpId);
			((DataBean) app.getDataBean("revact_t")).refreshTable();
	
		}
		
		return 1;
	}
} // End class PlusGPerWorkSelectRevActGroupDataBean
