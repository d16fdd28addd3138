/*
 * When this table opens on an audit whose internal status is COMP or INACTIVE, in any letter case,
 * sets flag 7 on the record set of the asset meter-reading grid bean,
 * assetmeterread_grid_outer_1_1_meter_read.
 */
package psdi.plusg.webclient.beans.plusgaudit;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusg.app.plusgaudit.PlusGAuditRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusGAuditAssetMeterTableBean extends DataBean {

	@Override
	protected void initialize() throws MXException, RemoteException 
	{
		super.initialize();
		
		// Set the table read only if the audit is completed or inactive
		
		MboRemote appMbo = app.getAppBean().getMbo();
		// A current record that is not an audit, a null status or any other status leaves the
		// grid's flags unchanged.
		if (appMbo instanceof PlusGAuditRemote)
		{
			PlusGAuditRemote ar = (PlusGAuditRemote) appMbo;
			
			String status = ar.getInternalStatus();
			
			if (status != null && (status.equalsIgnoreCase("COMP") 
					|| status.equalsIgnoreCase("INACTIVE"))) {
				DataBean assetMeterDataBean = app.getDataBean("assetmeterread_grid_outer_1_1_meter_read");
				// read-only flag
				long maFlag = 7L;
				assetMeterDataBean.getMboSet().setFlag(maFlag, true);
			}			
			
		}
		
	}
}
