/*
 * Backs a dialog for picking a standard action group and copying it onto the application's current
 * record. The dialog refuses to open, and its copy action refuses to run, when the application has
 * no current record.
 */
package psdi.plusg.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.plusg.app.asset.PlusGAssetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGAssetSelectRevActGroupDataBean extends DataBean
{
	public PlusGAssetSelectRevActGroupDataBean()
	{
	}
	
	protected void initialize() throws MXException, RemoteException
    {
    	super.initialize();
      	DataBean db = app.getAppBean();
    	if(db.getMbo() == null)
    		throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
    }
	
	public int copyStandardActionGroup() throws RemoteException, MXException
	{
		DataBean db = app.getAppBean();
    	if(db.getMbo() == null)
    		throw new MXApplicationException("plusgsystem", "cannotDisplayDialog");
    	    	
		MboRemote selectActionGroup = getMbo();    	
    	MboValueData mv =  selectActionGroup.getMboValueData("stdactgrpnum");    	
    	// With no group number chosen, nothing is copied and the action still completes.
    	if(!mv.isNull())
    	{
    		int actGroupKey = getMbo().getInt("plusgstdactgrpid");
        	
    		// The application's current record must be an asset that can copy review action groups
    		// by key.
    		PlusGAssetRemote asset = (PlusGAssetRemote)app.getDataBean().getMbo();
        	asset.copyReviewActionGroup(actGroupKey);
        	
        	//Refresh screen to display copied standard action group
        	DataBean tabTable = app.getDataBean("revact_t");
        	tabTable.refreshTable();        	
    	}
    	
    	return 1;
	}
	
}
